/*
 * Builds a home screen of scrollable column titles over a ViewPager of pages. onCreateView only
 * finds views and wires clicks; titles, pages and the grid switcher are created when
 * showMessage(0, list) delivers a non-empty list of HomeTitleBean, one title and one page per
 * entry in list order. Tapping a title, tapping a grid cell or swiping the pager each mark one
 * title selected and keep the pager on the same index, and selectTab scrolls the strip to centre
 * that title. The SlidingMenu for the top-bar buttons arrives through showMessage(1, object).
 */
package com.galnerex.linda.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.AFragmentPagerAdapter;
import com.galnerex.linda.adapter.HomeTitleGridviewAdapter;
import com.galnerex.linda.bean.HomeTitleBean;
import com.galnerex.linda.inte.MainFListener;
import com.galnerex.linda.utils.Utils;
import com.galnerex.linda.widget.CircleImageView;
import com.galnerex.linda.widget.ColumnHorizontalScrollView;
import com.galnerex.linda.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动
 * 
 */
public class ActiveFragment extends Fragment  implements MainFListener, View.OnClickListener{

	/**
	 * Screen width in pixels, also used by selectTab to centre the chosen title.
	 */
	private int mScreenWidth = 0;
	/**
	 * Width of each title view: a fifth of the screen, e.g. 1080 px gives 216 px, plus 5 px
	 * margins on each side.
	 */
	private int mItemWidth = 0;
	/**
	 * Index of the selected title, written by selectTab and read by initTabColumn when it rebuilds
	 * the strip.
	 */
	private int columnSelectIndex = 0;
	private SlidingMenu sm;
	public ImageView shade_left;
	public ImageView shade_right;
	private Context context;
	LinearLayout ll_more_columns;
	private ImageView button_more_columns, topbar_iv_left, topbar_iv_right,active_iv_switch;
	private TextView topbar_tv_title;
	private ViewPager fragment_active_mViewPager;
	private ColumnHorizontalScrollView fragment_active_chsv;
	private LinearLayout fragment_active_ll_title;
	private RelativeLayout fragment_active_rl_column;
	/**
	 * One page per title in the same order, cleared and refilled on each rebuild so page index
	 * equals title index.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private GridView active_gv_switch;
	private LinearLayout active_ll_switch;
	private HomeTitleGridviewAdapter gridviewAdapter;
	private MyLinearLayout active_progress;
	private CircleImageView topbar_civ_photo;
	private ArrayList<HomeTitleBean> homeTitleBeans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root element's layout attributes are not turned into layout
		// parameters by this call.
		View view = inflater.inflate(R.layout.fragment_active, null);
		context = getActivity();
		mScreenWidth = Utils.getWindowsWidth(getActivity());
		mItemWidth = mScreenWidth / 5;
		active_progress=(MyLinearLayout) view.findViewById(R.id.active_progress);
		fragment_active_chsv = (ColumnHorizontalScrollView) view.findViewById(R.id.fragment_active_chsv);
		fragment_active_ll_title = (LinearLayout) view.findViewById(R.id.fragment_active_ll_title);
		shade_left = (ImageView) view.findViewById(R.id.shade_left);
		shade_right = (ImageView) view.findViewById(R.id.shade_right);
		ll_more_columns = (LinearLayout) view.findViewById(R.id.ll_more_columns);
		button_more_columns = (ImageView) view.findViewById(R.id.button_more_columns);
		fragment_active_rl_column = (RelativeLayout) view.findViewById(R.id.fragment_active_rl_column);
		fragment_active_mViewPager = (ViewPager) view.findViewById(R.id.fragment_active_mViewPager);
		active_ll_switch=(LinearLayout) view.findViewById(R.id.active_ll_switch);
		active_iv_switch=(ImageView) view.findViewById(R.id.active_iv_switch);
		active_gv_switch=(GridView) view.findViewById(R.id.active_gv_switch);
		topbar_iv_left=(ImageView) view.findViewById(R.id.topbar_iv_left);
		topbar_tv_title=(TextView) view.findViewById(R.id.topbar_tv_title);
		topbar_iv_right=(ImageView) view.findViewById(R.id.topbar_iv_right);
		topbar_civ_photo=(CircleImageView) view.findViewById(R.id.topbar_civ_photo);

		active_ll_switch.setVisibility(View.GONE);
		topbar_tv_title.setText("临大");
		topbar_iv_right.setVisibility(View.GONE);
		topbar_iv_right.setImageResource(R.drawable.right_menu_icon);
		
		topbar_iv_left.setOnClickListener(this);
		topbar_iv_right.setOnClickListener(this);
		button_more_columns.setOnClickListener(this);
		active_iv_switch.setOnClickListener(this);
		topbar_civ_photo.setOnClickListener(this);
		
		active_gv_switch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions match title indexes because the grid adapter and the title strip
				// are both built from homeTitleBeans in the same order.
				int count=fragment_active_ll_title.getChildCount();
				View localView;
				for(int i=0;i<count;i++){
					localView=fragment_active_ll_title.getChildAt(i);
					if(i!=position){
						localView.setSelected(false);
					}else{
						localView.setSelected(true);
						// Moving the pager fires pageListener, which runs selectTab and scrolls
						// the strip, when the page actually changes.
						fragment_active_mViewPager.setCurrentItem(i);
					}
				}
				
				active_ll_switch.setVisibility(View.GONE);
			}
		});
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Titles must exist before initFragment runs, since its selectTab(0) reads the title views;
	 * with the order reversed the strip would have no children and the first title would be
	 * neither marked nor scrolled to.
	 */
	private void setChangelView() {
		initTabColumn();
		initFragment();
	}

	@Override
	public <T> void showMessage(int event, List<T> list) {
		switch (event) {
			case 0:
				active_progress.setVisibility(View.GONE);
				// The list is cast to ArrayList, so a caller passing another List type gets a
				// ClassCastException.
				homeTitleBeans=(ArrayList<HomeTitleBean>) list;;
				// For a null or empty list the progress view still hides, but nothing is rebuilt
				// and any earlier titles and pages stay.
				if(homeTitleBeans!=null && homeTitleBeans.size()!=0){
					setChangelView();
					gridviewAdapter = new HomeTitleGridviewAdapter(getActivity(), homeTitleBeans);
					active_gv_switch.setAdapter(gridviewAdapter);
				}
				
				break;
		}
	}
	
	/**
	 * 动态填充栏目title
	 */
	private void initTabColumn(){
		// Clearing first keeps a repeated call from adding a second set of titles.
		fragment_active_ll_title.removeAllViews();
		int count = homeTitleBeans.size();
		fragment_active_chsv.setParam(getActivity(), mScreenWidth, fragment_active_ll_title, shade_left, shade_right,ll_more_columns,fragment_active_rl_column);
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				params.leftMargin = 5;
				params.rightMargin = 5;
				TextView localTextView = new TextView(context);
				localTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
				//自定义textview样式，此处为背景
					localTextView.setBackgroundResource(R.drawable.home_title_bg);
				localTextView.setGravity(Gravity.CENTER);
				localTextView.setPadding(5, 5, 5, 5);
				// Each title's view id is its index; its clicks go to the listener set below, not
				// to this fragment's onClick.
				localTextView.setId(i);
				localTextView.setText(homeTitleBeans.get(i).getName());
					localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
				
				// Re-marks the previously selected index on a rebuild, though initFragment's
				// selectTab(0) runs right after and leaves only the first title selected.
				if (columnSelectIndex == i) {
					localTextView.setSelected(true);
				}
				localTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The tapped view is found by identity, and its position in the strip is
						// used as the page index.
						int count = fragment_active_ll_title.getChildCount();
						View localView;
						for(int i=0;i<count;i++){
							localView = fragment_active_ll_title.getChildAt(i);
							if(localView!=v){
								localView.setSelected(false);
							}else{
								localView.setSelected(true);
								fragment_active_mViewPager.setCurrentItem(i);
							}
						}
					}
				});
				fragment_active_ll_title.addView(localTextView, i ,params);
			}
	}
	
	/**
	 * 初始化栏目对应的fragment
	 */
	private void initFragment(){
		fragments.clear();// 清空
		int count = homeTitleBeans.size();
		
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			// Each page receives the entry's fid as "id", its name, and its index as "position".
			data.putString("id", homeTitleBeans.get(i).getFid());
			data.putString("name", homeTitleBeans.get(i).getName());
			data.putInt("position", i);
			// Only the first entry gets a FristFragment; every later entry gets a SecondFragment.
			if(i==0){
				System.out.println(i+"==="+homeTitleBeans.get(i).getName());
				FristFragment fristFragment=new FristFragment();
				fristFragment.setArguments(data);
				fragments.add(fristFragment);
			}else{
				SecondFragment secondFragment=new SecondFragment();
				secondFragment.setArguments(data);
				fragments.add(secondFragment);
			}
			
			
		}
		/**
		 * android.support.v4.app.FragmentManager 必须和
		 * android.support.v4.app.Fragment 配套使用
		 */
		AFragmentPagerAdapter  mAdapetr = new AFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
		fragment_active_mViewPager.setAdapter(mAdapetr);
		// The pager is set to page 0 before the listener is attached, so selectTab(0) is called
		// directly to mark and scroll to the first title.
		fragment_active_mViewPager.setCurrentItem(0);
		selectTab(0);
		fragment_active_mViewPager.setOnPageChangeListener(pageListener);
	}
	
	/**
	 * 当栏目项发生变化时候调用
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		/**
		 * 滑动状态改变时调用
		 */
		public void onPageScrollStateChanged(int state) {
						
		}

		/**
		 * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比 offsetPixels:当前页面偏移的像素位置
		 * 页面滚动时调用
		 */
		public void onPageScrolled(int position, float offset,
				int offsetPixels) {

		}
		public void onPageSelected(int position) {
			// Re-sets the page the pager just selected, then updates the title strip.
			fragment_active_mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};
	
	/**
	 * 选择的栏目
	 * 
	 * @param tab_postion
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < fragment_active_ll_title.getChildCount(); i++) {
			// Every pass reads the title at tab_postion, so the scroll target is the same each
			// time: the title's centre minus half the screen, e.g. left 648 and width 216 give
			// centre 756, minus 540 on a 1080 px screen, so the strip scrolls to x 216.
			View checkView = fragment_active_ll_title.getChildAt(tab_postion);
			int halfWidth = checkView.getMeasuredWidth()/2;
			int left = checkView.getLeft();
			int centre = left + halfWidth;
			int halfScreen = mScreenWidth / 2;//得到屏幕宽度的一半
			fragment_active_chsv.smoothScrollTo(centre - halfScreen, 0);//移动距离
		}
		for (int j = 0; j < fragment_active_ll_title.getChildCount(); j++) {
			View checkView = fragment_active_ll_title.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_iv_left:
			// Both the left icon and the avatar toggle the sliding menu, but only once
			// showMessage(1, ...) has stored it.
			case R.id.topbar_civ_photo:
				if(sm!=null){
					sm.toggle();
				}
				break;
			case R.id.button_more_columns:
				// Opens the grid switcher; active_iv_switch or a grid tap closes it again.
				active_ll_switch.setVisibility(View.VISIBLE);
				break;
			case R.id.active_iv_switch:
				active_ll_switch.setVisibility(View.GONE);
				break;
	
		}

	}
	
	@Override
	public <T> void showMessage(int event, T object) {
		switch (event) {
		case 1:
			// The object must be a SlidingMenu or the cast throws ClassCastException; other events
			// are ignored.
			sm=(SlidingMenu) object;
			break;
		default:
			break;
		}
	}



}
