/*
 * Home tab that shows a banner of ads rotating every five seconds above a paged topic list for one
 * board. It extends LazyFragment: onCreateView sets isPrepared and calls lazyLoad, which does
 * nothing until isVisible is true. lazyLoad then reads the board arguments once, starts a
 * scheduler and sends the banner and list requests. ScrollTask advances currentItem on the
 * scheduler thread and posts SWITCH_IMG to the handler, which moves the pager on the main thread.
 * MyPageChangeListener and the dot buttons keep currentItem, pager and dots in step. Pull-down
 * reloads page 1 and pull-up appends the next page while has_next is 1. onInvisible stops the
 * scheduler.
 */
package com.galnerex.linda.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galnerex.linda.LinDaApplication;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.FindActivity;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.adapter.ActiveListviewAdapter;
import com.galnerex.linda.adapter.ViewPagerListAdapter;
import com.galnerex.linda.bean.ActiveListBean;
import com.galnerex.linda.bean.HomeAdBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.LazyFragment;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FristFragment extends LazyFragment implements
		PullToRefreshView.OnRefreshListener {
	/**
	 * 轮播图片
	 */
	private ViewPager extend_vp_img;
	/**
	 * 轮播点
	 */
	private RadioGroup dotGroupButton;
	/**
	 * 轮播文字
	 */
	private TextView extend_tv_title;
	private Context context;
	/**
	 * 图片
	 */
	private List<View> imageViews;
	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader;
	private PullToRefreshView frist_p2rv;
	private ListView frist_lv;
	/**
	 * Banner entries. The handler looks up titles by currentItem, which relies on this list
	 * matching imageViews index for index.
	 */
	private List<HomeAdBean> homeAdBeans;
	private ActiveListviewAdapter adapter;
	private ArrayList<ActiveListBean> activeListBeans = new ArrayList<ActiveListBean>();
	/**
	 * Server flag where 1 means more pages exist. It stays 0 until the first list response, so a
	 * pull-up before then only shows the "all data fetched" toast.
	 */
	private int has_next;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * "0" marks the arguments as not yet read. Once read, a missing "name" leaves null here, and
	 * "0".equalsIgnoreCase(null) is false, so they are not read again.
	 */
	private String name = "0";
	/**
	 * A Handler built with no looper binds to the constructing thread's looper, here the main
	 * thread, so ScrollTask's messages update views safely.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SWITCH_IMG:
				// Moving the pager fires onPageSelected, which checks the matching dot.
				extend_vp_img.setCurrentItem(currentItem);
				extend_tv_title
						.setText(homeAdBeans.get(currentItem).getTitle());
				break;
			}

		}

	};
	public static final int SWITCH_IMG = 0;
	/**
	 * Index of the shown banner. ScrollTask writes it from the scheduler thread and onPageSelected
	 * writes it from the main thread.
	 */
	private int currentItem = 0;
	/**
	 * 当前页码
	 */
	private int page = 1;
	private MyLinearLayout frist_progress_bar;
	/**
	 * 图片显示配置
	 */
	private DisplayImageOptions options;
	private String id;
	/**
	 * Set only after the views exist, so a visibility callback that arrives before onCreateView
	 * cannot reach null views through lazyLoad.
	 */
	private boolean isPrepared;
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_frist, null);
		extend_vp_img = (ViewPager) view.findViewById(R.id.extend_vp_img);
		dotGroupButton = (RadioGroup) view.findViewById(R.id.dotGroupButton);
		extend_tv_title = (TextView) view.findViewById(R.id.extend_tv_title);
		frist_progress_bar = (MyLinearLayout) view
				.findViewById(R.id.frist_progress_bar);
		frist_p2rv = (PullToRefreshView) view.findViewById(R.id.frist_p2rv);
		frist_lv = (ListView) view.findViewById(R.id.frist_lv);
		context = getActivity();
		isPrepared = true;
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. EXACTLY scales images down
		// to the target view size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(R.drawable.default_img_icon)
				.showImageForEmptyUri(R.drawable.default_img_icon)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Covers the case where the fragment is already visible when its view is built. Later
		// visibility changes call lazyLoad through LazyFragment.
		lazyLoad();
		frist_p2rv.setOnRefreshListener(this);
		/*
		 * 点击事件
		 */
		frist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long itemId) {
				Intent intent = new Intent(context, InvitationActivity.class);
				// itemPosition is used directly as an index into activeListBeans, the same list
				// the adapter shows.
				intent.putExtra("id",
						activeListBeans.get(itemPosition).getTopic_id());
				getActivity().startActivity(intent);
			}
		});

		return view;
	}

	@Override
	protected void lazyLoad() {
		if (!isVisible) {
			return;
		}

		if ("0".equalsIgnoreCase(name)) {
			Bundle arguments = getArguments();
			// Without an arguments bundle the board id is "0", and that value is sent as boardId.
			id = arguments != null ? arguments.getString("id") : "0";
			name = arguments != null ? arguments.getString("name") : "0";
			position = arguments != null ? arguments.getInt("position") : 0;
			System.out.println("222name===" + name + position);
		}
		if (isPrepared) {
			// A new executor is created on every visible pass, and onInvisible shuts down the
			// current one. Ticks run at 1 s, then 6 s, 11 s and so on.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// 当Activity显示出来后，每五秒钟切换一次图片显示
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
					5, TimeUnit.SECONDS);
			getAd();
			getData();
		}
	}

	/**
	 * 获取列表数据
	 */
	private void getData() {
		// Resetting to 1 makes the next pull-up ask for page 2.
		page = 1;
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("boardId", id);
		RestClient.post(UrlUtil.topiclist(), params, context,
				new ResponseListener(getActivity(), frist_progress_bar) {

					@Override
					public void success(int arg0, Header[] arg1,
							JSONObject result) {
						try {
							// The list is cleared before parsing, so page 1 replaces the rows
							// instead of adding to them.
							activeListBeans.clear();
							String list = result.getString("list");
							has_next = result.getInt("has_next");
							activeListBeans
									.addAll(com.alibaba.fastjson.JSONObject.parseArray(list,
											ActiveListBean.class));
							adapter = new ActiveListviewAdapter(context,
									activeListBeans);
							frist_lv.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 销毁释放
	 */
	@Override
	protected void onInvisible() {
		// Null when lazyLoad never got past its checks. shutdown stops future ticks, though a tick
		// already running may still post one message.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onInvisible();

	}

	/**
	 * 获取广告位
	 */
	private void getAd() {
		RestClient.get(UrlUtil.getHomeAd(), context, new ResponseListener(
				context) {

			@Override
			public void success(int arg0, Header[] arg1, JSONObject result) {
				try {
					String json = result.getString("huandeng");
					// Old dots are removed before rebuilding, so a reload does not double them.
					dotGroupButton.removeAllViews();
					homeAdBeans = com.alibaba.fastjson.JSONObject.parseArray(json, HomeAdBean.class);
					// A fresh list each load, which ScrollTask reads for its size.
					imageViews = new ArrayList<View>();
					if (homeAdBeans != null) {
						for (int i = 0; i < homeAdBeans.size(); i++) {
							View imageLayout = View.inflate(context,
									R.layout.home_ad_pager_image, null);
							final ImageView imageView = (ImageView) imageLayout
									.findViewById(R.id.home_ad_image);
							final ProgressBar progressBar = (ProgressBar) imageLayout
									.findViewById(R.id.home_ad_loading);
							String iconUrl = homeAdBeans.get(i).getImgurl();
							// Sets the first entry's title on every pass, so the caption starts at
							// banner 0.
							extend_tv_title.setText(homeAdBeans.get(0)
									.getTitle());
							imageLoader.displayImage(iconUrl, imageView,
									options, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											progressBar
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											switch (failReason.getType()) {
											// On OUT_OF_MEMORY, both caches are cleared to free
											// space before later loads, and the failure image from
											// options is shown.
											case OUT_OF_MEMORY:
												ImageLoader.getInstance()
														.clearDiscCache();
												ImageLoader.getInstance()
														.clearMemoryCache();
												break;
											}
											progressBar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											if (loadedImage != null) {
												ImageView imageView = (ImageView) view;
												// Fades in only the first time a URL is displayed,
												// tracked in an application-wide set. Later displays
												// of the same URL appear with no animation.
												boolean firstDisplay = !LinDaApplication
														.getInstance().getDisplayedImages()
														.contains(imageUri);
												if (firstDisplay) {
													FadeInBitmapDisplayer.animate(
															imageView, 500); // 图片加载完成后渐入的动画时间
													LinDaApplication.getInstance().getDisplayedImages()
															.add(imageUri);
												}
											}
											progressBar
													.setVisibility(View.GONE);
										}
									});

							// 首页广告图点击事件
							final String idtype = homeAdBeans.get(i)
									.getIdtype().trim();
							final String url = homeAdBeans.get(i).getUrl();
							// This is the ad's target id. It shadows the board id field only
							// inside this loop.
							final String id = homeAdBeans.get(i).getId();
							final String title = homeAdBeans.get(i).getTitle();
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									if ("tid"
											.equalsIgnoreCase(idtype)) {
										intent.setClass(context,
												InvitationActivity.class);
										intent.putExtra("id", id);
										startActivity(intent);
									} else if ("url"
											.equalsIgnoreCase(idtype)) {
										intent.setClass(context,
												FindActivity.class);
										intent.putExtra("url", url);
										intent.putExtra("title", title);
										startActivity(intent);
									}
								}
							});

							final RadioButton dotButton = new RadioButton(
									context);
							// The id matches the page index, so check(0) selects the first dot.
							dotButton.setId(i);
							dotButton.setLayoutParams(new RadioGroup.LayoutParams(
									RadioGroup.LayoutParams.WRAP_CONTENT,
									RadioGroup.LayoutParams.WRAP_CONTENT));
							dotButton.setPadding(1, 1, 1, 1);
							dotButton.setButtonDrawable(R.drawable.dot_bg);
							// The tag holds the page index that the check listener moves the pager
							// to.
							dotButton.setTag(Integer.valueOf(i));
							dotButton
									.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(
												CompoundButton button,
												boolean checked) {
											if (checked) {
												extend_vp_img
														.setCurrentItem(((Integer) dotButton
																.getTag())
																.intValue());
											}
										}
									});
							dotGroupButton.addView(dotButton);

							// Called on every pass, but it always targets dot 0.
							dotGroupButton.check(0);

							// With a single banner the dots are hidden. INVISIBLE keeps their
							// space in the layout.
							if (homeAdBeans.size() == 1) {
								dotGroupButton.setVisibility(View.INVISIBLE);
							}
							imageViews.add(imageLayout);
						}
						// The adapter is set only after every page is built, so the pager never
						// sees a half-filled list.
						extend_vp_img.setAdapter(new ViewPagerListAdapter(
								imageViews));
						extend_vp_img
								.setOnPageChangeListener(new MyPageChangeListener());
					} else {
						return;
					}
				} catch (Exception e) {
				}

			}
		});

	}

	/**
	 * 顶端刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The request is sent after a one-second delay, and the old rows stay visible until the
		// response arrives.
		frist_p2rv.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				RequestParams params = new RequestParams();
				params.put("page", String.valueOf(page));
				params.put("boardId", id);
				RestClient.post(UrlUtil.topiclist(), params, context,
						new ResponseListener(getActivity(), frist_progress_bar) {

							@Override
							public void success(int arg0, Header[] arg1,
									JSONObject result) {
								try {
									activeListBeans.clear();
									String list = result.getString("list");
									has_next = result.getInt("has_next");
									activeListBeans
											.addAll(com.alibaba.fastjson.JSONObject
													.parseArray(
															list,
															com.galnerex.linda.bean.ActiveListBean.class));
									adapter = new ActiveListviewAdapter(
											context, activeListBeans);
									frist_lv.setAdapter(adapter);
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// In finally, so the header closes even when the "list" or
									// "has_next" key is missing.
									frist_p2rv.onHeaderRefreshComplete();
								}
							}

							@Override
							public void failed(int arg0, Header[] arg1,
									Exception arg2) {
								frist_p2rv.onHeaderRefreshComplete();
								super.failed(arg0, arg1, arg2);
							}
						});
			}
		}, 1000);

	}

	/**
	 * 底部刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Any value other than 1, including the initial 0, ends the pull-up without sending a
		// request.
		if (has_next != 1) {
			ToastUtils.show(context, "已获取全部数据");
			frist_p2rv.onFooterRefreshComplete();
		} else {
			frist_p2rv.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The page number is raised before the request, and each result is appended to
					// the current list. For example, after page 1, a pull loads page 2. A failed or
					// unparsable answer takes it back.
					page++;
					RequestParams params = new RequestParams();
					params.put("page", String.valueOf(page));
					params.put("boardId", id);
					RestClient
							.post(UrlUtil.topiclist(), params, context,
									new ResponseListener(getActivity()) {

										@Override
										public void success(int arg0,
												Header[] arg1,
												JSONObject result) {
											try {
												String list = result
														.getString("list");
												has_next = result
														.getInt("has_next");
												activeListBeans
														.addAll(com.alibaba.fastjson.JSONObject
																.parseArray(
																		list,
																		com.galnerex.linda.bean.ActiveListBean.class));
												// Updates the adapter set by the last page-1 load in
												// place, for example from 20 rows to 40 after page
												// 2.
												adapter.notifyDataSetChanged();
											} catch (JSONException e) {
												page--;
												e.printStackTrace();
											} finally {
												frist_p2rv
														.onFooterRefreshComplete();
											}

										}

										@Override
										public void failed(int arg0,
												Header[] arg1, Exception arg2) {
											page--;
											frist_p2rv.onFooterRefreshComplete();
											super.failed(arg0, arg1, arg2);
										}
									});
				}
			}, 1000);
		}
	}

	/**
	 * 轮播切换图片任务
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (extend_vp_img) {
				// 广告图尚未加载完成时跳过本次切换
				if (imageViews == null || imageViews.isEmpty()) {
					return;
				}
				// Wraps back to the start. With 3 images, index 2 becomes (2+1)%3 = 0. The empty
				// check above also avoids a modulo by zero.
				currentItem = (currentItem + 1) % imageViews.size();
				Message msg = Message.obtain();
				msg.what = SWITCH_IMG;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用 传递当前被选中的一个页面的position
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * 选中对应的轮播点
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeps a manual swipe in step with the timer, so the next tick moves on from the page
			// the user chose. Checking the dot sets the pager to this same page.
			currentItem = position;
			((RadioButton) dotGroupButton.getChildAt(position)).setChecked(true);
		}
	}
}
