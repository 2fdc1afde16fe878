/*
 * Hosts three circle pages in a ViewPager, kept in step with a radio group, and routes the top
 * bar's buttons. The right button sends a guest to login and a logged-in user to a publish screen
 * chosen by the current page; the left button opens CircleFeileiActivity. initData builds the
 * pages when the view is made and opens on page 1, while refreshData rebuilds them with new
 * fragment instances and opens on the given page. The page listener casts the host to
 * MainActivity, so page changes work only inside that activity.
 */
package com.galnerex.linda.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.CircleFeileiActivity;
import com.galnerex.linda.activiy.CirclePublishActivity;
import com.galnerex.linda.activiy.CircleTopicPublishActivity;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.MainActivity;
import com.galnerex.linda.adapter.CircleFragmentAdapter;
import com.galnerex.linda.utils.StringUtil;

import java.util.ArrayList;

public class CircleFragment extends Fragment {

	private ArrayList<Fragment> mFragmentList;
	private CircleFragmentAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private ImageView topbar_iv_left;
	private RadioGroup rg_circle;
	private Button topbar_iv_right;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_circle, null);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		topbar_iv_left = (ImageView) view.findViewById(R.id.topbar_iv_left);
		rg_circle = (RadioGroup) view.findViewById(R.id.rg_circle);
		topbar_iv_right = (Button) view.findViewById(R.id.topbar_iv_right);
		mFragmentList = new ArrayList<Fragment>();
		// initData must run after mViewPager is found and mFragmentList exists, because it fills
		// the list and sets the pager's adapter.
		initData();
		context = getActivity();
		setListener();
		return view;
	}

	private void setListener() {
		topbar_iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtil.islogin()) {
					Intent intent = new Intent();
					// Without a login, LoginActivity is started through the host activity with
					// request code 300 and from=2, and no publish screen opens.
					intent.putExtra("from", 2);
					intent.setClass(context.getApplicationContext(),
							LoginActivity.class);
					getActivity().startActivityForResult(intent,
							300);
					return;
				}
				// the topic page has its own publish screen
				if (mViewPager.getCurrentItem() != 2) {
					// Pages 0 and 1 share CirclePublishActivity. Both publish screens get the same
					// extras: empty board and topic ids, a preset board label, isReply false,
					// from=2 and the current page index.
					Intent intent = new Intent(context,
							CirclePublishActivity.class);
					intent.putExtra("boardId", "");
					intent.putExtra("tId", "");
					intent.putExtra("boardName", "选择板块");
					intent.putExtra("isReply", false);
					intent.putExtra("from", 2);
					intent.putExtra("currentitem", mViewPager.getCurrentItem());
					getActivity().startActivityForResult(intent,
							300);
				} else {
					Intent intent = new Intent(context,
							CircleTopicPublishActivity.class);
					intent.putExtra("boardId", "");
					intent.putExtra("tId", "");
					intent.putExtra("boardName", "选择板块");
					intent.putExtra("isReply", false);
					intent.putExtra("from", 2);
					intent.putExtra("currentitem", mViewPager.getCurrentItem());
					getActivity().startActivityForResult(intent,
							300);
				}
			}
		});
		topbar_iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context.getApplicationContext(),
						CircleFeileiActivity.class);
				startActivity(intent);
			}
		});
		rg_circle
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// The checked button's position among the group's children is used as the
						// page index. The buttons must therefore be direct children in page order;
						// for example, the third button selects the CircleTopicFragment page.
						View radioButton = group.findViewById(checkId);
						int index = group.indexOfChild(radioButton);
						mViewPager.setCurrentItem(index);
					}
				});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				MainActivity mainActivity = (MainActivity) getActivity();
				// Both branches set TOUCHMODE_MARGIN, so every page uses the same sliding-menu touch
				// mode.
				if (position == 1 || position == 2) {
					mainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				} else {
					mainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				}
				// Checking the button at the same child index keeps the radio group in step when a
				// page is swiped. Its change listener may then call setCurrentItem with the index
				// already shown.
				rg_circle.check(rg_circle.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	public void initData() {
		// Clearing first leaves exactly three pages, in the order the radio buttons map to:
		// CircleHitestFragment, CircleNewestFragment, CircleTopicFragment.
		mFragmentList.clear();
		mFragmentList.add(new CircleHitestFragment());// 最热
		mFragmentList.add(new CircleNewestFragment());// 最新
		mFragmentList.add(new CircleTopicFragment());// 话题
		FragmentManager fm = getActivity().getSupportFragmentManager();
		mPagerAdapter = new CircleFragmentAdapter(fm, mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		// Opens on index 1, the CircleNewestFragment page, rather than on the first page.
		mViewPager.setCurrentItem(1);

		JSONObject jsonType = new JSONObject();
		jsonType.put("type", 0);
	}
	public void refreshData(int current) {
		// Builds new fragment instances in the same order. CircleHitestFragment and
		// CircleNewestFragment each load their first page in onCreateView, so a rebuild fetches
		// them again; current picks the page shown, for example 2 for CircleTopicFragment.
		mFragmentList.clear();
		mFragmentList.add(new CircleHitestFragment());// 最热
		mFragmentList.add(new CircleNewestFragment());// 最新
		mFragmentList.add(new CircleTopicFragment());// 话题
		FragmentManager fm = getActivity().getSupportFragmentManager();
		mPagerAdapter = new CircleFragmentAdapter(fm, mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(current);

		JSONObject jsonType = new JSONObject();
		jsonType.put("type", 0);
	}
}
