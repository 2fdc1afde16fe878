/*
 * Shows one user's posts as rows, using the context, inflater, result list, options and the
 * getViewHolder and dispayImage helpers inherited through ModuleAdpaer. Every row shows the name
 * and avatar URL given to the constructor, plus the post's date, board, subject, recommend count
 * and reply count. Posts with pictures get a nested grid backed by UserInfoGridAdapter. Tapping
 * the row or any picture opens InvitationActivity for that topic. notifyDataSetChanged(String)
 * swaps in a new avatar URL and then rebinds.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.bean.MyCardbean;
import com.galnerex.linda.utils.DateUtil;
import com.galnerex.linda.utils.WdigetUtil;
import com.galnerex.linda.widget.CircleImageView;
import com.galnerex.linda.widget.NoScrollGridView;

import java.util.List;

public class UserAdapter extends ModuleAdpaer<MyCardbean> {
    private String url;
    private String nametext;

    public UserAdapter(Context context, List<MyCardbean> result, String name, String url) {
        super(context, result);
        // A current-millis query suffix makes the URI differ for each adapter, so the image
        // loader's URI-keyed caches fetch the avatar again instead of serving an older picture.
        // For example, "a.jpg" becomes "a.jpg?<millis>".
        this.url = url + "?" + System.currentTimeMillis();
        nametext = name;
        // Avatar placeholders cover failure and empty URIs. No loading image is set, so the reset
        // view stays blank until the avatar arrives.
        options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.user_info_default_avatar)
            .showImageForEmptyUri(R.drawable.user_info_default_avatar)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse. Children are then found through
        // the inherited getViewHolder by id.
        if (view == null) {
            view = inflater.inflate(R.layout.user_info_list_item, null);
        }
        CircleImageView avater = (CircleImageView) getViewHolder(view, R.id.avater);
        TextView name = (TextView) getViewHolder(view, R.id.name);
        TextView time = (TextView) getViewHolder(view, R.id.time);
        TextView brand = (TextView) getViewHolder(view, R.id.brand);
        TextView desprition = (TextView) getViewHolder(view, R.id.desprition);
        NoScrollGridView photolist = (NoScrollGridView) getViewHolder(view, R.id.photo_list);
        TextView praise_tv = (TextView) getViewHolder(view, R.id.praise_tv);
        TextView comment_tv = (TextView) getViewHolder(view, R.id.comment_tv);
        
        final MyCardbean bean = result.get(position);

        name.setText(nametext);
        // Every row loads the same avatar URL, since all posts here belong to one user.
        dispayImage(url, avater, options);
        // last_reply_date is handed to DateUtil directly, without the Long.valueOf step used in
        // the other adapters.
        time.setText(DateUtil.getDateLong(bean.getLast_reply_date(), 1));
        brand.setText(bean.getBoard_name());
        desprition.setText(bean.getSubject());

        // Concatenation turns the recommend count into a String before it reaches setText.
        praise_tv.setText(bean.getRecommendAdd() + "");
        comment_tv.setText(bean.getReplies());

        // Set on every bind so a recycled row opens the topic now at this position.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InvitationActivity.class);
                intent.putExtra("id", bean.getTopic_id());
                context.startActivity(intent);
            }
        });
        List<String> images = bean.getPic_list();
        // A null or empty picture list hides the grid, so a recycled row does not keep another
        // post's pictures.
        if (images != null && !images.isEmpty()) {
            photolist.setVisibility(View.VISIBLE);
            // A fresh grid adapter is built on every bind, wrapping this post's picture list.
            UserInfoGridAdapter mainGridViewAdapter = new UserInfoGridAdapter(context, images);
            // Picture taps open the same post as a row tap, not a single image.
            photolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, InvitationActivity.class);
                    intent.putExtra("id", bean.getTopic_id());
                    context.startActivity(intent);
                }
            });
            // More than three pictures get a 242dp-tall grid with 2px vertical spacing, about
            // twice the 120dp height used for one to three pictures.
            if (images.size() > 3) {
                LinearLayout.LayoutParams linearParams =
                    (LinearLayout.LayoutParams) photolist.getLayoutParams();
                linearParams.height = WdigetUtil.dip2px(context, 242);
                photolist.setLayoutParams(linearParams);
                photolist.setVerticalSpacing(2);
            } else {
                LinearLayout.LayoutParams linearParams =
                    (LinearLayout.LayoutParams) photolist.getLayoutParams();
                linearParams.height = WdigetUtil.dip2px(context, 120);
                photolist.setLayoutParams(linearParams);
            }
            // A transparent selector removes the grid's press highlight.
            photolist.setSelector(new ColorDrawable(Color.TRANSPARENT));
            photolist.setAdapter(mainGridViewAdapter);
        } else {
            photolist.setVisibility(View.GONE);
        }

        return view;
    }
    
    /**
     * Recomputes the cache-busting avatar URL the same way the constructor does, then rebinds all
     * rows so each one loads the new avatar.
     */
    public void notifyDataSetChanged(String url){
        this.url = url + "?" + System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

}
