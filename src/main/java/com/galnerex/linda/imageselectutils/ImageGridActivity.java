/*
 * Shows local pictures in a grid for picking. processLogic asks AlbumHelper for the album buckets,
 * moves the bucket named "all" to the front, and then fills the grid with that first bucket's
 * images through ImageGridAdapter. The adapter is also given mHandler, so it can post messages
 * back to this screen. The confirm button finishes with result code 1, while the back arrow
 * finishes without setting a result.
 */
package com.galnerex.linda.imageselectutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;

import java.util.Collections;
import java.util.List;

/**
 * 本地文件相册类
 */
public class ImageGridActivity extends BaseActivity {

	ImageGridAdapter adapter;
	AlbumHelper helper;
	public static Bitmap bimap;
	private ImageView topbar_iv_left, topbar_iv_right;
	private TextView topbar_tv_title, topbar_tv_right;
	private GridView gv_images;
	List<ImageItem> imageItems;
	List<ImageBucket> imageBuckets;
	/**
	 * Only message code 0 does anything: it shows a toast about the eight-picture limit. Other
	 * codes are ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this, "最多选择8张图片",
						400).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_left:
			finish();
			break;
		case R.id.topbar_tv_right:
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_imagegridview);
	}

	@Override
	protected void findViewById() {
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_iv_right = (ImageView) findViewById(R.id.topbar_iv_right);
		topbar_tv_right = (TextView) findViewById(R.id.topbar_tv_right);
		topbar_tv_right.setVisibility(View.VISIBLE);
		topbar_tv_right.setText("确定");
		topbar_tv_right.setTextColor(Color.WHITE);
		gv_images = (GridView) findViewById(R.id.gv_images);
	}

	@Override
	protected void setListener() {
		topbar_tv_right.setOnClickListener(this);
		topbar_iv_left.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		helper = new AlbumHelper(context);
		imageBuckets = helper.getImagesBucketList(false);
		returnAll();
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		int position = 0;
		initView(position);
	}

	private void initView(int position) {
		// Always shows bucket 0, so it relies on returnAll having run first; with no buckets,
		// get(0) throws IndexOutOfBoundsException.
		adapter = new ImageGridAdapter(this, imageBuckets.get(0).imageList,
				mHandler);
		gv_images.setAdapter(adapter);
	}

	/**
	 * 交换位置
	 */
	private void returnAll() {
		// Swaps rather than shifts: for [A, B, all] the result is [all, B, A]. Only the first
		// "all" bucket moves, and without one the order stays as it was.
		for (int i = 0; i < imageBuckets.size(); i++) {
			if ("all".equals(imageBuckets.get(i).bucketName)) {
				Collections.swap(imageBuckets, 0, i);
				break;
			}
		}

	}

}
