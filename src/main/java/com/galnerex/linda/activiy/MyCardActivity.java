/*
 * Screen with a back button, a fixed title and a tabbed pager whose pages come from MyCardAdapter.
 * findViewById binds the views and makes the back button call finish(). processLogic then attaches
 * the adapter to tab_viewpage, so it relies on findViewById having run first. The other callbacks
 * are empty.
 */
package com.galnerex.linda.activiy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.linda.FragmentBaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.MyCardAdapter;
import com.galnerex.linda.widget.TabFragmentViewPager;

public class MyCardActivity extends FragmentBaseActivity {
	private TabFragmentViewPager tab_viewpage;
	private ImageView top_left;
	private TextView top_title;

	@Override
	public void onClick(View v) {

	}

	protected void findViewById() {
		tab_viewpage = (TabFragmentViewPager) findViewById(R.id.tab_viewpage);
		top_left = (ImageView) findViewById(R.id.topbar_iv_left);
		top_title=(TextView) findViewById(R.id.topbar_tv_title);
		top_title.setText("我的帖子");
		top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		// The adapter gets the support fragment manager, so each tab page is a fragment held by
		// this activity.
		MyCardAdapter adapter=new MyCardAdapter(getSupportFragmentManager());
		tab_viewpage.addAdapter(adapter);
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void loadViewLayout(Bundle b) {
		setContentView(R.layout.activity_my_card);
	}

}
