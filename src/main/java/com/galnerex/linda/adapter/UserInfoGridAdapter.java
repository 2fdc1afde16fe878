/*
 * Feeds a list of image URLs into grid cells. Each cell inflates one layout and loads its URL into
 * the ImageView through the inherited dispayImage helper. UserAdapter uses it for a post's
 * pictures.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;

import java.util.List;

public class UserInfoGridAdapter extends ModuleAdpaer<String> {

    public UserInfoGridAdapter(Context context, List<String> result) {
        super(context, result);
        // No resetViewBeforeLoading and no loading image are set here. A recycled cell therefore
        // keeps its old picture until the new one loads, and the default icon covers failure or an
        // empty URI.
        options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.default_img_icon)
            .showImageForEmptyUri(R.drawable.default_img_icon)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A cell is inflated only when the grid offers none for reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.circle_grid_list_item,null);
        }
        ImageView imageview = (ImageView) getViewHolder(view, R.id.main_gridview_imageView);
        dispayImage(result.get(position), imageview, options);
        return view;
    }

}
