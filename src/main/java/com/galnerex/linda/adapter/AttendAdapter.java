/*
 * Lists followed users, each row showing an avatar and name. ModuleAdpaer supplies the inflater,
 * the result list, the context, view lookup and image display; the default avatar resource is
 * passed to it. Tapping the selected-state follow button asks the hosting MyAttendActivity to
 * unfollow that user.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.activiy.MyAttendActivity;
import com.galnerex.linda.bean.FansBean;

import java.util.List;

public class AttendAdapter extends ModuleAdpaer<FansBean> {

	public AttendAdapter(Context context, List<FansBean> result) {
		super(context, result,R.drawable.user_info_default_avatar);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view==null){
			view = inflater.inflate(R.layout.attend_list_item, null);
		}
		TextView name = (TextView) getViewHolder(view, R.id.name);
		ImageView icon = (ImageView) getViewHolder(view, R.id.icon);
		LinearLayout cancle = (LinearLayout) getViewHolder(view, R.id.attent_nor);
		LinearLayout cancle_sel = (LinearLayout) getViewHolder(view, R.id.attent_sel);
		final FansBean bean = result.get(position);
		dispayImage(bean.getIcon(), icon);
		name.setText(bean.getName());
		// The listener is replaced on every bind, so a recycled row captures its current bean and
		// position. The context must be a MyAttendActivity, or the cast throws.
		cancle_sel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取消关注
				((MyAttendActivity) context).cancle(bean.getUid(),position);
			}
		});
		
		return view;
	}

}
