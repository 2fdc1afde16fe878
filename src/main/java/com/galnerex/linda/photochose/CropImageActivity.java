/*
 * Screen that loads the image named by the "path" extra, lets the user turn it right in 90-degree
 * steps, and on save writes it as a compressed JPEG under Constant.IMAGE_PATH. The new path is
 * returned to the caller as the "path" result extra. BaseActivity hooks set the layout, look up
 * the views, register this activity as click listener, then decode the image. The bitmap field is
 * the shared state: rotation replaces it and saving reads it, so a save after turning writes the
 * turned image.
 */
package com.galnerex.linda.photochose;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.utils.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CropImageActivity extends BaseActivity {

	private Context context = this;
	private ImageView rotaing_iv;	
	private Button rotaing_cancel;
	private Button rotaing_save;
	private Button rotaing_rotate_right;
	private String path;
	private Bitmap bitmap;
	private int myWidth;
	private int myHeight;
	private Matrix matrix;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_rotaing);
	}

	@Override
	protected void findViewById() {
		rotaing_iv=(ImageView) findViewById(R.id.rotaing_iv);
		rotaing_cancel=(Button) findViewById(R.id.rotaing_cancel);
		rotaing_save=(Button) findViewById(R.id.rotaing_save);
		rotaing_rotate_right=(Button) findViewById(R.id.rotaing_rotate_right);
	}

	@Override
	protected void setListener() {
		rotaing_cancel.setOnClickListener(this);
		rotaing_save.setOnClickListener(this);
		rotaing_rotate_right.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		path=getIntent().getStringExtra("path");		
		File file = new File(path);
		BitmapFactory.Options opts=new BitmapFactory.Options(); 
		// The sample size grows with file size to keep the decoded bitmap small. A 1 MB file
		// passes the 800 KB tier and falls in the 1.2 MB tier, so inSampleSize is 3.
		if (file.length() <= 200*1024) { // 小于200KB
			opts.inSampleSize = 1;
		} else if (file.length() <= 800*1024) { // 小于800KB
			opts.inSampleSize = 2;
		} else if (file.length() <= 1.2*1024*1024) { // 小于1.2MB
			opts.inSampleSize = 3;
		} else if (file.length() <= 3*1024*1024) { // 小于3MB
			opts.inSampleSize = 4;
		} else { // 大于3MB
			opts.inSampleSize = 8;
		}
		bitmap = BitmapFactory.decodeFile(path, opts);
		myWidth=bitmap.getWidth();
		myHeight=bitmap.getHeight();
		matrix=new Matrix();
		Drawable drawable=new BitmapDrawable(bitmap);
		rotaing_iv.setImageDrawable(drawable);
	}
	
	/**
	 * imageview旋转
	 */
	private Bitmap rotaingImageView(int angle2) {
		// bitmap already holds the earlier turns, so only this angle is applied, over its own size.
		matrix.setRotate(angle2);
		System.out.println("angle2=" + angle2);
		// With filter true, createBitmap smooths the turned pixels. A 90-degree turn swaps the
		// sides, so a 400x300 bitmap becomes 300x400.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
		Drawable drawable=new BitmapDrawable(resizedBitmap);
		rotaing_iv.setImageDrawable(drawable);
		return resizedBitmap;
	}
	
	/**
	 * 图片存储路径设置
	 */
	public String saveToLocal(Bitmap bm) {
		// The file name is the current time in milliseconds, so each save makes a new file, and
		// mkdirs creates the folder when it is absent.
		String path = Constant.IMAGE_PATH + "/" + new Date().getTime() + ".png";
		new File(Constant.IMAGE_PATH).mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(path);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 75,baos);
			// A trial JPEG at quality 75 is measured first, and if it is under 50 KB the bitmap
			// goes straight to the file at that quality.
			if(baos.toByteArray().length/1024<50){
				bm.compress(Bitmap.CompressFormat.JPEG, 75,fos);
			}else{
				int options=100;
				// Otherwise qualities 100, 90, 80, 70 and 60 are tried in turn until the output is
				// 50 KB or less. Options then reaches 50 and the loop stops, so 60 is the lowest
				// quality tried.
				while(baos.toByteArray().length / 1024 > 50 && options>50) {
					baos.reset();
					////减少质量压缩
					bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 10;
				}
			
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			BitmapFactory.Options opts=new BitmapFactory.Options(); 
			// The last trial output is decoded again with a sample size picked by its byte count,
			// so 300 KB gives 2. That smaller bitmap is what gets written at quality 75.
			int size=baos.toByteArray().length;
			if(size<=100*1024){
				opts.inSampleSize = 1;
			} else if(size<=400*1024){
				opts.inSampleSize = 2;
			} else if(size<=800*1024){
				opts.inSampleSize = 3;
			} else if(size<=1*1024*1024){
				opts.inSampleSize = 4;
			} else {// 大于1M
				opts.inSampleSize = 8;
			}	
			
			Bitmap bitmap=BitmapFactory.decodeStream(isBm, null, opts);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75,fos);
			}

			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// On I/O failure a null path is returned, which onClick sends back as RESULT_CANCELED.
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotaing_cancel:
			// Cancel finishes without setResult, so the caller receives the default canceled
			// result.
			finish();
			break;
		case R.id.rotaing_save:
			path=saveToLocal(bitmap);
			Intent intent=new Intent();
			intent.putExtra("path", path);
			setResult(path == null ? RESULT_CANCELED : RESULT_OK, intent);
			finish();
			break;
		case R.id.rotaing_rotate_right:
			// Each press turns the current bitmap a further 90 degrees, so four presses bring it
			// back to the start.
			bitmap=rotaingImageView(90);
			break;

		default:
			break;
		}
		
	}
	
}
