/*
 * Renders a chat conversation as list rows. Each message's sender is compared with the stored
 * "uid" preference to choose between a sent-message layout and a received-message layout. Sent
 * rows show the local user's avatar from the "avatar" preference and a send-state indicator.
 * Received rows show the photoUrl passed to the constructor. Whether a row's timestamp is shown
 * depends on the previous message's time, so each row is bound with reference to its neighbour in
 * the list.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.MsgListBean;
import com.galnerex.linda.utils.DateUtil;
import com.galnerex.linda.utils.PreferenceUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 
 * 类描述：聊天消息列表adapter
 */
public class ChatAdapter extends BaseAdapter {

	private List<MsgListBean> msgListBeans;
	private Context context;
	/**
	 * Avatar address of the other party, used only on received rows.
	 */
	private String photoUrl;

	public ChatAdapter(Context context, List<MsgListBean> msgListBeans, String photoUrl) {
		this.context = context;
		this.msgListBeans = msgListBeans;
		this.photoUrl = photoUrl;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, but getItem and getView index the list with no null
		// check.
		return msgListBeans == null ? 0 : msgListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return msgListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and builds a new holder. convertView is never reused and
		// no tag is set, so the holder lives only for this call.
		View view= null;
		ViewHolder holder = new ViewHolder();
		// Both ids are trimmed and compared ignoring case, so a sender of " U1" matches a stored
		// uid of "u1".
		if (PreferenceUtil.getString("uid").trim().equalsIgnoreCase(msgListBeans.get(position).getSender().trim())) {
			view = View.inflate(context, R.layout.row_sent_message, null);
			holder.timestamp = (TextView) view.findViewById(R.id.timestamp);
			holder.iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
			holder.tv_chatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
			holder.msg_status = (ImageView) view.findViewById(R.id.msg_status);
			holder.pb_sending = (ProgressBar) view.findViewById(R.id.pb_sending);
		} else {
			view = View.inflate(context, R.layout.row_received_message, null);
			holder.timestamp = (TextView) view.findViewById(R.id.timestamp);
			holder.iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
			holder.tv_chatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
			holder.msg_status = (ImageView) view.findViewById(R.id.msg_status);
			holder.pb_sending = (ProgressBar) view.findViewById(R.id.pb_sending);
		}
		MsgListBean msgListBean = msgListBeans.get(position);
		if (PreferenceUtil.getString("uid").trim().equalsIgnoreCase(msgListBeans.get(position).getSender().trim())){
			Picasso.with(context).load(PreferenceUtil.getString("avatar")).placeholder(R.drawable.default_img_icon).into(holder.iv_userhead);
			// Send status 1 shows the progress bar, 2 shows the status icon, and any other value
			// hides both.
			if (msgListBean.getSendStatus() ==1){
				holder.pb_sending.setVisibility(View.VISIBLE);
				holder.msg_status.setVisibility(View.GONE);
			}else if (msgListBean.getSendStatus() ==2){
				holder.pb_sending.setVisibility(View.GONE);
				holder.msg_status.setVisibility(View.VISIBLE);
			}else {
				holder.pb_sending.setVisibility(View.GONE);
				holder.msg_status.setVisibility(View.GONE);
			}
		}else{
			// Received rows get no send-status handling, so their indicator views keep whatever
			// visibility row_received_message declares.
			Picasso.with(context).load(photoUrl).placeholder(R.drawable.default_img_icon).into(holder.iv_userhead);
		}
		holder.tv_chatcontent.setText(msgListBean.getContent());
		// The first row has no predecessor to compare with, so its time is always shown.
		if (position == 0) {
			holder.timestamp.setText(DateUtil.getStringDateLong2(msgListBean.getTime()));
			holder.timestamp.setVisibility(View.VISIBLE);
		} else {
			// 与上一条消息时间相近时隐藏时间戳
			if (DateUtil.isCloseEnough(msgListBean.getTime(), msgListBeans.get(position - 1).getTime())) {
				holder.timestamp.setVisibility(View.GONE);
			} else {
				holder.timestamp.setText(DateUtil.getStringDateLong2(msgListBean.getTime()));
				holder.timestamp.setVisibility(View.VISIBLE);
			}

		}
		return view;
	}

	/**
	 * Holds the child views found in getView; it is filled per call and never attached to the row.
	 */
	public static class ViewHolder {
		private TextView tv_chatcontent;
		private ImageView iv_userhead;
		private TextView timestamp;
		private ImageView msg_status;
		private ProgressBar pb_sending;
	}

}
