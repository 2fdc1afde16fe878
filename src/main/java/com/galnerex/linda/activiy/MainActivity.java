/*
 * Runs the main screen: five tab fragments declared in the layout, switched by five tab buttons,
 * with a sliding side menu that hosts MenuFragment. onCreate sets image display options, checks
 * for a new background image, builds the menu with scale animations, binds fragments and buttons
 * by index 0 to 4, shows tab 0 and loads the home titles for mainFListener. Tab 3 needs a stored
 * token; without one, LoginActivity is started with request code 300, and onActivityResult then
 * shows the requested tab or refreshes fragments when it returns 400. mFragments, mTabButtons,
 * title and both image arrays share one index order.
 */
package com.galnerex.linda.activiy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galnerex.linda.R;
import com.galnerex.linda.bean.HomeTitleBean;
import com.galnerex.linda.fragment.CircleFragment;
import com.galnerex.linda.fragment.CommunityFragment;
import com.galnerex.linda.fragment.MenuFragment;
import com.galnerex.linda.inte.MainFListener;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.DownLoadFile;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.NativeTabButton;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	private Fragment[] mFragments;

	private NativeTabButton[] mTabButtons;
	private SlidingMenu sm;
	private int[] title = { R.string.tab_active_title, R.string.tab_community_title,
			R.string.tab_circle_title, R.string.tab_chat_title,
			R.string.tab_find_title };

	private int[] unCheckImage = { R.drawable.tab_active_nor,
			R.drawable.tab_commify_nor, R.drawable.tab_circle_nor,
			R.drawable.tab_chat_nor, R.drawable.tab_find_nor };

	private int[] checkImage = { R.drawable.tab_active_sel,
			R.drawable.tab_commify_sel, R.drawable.tab_circle_sel,
			R.drawable.tab_chat_sel, R.drawable.tab_find_sel };

	private Context context = this;

	/**
	 * Index of the shown tab. It stays 0 until setFragmentShow or a login result changes it, and
	 * that is what lets onAttachFragment pick mainFListener during startup.
	 */
	private int currentIndex;

	private List<HomeTitleBean> homeTitleBeans;
	
	private MenuFragment menuF;
	
	/**
	 * Assigned in onAttachFragment rather than here. onCreate calls it right after the layout is
	 * inflated, so a fragment attached by then must implement MainFListener.
	 */
	private MainFListener mainFListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// Neither memory nor disk caching is enabled, so each display request fetches the image
		// again. Failures and empty URIs fall back to the default image.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(false)
				.showImageOnFail(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		getData();
		// requestWindowFeature must come before setContentView, which is why it sits ahead of the
		// layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		setBehindContentView(R.layout.menu_frame);
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menuF = new MenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menuF).commit();
		sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(false);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.setBackgroundResource(R.drawable.menu_left_bk);
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu layer grows from 0.75 to 1.0 as it opens. At percentOpen 0.5, scale =
				// 0.5*0.25 + 0.75 = 0.875, with the pivot half a canvas width to the left of the
				// canvas.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}

		});
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The content layer shrinks from 1.0 to 0.75 as the menu opens, pivoting on its
				// left edge at mid-height. At 0.5 open it is 1 - 0.125 = 0.875.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}

		});
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
				menuF.data(5);
			}
		});
		// This uses mainFListener before any tab is shown, so it must already be set by a fragment
		// attached while the layout was inflated; otherwise this call throws NullPointerException.
		mainFListener.showMessage(1, sm);
		mFragments = new Fragment[5];
		mFragments[0] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_active);
		mFragments[1] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_community);
		mFragments[2] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_circle);
		mFragments[3] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_chat);
		mFragments[4] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_find);
		mTabButtons = new NativeTabButton[5];
		mTabButtons[0] = (NativeTabButton) findViewById(R.id.tab_button_active);
		mTabButtons[1] = (NativeTabButton) findViewById(R.id.tab_button_community);
		mTabButtons[2] = (NativeTabButton) findViewById(R.id.tab_button_circle);
		mTabButtons[3] = (NativeTabButton) findViewById(R.id.tab_button_chat);
		mTabButtons[4] = (NativeTabButton) findViewById(R.id.tab_button_find);
		// Each button takes its title, index and both images from the same position in the
		// parallel arrays.
		for (int i = 0; i < 5; i++) {
			mTabButtons[i].setTitle(getString(title[i]));
			mTabButtons[i].setIndex(i);
			mTabButtons[i].setSelectedImage(getResources().getDrawable(
					checkImage[i]));
			mTabButtons[i].setUnselectedImage(getResources().getDrawable(
					unCheckImage[i]));
		}

		// Startup shows tab 0, which setFragmentShow never gates behind login.
		setFragmentShow(0);

		RestClient.get(UrlUtil.getHomeTitle(), context,
				new ResponseListener(context) {

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							String topforum = result.getString("topforum");
							// "topforum" holds a JSON array as a string. It is parsed with
							// fastjson into beans and handed to the listener with code 0, while
							// code 1 was used earlier for the sliding menu.
							homeTitleBeans = com.alibaba.fastjson.JSONObject.parseArray(topforum,
									HomeTitleBean.class);
							mainFListener.showMessage(0, homeTitleBeans);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	protected void onResume() {
		if(!TextUtils.isEmpty(PreferenceUtil.getString("avatar"))){
			// The time query makes the URI differ on every resume, so the avatar is requested
			// afresh and AnimateFirstDisplayListener treats each load as a first display and fades
			// it in. The target view is looked up inside tab 0's fragment view.
			imageLoader.displayImage(PreferenceUtil.getString("avatar") + "?time=" + System.currentTimeMillis(), (ImageView) mFragments[0].getView().findViewById(R.id.topbar_civ_photo),
					options, animateFirstListener);
		}
		super.onResume();
	}

	/**
	 * Only tab 3 is gated. With no token it opens LoginActivity with from=3 and leaves the current
	 * tab and buttons unchanged. LoginActivity echoes from=3 back, so onActivityResult can show
	 * that tab afterwards.
	 */
	public void setFragmentShow(int which) {
		if (which == 3) {
			String token = PreferenceUtil.getString("token");
			if (TextUtils.isEmpty(token)) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("from", which);
				startActivityForResult(intent, 300);
				return;
			}
		}
		// Hiding all five and showing one in a single transaction means the previously visible tab
		// never has to be known.
		getSupportFragmentManager().beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]).hide(mFragments[4]).show(mFragments[which])
				.commit();

		mTabButtons[0].setSelectedButton(false);
		mTabButtons[1].setSelectedButton(false);
		mTabButtons[2].setSelectedButton(false);
		mTabButtons[3].setSelectedButton(false);
		mTabButtons[4].setSelectedButton(false);
		currentIndex = which;
		mTabButtons[which].setSelectedButton(true);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Every fragment attached while currentIndex is 0 is tried as a MainFListener. One that
		// implements it replaces the previous value, and the ClassCastException from one that
		// doesn't is swallowed.
		try{
			if(currentIndex == 0)
				mainFListener = ((MainFListener)fragment);
		}catch(Exception e){
			
		}
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A "from" above 4 names no tab, so only the menu, community and circle data are
		// refreshed. Otherwise tab "from" is shown. For example, from=3 after a chat-tab login
		// shows the chat tab and refreshes community and circle, with currentitem defaulting to 1
		// because LoginActivity does not send it.
		if (requestCode == 300 && resultCode == 400) {
			int from = data.getIntExtra("from", 0);
			if (from > 4) {
				menuF.data(from);
				((CommunityFragment) mFragments[1]).getData();
				((CircleFragment)mFragments[2]).refreshData(data.getIntExtra("currentitem", 1));
			} else {
				int isfrommyfocus = data.getIntExtra("isfrommyfocus", 0);
				// Results can arrive before the activity has resumed, when a plain commit may
				// throw IllegalStateException, so this path commits allowing state loss.
				getSupportFragmentManager().beginTransaction().hide(mFragments[0])
						.hide(mFragments[1]).hide(mFragments[2])
						.hide(mFragments[3]).hide(mFragments[4]).show(mFragments[from])
						.commitAllowingStateLoss();
				mTabButtons[0].setSelectedButton(false);
				mTabButtons[1].setSelectedButton(false);
				mTabButtons[2].setSelectedButton(false);
				mTabButtons[3].setSelectedButton(false);
				mTabButtons[4].setSelectedButton(false);
				currentIndex = from;
				mTabButtons[from].setSelectedButton(true);
				// Only a return to the community tab passes isfrommyfocus on.
				if(from == 1){
					((CommunityFragment) mFragments[1]).getDataFromLogin(isfrommyfocus);
				}else{
					((CommunityFragment) mFragments[1]).getData();
					((CircleFragment)mFragments[2]).refreshData(data.getIntExtra("currentitem", 1));
				}
				
			}
		} else if (requestCode == 500) {
			// Request 500 refreshes the menu and community data whatever the result code was.
			menuF.data(11);
			((CommunityFragment) mFragments[1]).getData();
		} else if (requestCode == 503) {
			// Results for 503 are forwarded unchanged to the chat tab's fragment.
			mFragments[3].onActivityResult(requestCode, resultCode, data);
		}

		// This is checked apart from the chain above. A successful result's "result" extra is
		// opened as a URI with ACTION_VIEW. Missing extras, or no app to handle the URI, end in
		// the catch with only a stack trace.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				try {
					String result = data.getExtras().getString("result");
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(result);
					intent.setData(content_url);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Reloads the community tab through its login path with isfrommyfocus fixed at 1.
	 */
	public void refreshMyFocus(){
		((CommunityFragment) mFragments[1]).getDataFromLogin(1);
	}
	
	
	@Override
	public void onClick(View v) {
	}
	
	
	
	/**
	 * Fetches background info and downloads info.url only when it is non-empty and differs from
	 * the stored "backgroundimage" preference. A missing or null info or url leaves everything as
	 * it is.
	 */
	private void getData() {
		RestClient.get(UrlUtil.getbk(), context, new ResponseListener(context) {
			@Override
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				if(result.has("info") && !result.isNull("info")){
					try {
						JSONObject info = result.getJSONObject("info");
						if(info.has("url") && !info.isNull("url")){
							String url = info.getString("url");
							String bk = PreferenceUtil.getString("backgroundimage");
							if(!TextUtils.isEmpty(url) && !url.equals(bk)){
								DownLoadFile file = new DownLoadFile(url);
								file.getFile();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list remembers shown URIs across all instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	
}
