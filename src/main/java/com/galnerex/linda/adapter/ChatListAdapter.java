/*
 * Binds conversation-history entries to rows showing the other user's avatar, name and latest
 * summary. The item list, inflater, view lookup and image display all come from the ModuleAdpaer
 * base, which also receives the default image icon.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.ChatHistoryBean;
import com.galnerex.linda.widget.RoundAngleImageView;

import java.util.List;

public class ChatListAdapter  extends ModuleAdpaer<ChatHistoryBean> {

	public ChatListAdapter(Context context, List<ChatHistoryBean> result){
		super(context, result,R.drawable.default_img_icon);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// A recycled row is reused as is; only a null view is inflated from
		// listview_item_chat_list.
		if(view == null){
			view = inflater.inflate(R.layout.listview_item_chat_list,null);
		}
		RoundAngleImageView photo = (RoundAngleImageView) getViewHolder(view, R.id.listview_item_chat_list_raiv_photo);
		TextView name = (TextView) getViewHolder(view, R.id.listview_item_chat_list_tv_name);
		TextView reply = (TextView) getViewHolder(view, R.id.listview_item_chat_list_tv_reply);

	    // result is the list handed to the base constructor.
	    ChatHistoryBean chatHistoryBean = result.get(position);
		dispayImage(chatHistoryBean.getToUserAvatar(),photo);
		name.setText(chatHistoryBean.getToUserName());
		reply.setText(chatHistoryBean.getLastSummary());
		return view;
	}

}
