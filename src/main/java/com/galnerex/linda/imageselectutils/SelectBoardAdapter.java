/*
 * Lists the boards of one category (BoardListBean) in a ListView, showing each board's image and
 * name. It mirrors the followed-boards adapter: display options are built once in the constructor,
 * images load through the shared ImageLoader, and rows are recycled via a ViewHolder in each
 * view's tag. The listener and category id are stored in fields alongside the list.
 */
package com.galnerex.linda.imageselectutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.bean.BoardListBean;
import com.galnerex.linda.utils.FocusListListener;
import com.galnerex.linda.widget.RoundAngleImageView;

import java.util.List;

public class SelectBoardAdapter extends BaseAdapter {
	private Context context;
	private List<BoardListBean> boardListBeans;
	protected DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private FocusListListener listener;
	private int boardCategoryId;

	public SelectBoardAdapter(Context context,
			List<BoardListBean> boardListBeans, FocusListListener listener,
			int boardCategoryId) {
		super();
		this.context = context;
		this.boardListBeans = boardListBeans;
		this.listener = listener;
		this.boardCategoryId = boardCategoryId;
		// resetViewBeforeLoading clears a recycled image view so an old board image does not show
		// while the new one loads. EXACTLY decodes the bitmap down to the target view size, and
		// RGB_565 halves memory per pixel compared with four-byte formats.
		options = new DisplayImageOptions.Builder()// 加载缓存图片
				.resetViewBeforeLoading(true).cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.showImageOnFail(R.drawable.default_img_icon)
				.showImageForEmptyUri(R.drawable.default_img_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_img_icon).build();

	}

	public final class ViewHolder {
		RoundAngleImageView raiv_board_img;
		TextView tv_board_name;
	}

	@Override
	public int getCount() {
		return boardListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return boardListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_selectboard, null);
			holder.raiv_board_img = (RoundAngleImageView) convertView
					.findViewById(R.id.raiv_board_img);
			holder.tv_board_name = (TextView) convertView
					.findViewById(R.id.tv_board_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position indexes boardListBeans directly, and the activity's click handler relies on
		// the same indexing to pick the clicked board.
		BoardListBean boardListBean = boardListBeans.get(position);
		imageLoader.displayImage(boardListBean.getBoard_img(),
				holder.raiv_board_img, options);
		holder.tv_board_name.setText(boardListBean.getBoard_name());
		return convertView;
	}

}
