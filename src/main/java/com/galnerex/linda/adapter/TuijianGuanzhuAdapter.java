/*
 * Lists boards as rows, each with an image, a name, a follower count and a follow button. Tapping
 * a row starts CommunityListActivity for a result with request code 300, passing the board's id,
 * name and follower count plus fixed flags. The follow button sends a logged-out user to
 * LoginActivity with the same request code. A logged-in user instead triggers a GET to the follow
 * URL built from the board id and the stored token and secret. On success the adapter toasts,
 * calls refreshMyFocus on the hosting MainActivity and notifies itself. The context is cast to
 * Activity and to MainActivity, so the adapter must be created with a MainActivity.
 */
package com.galnerex.linda.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.CommunityListActivity;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.MainActivity;
import com.galnerex.linda.bean.TuijianGuanzhuBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.StringUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.RoundAngleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TuijianGuanzhuAdapter extends BaseAdapter {

    private Context context;
    private List<TuijianGuanzhuBean> tuijianGuanzhuBeans;

    protected DisplayImageOptions options = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Keeps the caller's list by reference, and every getView reads from it.
     */
    public TuijianGuanzhuAdapter(Context context, List<TuijianGuanzhuBean> tuijianGuanzhuBeans) {
        this.context = context;
        this.tuijianGuanzhuBeans = tuijianGuanzhuBeans;
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
                .showImageOnFail(R.drawable.default_img_icon).showImageForEmptyUri(R.drawable.default_img_icon)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_img_icon).build();
    }

    @Override
    public int getCount() {
        return tuijianGuanzhuBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return tuijianGuanzhuBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are looked up only when a new row is inflated. Recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.item_board_name, null);
            holder.raiv_board_img = (RoundAngleImageView) convertView.findViewById(R.id.raiv_board_img);
            holder.tv_board_name = (TextView) convertView.findViewById(R.id.tv_board_name);
            holder.tv_focus_num = (TextView) convertView.findViewById(R.id.tv_focus_num);
            holder.btn_is_focus = (Button) convertView.findViewById(R.id.btn_is_focus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so both click listeners can capture the board for this position.
        final TuijianGuanzhuBean tuijianGuanzhuBean = tuijianGuanzhuBeans.get(position);

        imageLoader.displayImage(tuijianGuanzhuBean.getImage(), holder.raiv_board_img, options);
        holder.tv_board_name.setText(tuijianGuanzhuBean.getName());
        // The follower count is shown after a fixed label prefix.
        holder.tv_focus_num.setText("关注：" + tuijianGuanzhuBean.getGuanzhu());
        // Every bind resets the button to the unfollowed background and label. A recycled row
        // therefore never keeps another row's look, and each board here is drawn as not yet
        // followed.
        holder.btn_is_focus.setBackgroundResource(R.drawable.bg_normal_focus);
        holder.btn_is_focus.setText("关注");

        // Rebound on every getView so the listener always refers to the board now at this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommunityListActivity.class);
                intent.putExtra("focus", tuijianGuanzhuBean.getGuanzhu() + "");
                intent.putExtra("boardId", tuijianGuanzhuBean.getFid() + "");
                intent.putExtra("boardName", tuijianGuanzhuBean.getName());
                intent.putExtra("sortby", "new");
                // isfocus is sent as the String "0", while from and isfrommyfocus are int extras.
                // The receiver must read each with the matching getter.
                intent.putExtra("isfocus", "0");
                intent.putExtra("from", 1);
                intent.putExtra("isfrommyfocus", 1);
                ((Activity) context).startActivityForResult(intent, 300);
            }
        });
        holder.btn_is_focus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // StringUtil.islogin decides between the login screen and the network call.
                if (!StringUtil.islogin()) {
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), LoginActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("isfrommyfocus", 1);
		            ((Activity) context).startActivityForResult(intent, 300);                    
                } else {
                    // Token and secret are read from preferences at click time, not bind time. A
                    // login completed after the row was drawn is therefore used.
                    RestClient.get(UrlUtil.focusBoardUrl(tuijianGuanzhuBean.getFid() + "", PreferenceUtil.getString("token"),
                            PreferenceUtil.getString("secret")), context, new ResponseListener(context) {

                        @Override
                        public void success(int statusCode, Header[] headers, JSONObject result) {
                            try {
                                // Only rs equal to 1 is treated as success, and other values do
                                // nothing here. A missing or non-integer rs throws JSONException,
                                // which is only printed.
                                if (result.getInt("rs") == 1) {
                                    ToastUtils.show(context, "关注" + tuijianGuanzhuBean.getFid() + "成功");
                                    ((MainActivity) context).refreshMyFocus();
                                    // Rebinds the visible rows from the current list.
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(int statusCode, Header[] headers, Exception e) {
                            // The failure path also counts as a follow when the trimmed exception
                            // message equals one specific text, and then it repeats the success
                            // steps. For any other failure this method does nothing.
                            if (e.getMessage() != null && "信息收藏成功".equals(e.getMessage().trim())) {
                                ToastUtils.show(context, "关注" + tuijianGuanzhuBean.getFid() + "成功");
                                ((MainActivity) context).refreshMyFocus();
                                notifyDataSetChanged();
                            }
                        }

                    });

                }

            }
        });

        return convertView;
    }

    /**
     * Inner holder for the row's image, name, count and follow button.
     */
    public final class ViewHolder {
        RoundAngleImageView raiv_board_img;
        TextView tv_board_name;
        TextView tv_focus_num;
        Button btn_is_focus;
    }

}
