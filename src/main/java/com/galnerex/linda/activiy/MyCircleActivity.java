/*
 * Screen with a back button, a fixed title and a tabbed pager fed by MyLinDaCircleAdapter.
 * findViewById binds the views, sets the title and makes the back button call finish().
 * processLogic attaches the adapter, so it depends on tab_viewpage already being bound. The click
 * callbacks do nothing.
 */
package com.galnerex.linda.activiy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.linda.FragmentBaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.MyLinDaCircleAdapter;
import com.galnerex.linda.widget.TabFragmentViewPager;

/**
 * 临大圈
 */
public class MyCircleActivity extends FragmentBaseActivity {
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
		top_title.setText("临大圈");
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
		// Fragments for the tabs are managed through the support fragment manager, which ties
		// their lifecycle to this activity.
		MyLinDaCircleAdapter adapter=new MyLinDaCircleAdapter(getSupportFragmentManager());
		tab_viewpage.addAdapter(adapter);
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void loadViewLayout(Bundle b) {
		setContentView(R.layout.activity_my_circle);
	}

}
