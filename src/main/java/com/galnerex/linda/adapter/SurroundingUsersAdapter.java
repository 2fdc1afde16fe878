/*
 * Binds nearby users to list rows showing avatar, name, signature, distance rounded to whole
 * metres and last-login time. Rows are recycled through a ViewHolder stored as the view's tag.
 * getCount and getView read the list passed to the constructor directly, so changes to it appear
 * only after notifyDataSetChanged. Rows get no click handling here.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.bean.SurroundingUsersBean;
import com.galnerex.linda.utils.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SurroundingUsersAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor always replaces this empty list with its argument.
     */
    private List<SurroundingUsersBean> surroundingUsersBeans = new ArrayList<SurroundingUsersBean>();

    protected DisplayImageOptions options = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public SurroundingUsersAdapter(Context context, List<SurroundingUsersBean> surroundingUsersBeans) {
        this.context = context;
        this.surroundingUsersBeans = surroundingUsersBeans;
        // The default icon is used while loading, on failure and for an empty URI.
        // resetViewBeforeLoading stops a recycled avatar from briefly showing another user.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
                .showImageOnFail(R.drawable.default_img_icon).showImageForEmptyUri(R.drawable.default_img_icon)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_img_icon).build();
    }

    @Override
    public int getCount() {
        return surroundingUsersBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return surroundingUsersBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflate and cache child views only when no row is offered for reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.item_surroundingusers, null);
            holder.civ_userAvatar_surroundingusers = (RoundedImageView) convertView.findViewById(R.id.civ_userAvatar_surroundingusers);
            holder.tv_user_nick_name = (TextView) convertView.findViewById(R.id.tv_user_nick_name);
            holder.tv_signature_surroundingusers = (TextView) convertView.findViewById(R.id.tv_signature_surroundingusers);
            holder.tv_distance_surroundingusers = (TextView) convertView.findViewById(R.id.tv_distance_surroundingusers);
            holder.tv_time_surroundingusers = (TextView) convertView.findViewById(R.id.tv_time_surroundingusers);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SurroundingUsersBean surroundingUsersBean = surroundingUsersBeans.get(position);
        // The avatar is reloaded on every bind, because the same view may have shown a different
        // user before.
        imageLoader.displayImage(surroundingUsersBean.getIcon(), holder.civ_userAvatar_surroundingusers, options);
        holder.tv_user_nick_name.setText(surroundingUsersBean.getName());
        // Only an exactly empty signature gets the fixed placeholder text. Any other value, null
        // included, goes straight to setText.
        if ("".equals(surroundingUsersBean.getSignature())) {
            holder.tv_signature_surroundingusers.setText("这个人很懒，什么也没有写");
        } else {
            holder.tv_signature_surroundingusers.setText(surroundingUsersBean.getSignature());
        }
        // BigDecimal rounds half-up to whole metres, so 0.5 shows as 1 and 12.49 as 12.
        holder.tv_distance_surroundingusers.setText(new BigDecimal(surroundingUsersBean.getDistance()).setScale(0, BigDecimal.ROUND_HALF_UP)
                + "米");
        // The last-login value goes through Long.valueOf before DateUtil formats it with mode 1.
        holder.tv_time_surroundingusers.setText(DateUtil.getDateLong(Long.valueOf(surroundingUsersBean.getLastLogin()), 1));
        return convertView;
    }

    /**
     * Static, so holders carry no reference to the adapter.
     */
    public static class ViewHolder {
        RoundedImageView civ_userAvatar_surroundingusers;
        TextView tv_user_nick_name;
        TextView tv_signature_surroundingusers;
        TextView tv_distance_surroundingusers;
        TextView tv_time_surroundingusers;
    }

}
