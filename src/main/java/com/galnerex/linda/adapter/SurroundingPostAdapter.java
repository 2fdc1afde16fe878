/*
 * Binds a list of nearby posts to list rows. Each row shows the title and subject after FaceUtil's
 * expression conversion, the last-reply time, the author nickname, hit and reply counts, the
 * distance rounded to whole metres and an optional picture. Rows are recycled through a ViewHolder
 * kept as the view's tag, so the child lookups run only when a row is first inflated. The
 * constructor keeps the caller's list by reference, so edits to that list appear only after
 * notifyDataSetChanged. Tapping a row opens InvitationActivity with the post's topic id as a
 * String extra named "id".
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.bean.SurroundingPostBean;
import com.galnerex.linda.imageselectutils.FaceUtil;
import com.galnerex.linda.utils.DateUtil;

import java.math.BigDecimal;
import java.util.List;

public class SurroundingPostAdapter extends BaseAdapter {

    private Context context;
    private List<SurroundingPostBean> surroundingPostBeans;

    /**
     * Built once in the constructor and shared by every row's image load.
     */
    protected DisplayImageOptions options = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public SurroundingPostAdapter(Context context, List<SurroundingPostBean> surroundingPostBeans) {
        this.context = context;
        this.surroundingPostBeans = surroundingPostBeans;
        // Runs FaceUtil's getFileText once per adapter, before getView calls getExpressionString
        // on the same singleton for titles and subjects.
        FaceUtil.getInstace().getFileText(context);
        // The same default icon covers loading, failure and empty URIs. resetViewBeforeLoading
        // clears a recycled ImageView so it does not briefly show the previous row's picture, and
        // RGB_565 halves bitmap memory compared with ARGB_8888.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
                .showImageOnFail(R.drawable.default_img_icon).showImageForEmptyUri(R.drawable.default_img_icon)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_img_icon).build();
    }

    @Override
    public int getCount() {
        return surroundingPostBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return surroundingPostBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no row is offered for reuse, so one is inflated and its
        // children are cached in a new holder. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.item_surroundingpost, null);
            holder.tv_title_surrondingposts = (TextView) convertView.findViewById(R.id.tv_title_surrondingposts);
            holder.tv_content_surrondingposts = (TextView) convertView.findViewById(R.id.tv_content_surrondingposts);
            holder.iv_surrondingposts = (ImageView) convertView.findViewById(R.id.iv_surrondingposts);
            holder.tv_time_surrondingposts = (TextView) convertView.findViewById(R.id.tv_time_surrondingposts);
            holder.tv_nickname_surrondingposts = (TextView) convertView.findViewById(R.id.tv_nickname_surrondingposts);
            holder.tv_hits_surrondingposts = (TextView) convertView.findViewById(R.id.tv_hits_surrondingposts);
            holder.tv_focus_surrondingposts = (TextView) convertView.findViewById(R.id.tv_focus_surrondingposts);
            holder.tv_distance_surrondingposts = (TextView) convertView.findViewById(R.id.tv_distance_surrondingposts);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture it.
        final SurroundingPostBean surroundingPostBean = surroundingPostBeans.get(position);

        SpannableString spannableString = FaceUtil.getInstace().getExpressionString(context, surroundingPostBean.getTitle());
        holder.tv_title_surrondingposts.setText(spannableString);
        
        SpannableString subjectString = FaceUtil.getInstace().getExpressionString(context, surroundingPostBean.getSubject());
        holder.tv_content_surrondingposts.setText(subjectString);
        holder.tv_time_surrondingposts.setText(DateUtil.getDateLong(Long.valueOf(surroundingPostBean.getLast_reply_date()),
                1));
        holder.tv_nickname_surrondingposts.setText(surroundingPostBean.getUser_nick_name());
        holder.tv_hits_surrondingposts.setText(surroundingPostBean.getHits());
        holder.tv_focus_surrondingposts.setText(surroundingPostBean.getReplies());
        // Distance is rounded half-up to zero decimals and given the metre suffix: 152.5 becomes
        // 153 and 152.4 becomes 152.
        holder.tv_distance_surrondingposts.setText(new BigDecimal(surroundingPostBean.getDistance()).setScale(0, BigDecimal.ROUND_HALF_UP) + "米");
        // Only an exactly empty pic_path hides the picture. Both branches set visibility because a
        // recycled row may still carry the previous row's state. A null path is passed to the
        // image loader, which shows the empty-URI icon.
        if (!"".equals(surroundingPostBean.getPic_path())) {
            holder.iv_surrondingposts.setVisibility(View.VISIBLE);
            imageLoader.displayImage(surroundingPostBean.getPic_path(), holder.iv_surrondingposts, options);
        } else {
            holder.iv_surrondingposts.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row always opens the post now at
        // this position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InvitationActivity.class);
                intent.putExtra("id", surroundingPostBean.getTopic_id() + "");
                // NEW_TASK allows startActivity to succeed when the context passed in is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Non-static inner holder for the views looked up once per inflated row.
     */
    public final class ViewHolder {
        TextView tv_title_surrondingposts;
        TextView tv_content_surrondingposts;
        TextView tv_location_surrondingposts;
        ImageView iv_surrondingposts;
        TextView tv_time_surrondingposts;
        TextView tv_nickname_surrondingposts;
        TextView tv_hits_surrondingposts;
        TextView tv_focus_surrondingposts;
        TextView tv_distance_surrondingposts;
    }

}
