/*
 * Composes and publishes a community post with a title, text, emoji, up to 8 pictures and an
 * optional location. The base activity's hooks build the views, wire listeners and read the board
 * or topic from the launching intent. Pictures are gathered in the application-wide
 * LinDaApplication.imageItems list from the gallery (request 1) or the camera (request 2), and
 * loading() turns that list into thumbnails on a worker thread that hands results to handler.
 * publishNote() first uploads the picture files, then sends the post JSON, which holds the
 * returned attachment names, to a second endpoint.
 */
package com.galnerex.linda.activiy;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.loopj.android.http.RequestParams;
import com.galnerex.linda.FragmentBaseActivity;
import com.galnerex.linda.LinDaApplication;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.CircleBoardSelectAdapter;
import com.galnerex.linda.adapter.CircleTopicPublishAdapter;
import com.galnerex.linda.bean.CircleFeileiBean;
import com.galnerex.linda.bean.CircleTopicsBean;
import com.galnerex.linda.imageselectutils.Bimp;
import com.galnerex.linda.imageselectutils.ChatEmoji;
import com.galnerex.linda.imageselectutils.FaceUtil;
import com.galnerex.linda.imageselectutils.FileUtils;
import com.galnerex.linda.imageselectutils.FragmentViewPagerAdapter;
import com.galnerex.linda.imageselectutils.HelpListener;
import com.galnerex.linda.imageselectutils.ImageGridActivity;
import com.galnerex.linda.imageselectutils.ImageItem;
import com.galnerex.linda.imageselectutils.PagerFragment;
import com.galnerex.linda.imageselectutils.PicUrlBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyGridView;
import com.galnerex.linda.widget.MyLinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selected board or topic is kept in boardId, filterType and filterId. The location fields are
 * static, so any code can write the latest location fix into them for publishNote() to send.
 */
public class CircleCommunityPublishActivity extends FragmentBaseActivity {

	private TextView topbar_tv_title;
	private ImageView topbar_iv_left;
	private TextView topbar_tv_left;
	private ImageView topbar_iv_right;
	private TextView topbar_tv_right;
	private TextView tv_location;
	private EditText et_publish_title;
	private EditText et_publish_content;
	private Button btn_biaoqing;
	private Button btn_tupian;
	private MyLinearLayout pb;
	private LinearLayout ll_pics;
	private Button btn_add_pics;
	private RadioGroup dotGroupButton;
	private ViewPager mViewPager;
	private ArrayList<Fragment> pagerFragments;
	private FragmentViewPagerAdapter mViewPagerAdapter;
	private LinearLayout ll_vp_biaoqing;
	private String boardId = "";
	private String tId = "0";
	private HelpListener helpListener;
	private boolean isReply;
	private CircleBoardSelectAdapter circleBoardSelectAdapter;
	private CircleTopicPublishAdapter circleTopicPublishAdapter;
	private MyGridView gv_board_name;
	private String path = "";
	private String boardName;
	public static String longitude = "";
	public static String latitude = "";
	public static String myLocation = "";
	public LocationClient mLocationClient = null;
	private String filterType;
	private String filterId;
	private List<CircleFeileiBean> circleFeileiBeans = new ArrayList<CircleFeileiBean>();
	private List<CircleTopicsBean> circleTopicsBeans = new ArrayList<CircleTopicsBean>();
	int from;

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_circle_publish);
		// The shared location client from the application is used here; the tv_location click
		// handler only starts it when it is not null.
		mLocationClient = ((LinDaApplication) getApplication()).mLocationClient;
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);

		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_iv_left.setVisibility(View.GONE);

		topbar_iv_right = (ImageView) findViewById(R.id.topbar_iv_right);
		topbar_tv_right = (TextView) findViewById(R.id.topbar_tv_right);
		topbar_tv_right.setVisibility(View.VISIBLE);

		topbar_tv_right.setText("发布");

		topbar_tv_right.setTextColor(Color.WHITE);

		topbar_tv_left = (TextView) findViewById(R.id.topbar_tv_left);
		topbar_tv_left.setVisibility(View.VISIBLE);
		topbar_tv_left.setText("取消");

		topbar_tv_left.setTextColor(Color.WHITE);
		tv_location = (TextView) findViewById(R.id.tv_location);
		((LinDaApplication) this.getApplication()).mLocationResult = tv_location;

		et_publish_title = (EditText) findViewById(R.id.et_publish_title);
		if (isReply) {
			et_publish_title.setVisibility(View.GONE);
		} else {
			et_publish_title.setVisibility(View.VISIBLE);
		}
		et_publish_content = (EditText) findViewById(R.id.et_publish_content);
		btn_biaoqing = (Button) findViewById(R.id.btn_biaoqing);
		btn_tupian = (Button) findViewById(R.id.btn_tupian);
		pb = (MyLinearLayout) findViewById(R.id.pb);
		ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		btn_add_pics = (Button) findViewById(R.id.btn_add_pics);
		dotGroupButton = (RadioGroup) findViewById(R.id.dotGroupButton);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		ll_vp_biaoqing = (LinearLayout) findViewById(R.id.ll_vp_biaoqing);
		gv_board_name = (MyGridView) findViewById(R.id.gv_board_name);
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		et_publish_title.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ll_vp_biaoqing.setVisibility(View.GONE);
				btn_biaoqing.setSelected(false);
			}
		});
		et_publish_content.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ll_vp_biaoqing.setVisibility(View.GONE);
				btn_biaoqing.setSelected(false);
			}
		});
		// Requesting that the parent not intercept on DOWN and MOVE lets the content field scroll
		// its own text inside a scrolling parent. Returning false leaves the touch to the
		// EditText's normal handling.
		et_publish_content.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});

		// The emoji pages call this with a SpannableString, and it goes to whichever field has
		// focus; if neither field is focused, the emoji is dropped.
		helpListener = new HelpListener() {
			@Override
			public void onFaceSelected(Object object) {
				if (et_publish_content.isFocused()) {
					et_publish_content.append((SpannableString) object);
				}
				if (et_publish_title.isFocused()) {
					et_publish_title.append((SpannableString) object);
				}
			}
		};
		tv_location.setOnClickListener(this);
		topbar_tv_left.setOnClickListener(this);
		topbar_tv_right.setOnClickListener(this);

		btn_biaoqing.setOnClickListener(this);
		btn_tupian.setOnClickListener(this);
		btn_add_pics.setOnClickListener(this);
		et_publish_content.setOnClickListener(this);
		et_publish_title.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// This works because initFacePager() gives each dot an id equal to its page index.
				dotGroupButton.check(position); // 选中第position个小圆点
			}
		});

	}

	/**
	 * 处理事务
	 */
	@Override
	protected void processLogic() {
		// The picture list and the cache directory are shared through static state, so leftovers
		// from an earlier screen are cleared first.
		LinDaApplication.imageItems.clear();
		FileUtils.deleteDir();
		FaceUtil.getInstace().getFileText(context);
		// helpListener is passed to every emoji page here, so setListener() must already have run.
		initFacePager();
		from = getIntent().getIntExtra("from", 0);

		// A filterType extra selects topic mode: a single topic built from filterId and boardName,
		// with boardId fixed to "78". Otherwise board mode builds a single board from the boardId
		// and boardName extras, and boardId takes that value.
		if (getIntent().getStringExtra("filterType") != null) {
			CircleTopicsBean topicsBean = new CircleTopicsBean();
			topicsBean.setClassificationType_id(getIntent().getStringExtra(
					"filterId"));
			topicsBean.setClassificationType_name(getIntent().getStringExtra(
					"boardName"));
			circleTopicsBeans.add(topicsBean);
			circleTopicPublishAdapter = new CircleTopicPublishAdapter(context,
					circleTopicsBeans);
			circleTopicPublishAdapter.setSelectedPosition(0);
			gv_board_name.setAdapter(circleTopicPublishAdapter);
			filterType = getIntent().getStringExtra("filterType");
			filterId = getIntent().getStringExtra("filterId");
			boardId = "78";
		} else {
			CircleFeileiBean circleFeileiBean = new CircleFeileiBean();
			circleFeileiBean
					.setFid(getIntent().getStringExtra("boardId"));
			circleFeileiBean.setName(getIntent()
					.getStringExtra("boardName"));
			circleFeileiBeans.add(circleFeileiBean);

			circleBoardSelectAdapter = new CircleBoardSelectAdapter(context,
					circleFeileiBeans);
			circleBoardSelectAdapter.setSelectedPosition(0);
			gv_board_name.setAdapter(circleBoardSelectAdapter);
			boardId = circleFeileiBeans.get(0).getFid();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the gallery picker, which reports success with result code 1 after updating
		// the shared list itself. The thumbnails are rebuilt from scratch, and the add button
		// shows only while fewer than 8 pictures are held. With 8 pictures, for example, it is
		// hidden.
		if (requestCode == 1 && resultCode == 1) {
			ll_pics.removeAllViews();
			loading();
			if (LinDaApplication.imageItems.size() < 8) {
				btn_add_pics.setVisibility(View.VISIBLE);
			} else {
				btn_add_pics.setVisibility(View.GONE);
			}
		}
		// For request 2 the camera has written its picture to the path that photo() chose. That
		// path becomes a new list entry, and the media scanner is told about the file so it can
		// appear in galleries.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			ImageItem takePhoto = new ImageItem();
			takePhoto.imagePath = path;
			LinDaApplication.imageItems.add(takePhoto);

			// 通知媒体库扫描新拍摄的照片
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(path));
			intent.setData(uri);
			context.sendBroadcast(intent);

			ll_pics.removeAllViews();
			loading();
			if (LinDaApplication.imageItems.size() < 8) {
				btn_add_pics.setVisibility(View.VISIBLE);
			} else {
				btn_add_pics.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_left:
			finish();
			break;
		case R.id.topbar_tv_right:
			publishNote();
			break;
		case R.id.et_publish_title:
			ll_vp_biaoqing.setVisibility(View.GONE);
			btn_biaoqing.setSelected(false);
			break;
		case R.id.et_publish_content:
			ll_vp_biaoqing.setVisibility(View.GONE);
			btn_biaoqing.setSelected(false);
			break;
		case R.id.btn_add_pics:
			showDialog();
			break;
		case R.id.tv_location:
			if (mLocationClient != null) {
				mLocationClient.start();
			}
			tv_location.setText("获取位置信息...");
			break;
		case R.id.btn_biaoqing:
			showOrHideFace();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// super.finish() runs before this cleanup, so the cleanup still happens after the activity
		// is marked as finishing.
		LinDaApplication.imageItems.clear();
		FileUtils.deleteDir();
		// The application no longer holds this screen's location label.
		((LinDaApplication) getApplication()).mLocationResult = null;
	}

	public void loading() {
		// The thread works on a copy, as the main thread may change the list meanwhile.
		final List<ImageItem> items = new ArrayList<ImageItem>(LinDaApplication.imageItems);
		// Each call takes a new number. If the gallery returns twice in a row, the first thread's
		// messages carry 1 while loads is 2, so handler drops them.
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < items.size(); i++) {
					try {
						ImageItem imageItem = items
								.get(i);
						String path = imageItem.imagePath;
						// Each picture is shrunk and then saved under its base name. For
						// "/sd/images/1500.jpg" the name is "1500", which publishNote() later
						// looks for in FileUtils.SDPATH. An IOException skips only that picture.
						Bitmap bm = Bimp.revitionImageSize(path);
						String newStr = path.substring(
								path.lastIndexOf("/") + 1,
								path.lastIndexOf("."));
						FileUtils.saveBitmap(bm, newStr);
						Message message = new Message();
						message.what = 1;
						// The message carries the bitmap and the number of this call.
						message.obj = bm;
						message.arg1 = load;
						handler.sendMessage(message);
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// The number of the latest loading() call; thumbnails of an earlier call are dropped.
	private int loads;

	/**
	 * The handler is created when the activity is constructed, so it is bound to the main thread's
	 * looper and handleMessage runs where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Comparing with loads here is done on the main thread, where loads is also
				// incremented, so stale results are told apart without extra locking.
				if (msg.arg1 != loads) {
					break;
				}
				AbsoluteLayout pic = (AbsoluteLayout) LayoutInflater.from(
						context).inflate(R.layout.image_publish_note, null);
				ImageView mImageView = (ImageView) pic
						.findViewById(R.id.iv_publish_note);
				ImageView imv_del = (ImageView) pic.findViewById(R.id.imv_del);

				mImageView
						.setImageBitmap((Bitmap) msg.obj);
				imv_del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing by child index only keeps ll_pics and imageItems in step if
						// thumbnails were added in list order. loading() sends one message per
						// item in order, and only the latest call's are shown, which keeps that
						// true.
						int position = ll_pics.indexOfChild((View) v
								.getParent());
						ll_pics.removeViewAt(position);
						// Removing from the shared list keeps publishNote() from uploading a
						// picture the user deleted. The add button then reappears once the count
						// drops below 8.
						LinDaApplication.imageItems.remove(position);
						if (LinDaApplication.imageItems.size() < 8) {
							btn_add_pics.setVisibility(View.VISIBLE);
						} else {
							btn_add_pics.setVisibility(View.GONE);
						}

					}
				});
				ll_pics.addView(pic);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化表情面板内容
	 * */
	private void initFacePager() {

		pagerFragments = new ArrayList<Fragment>();
		List<List<ChatEmoji>> chatLists = FaceUtil.getInstace().getChatLists();
		Log.i("msg", "size:" + chatLists.size());

		int pageIndex = 0;
		for (List<ChatEmoji> ls : chatLists) {
			// Only the first three emoji groups become pages; any further groups are ignored.
			if (pageIndex > 2) {
				break;
			}
			PagerFragment fragment = new PagerFragment(ls, helpListener);
			pagerFragments.add(fragment);

			RadioButton dotButton = new RadioButton(getApplicationContext()); // 创建导航小圆点
			// The dot's id and tag equal its page index, which is how onPageSelected maps a page
			// back to its dot.
			dotButton.setId(pageIndex);
			dotButton.setLayoutParams(new RadioGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			dotButton.setPadding(1, 1, 1, 1);

			dotButton.setButtonDrawable(R.drawable.dot_bg);
			dotButton.setTag(pageIndex);
			dotGroupButton.addView(dotButton); // 将小圆点添加到radiogroup中

			// Checking dot 0 on every pass leaves the first dot selected once the loop ends.
			dotGroupButton.check(0);
			pageIndex++;
		}

		mViewPagerAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), pagerFragments);
		mViewPager.setAdapter(mViewPagerAdapter);

	}

	/**
	 * Unlike helpListener, this always appends to the content field, whichever field has focus.
	 */
	public void insertFace(SpannableString cs) {
		et_publish_content.append(cs);
	}

	/**
	 * 显示或隐藏表情面板
	 * */
	private void showOrHideFace() {

		// An open panel is closed and the keyboard toggled back. A closed panel is opened after
		// hiding the keyboard so the two do not overlap.
		int state = ll_vp_biaoqing.getVisibility();
		if (state == View.VISIBLE) {
			btn_biaoqing.setSelected(false);
			ll_vp_biaoqing.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
					.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

		} else {
			btn_biaoqing.setSelected(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ll_vp_biaoqing.getWindowToken(), 0); // 隐藏软键盘
			ll_vp_biaoqing.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 弹出选择图片来源的对话框
	 */
	private void showDialog() {

		// The chooser slides in at the bottom of the screen and offers the gallery, the camera or
		// cancel. Each choice dismisses the dialog after it acts.
		LinearLayout loginLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_theme, null);
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(loginLayout);
		dialog.show();
		// 相册选择图片
		TextView photosTextView = (TextView) loginLayout
				.findViewById(R.id.tv_photos0);
		photosTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageGridActivity.class);
				// Request code 1 must match the gallery branch of onActivityResult.
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		// 拍摄照片
		TextView tackPhotosTextView = (TextView) loginLayout
				.findViewById(R.id.tv_takePhotos0);
		tackPhotosTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				dialog.dismiss();
			}
		});
		// 取消
		TextView cancleButton = (TextView) loginLayout
				.findViewById(R.id.btn_cancle0);
		cancleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		openCameraIntent
				.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		StringBuffer sDir = new StringBuffer();
		// 根据sd卡是否存在创建文件夹
		if (hasSDcard()) {
			sDir.append(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/lindaquan/images");
		} else {
			String dataPath = Environment.getRootDirectory().getPath();
			sDir.append(dataPath + "/lindaquan/images");
		}

		File fileDir = new File(sDir.toString());
		if (!fileDir.exists())
			fileDir.mkdirs();
		// 设置照片名
		File file = new File(fileDir, String.valueOf(System
				.currentTimeMillis())
				+ ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 2);
	}

	public static boolean hasSDcard() {
		String status = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts; a card that is read-only or absent returns false.
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	private void publishNote() {
		// The checks run in this order and stop at the first failure, with a toast for a missing
		// board, title or text. A boardId of "0" also counts as no board chosen.
		if (TextUtils.isEmpty(boardId)) {
			ToastUtils.show(context, "请选择分类");
			return;
		}
		if (TextUtils.isEmpty(et_publish_title.getText().toString())) {
			ToastUtils.show(context, "请给您的帖子加个标题");
			return;
		}
		if (TextUtils.isEmpty(et_publish_content.getText().toString())) {
			ToastUtils.show(context, "还是说些什么吧");
			return;
		}

		if (!"0".equals(boardId)) {

			RequestParams params = new RequestParams();
			for (int i = 0; i < LinDaApplication.imageItems.size(); i++) {
				ImageItem imageItem = LinDaApplication.imageItems.get(i);
				// The base name, such as "1500" for ".../1500.jpg", points to the shrunk copy that
				// loading() saved. Files are sent as uploadFile_1, uploadFile_2 and so on, in list
				// order.
				String Str = imageItem.imagePath.substring(
						imageItem.imagePath.lastIndexOf("/") + 1,
						imageItem.imagePath.lastIndexOf("."));
				try {
					File file = new File(FileUtils.SDPATH + Str + ".JPEG");
					params.put("uploadFile_" + (i + 1), file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			// Publishing takes two requests. This one uploads the pictures with the board and
			// topic ids, and its success handler builds and sends the post itself.
			RestClient.post(UrlUtil.publishNotePics2(boardId,
					PreferenceUtil.getString("token"),
					PreferenceUtil.getString("secret"),filterType,filterId),
					params, context, new ResponseListener(context, pb) {
						@Override
						public void success(int statusCode, Header[] headers,
								JSONObject result) {

							try {
								// The server returns the stored pictures as a JSON array under
								// body.attachment; each entry's urlName is placed in the post
								// content.
								String listString = result.getJSONObject("body")
										.getString("attachment");
								List<PicUrlBean> picUrlBeans = new ArrayList<PicUrlBean>();
								picUrlBeans = JSON.parseArray(listString,
										PicUrlBean.class);

								com.alibaba.fastjson.JSONObject jsonUpload = new com.alibaba.fastjson.JSONObject();
								com.alibaba.fastjson.JSONObject jsonBody = new com.alibaba.fastjson.JSONObject();
								com.alibaba.fastjson.JSONObject jsonJson = new com.alibaba.fastjson.JSONObject();

								String contents = "";
								// The content is a JSON array in a string. Two pictures a and b
								// with the text hi give
								// [{"type":1,"infor":"a"},{"type":1,"infor":"b"},{"type":0,"infor":"hi"}].
								// Only the text goes through toJSONString, which quotes and
								// escapes it.
								for (int i = 0; i < picUrlBeans.size(); i++) {
									String content1 = "{\"type\":1,\"infor\":\""
											+ picUrlBeans.get(i).getUrlName()
											+ "\"}";
									contents = contents + content1 + ",";
								}
								String content2 = "{\"type\":0,\"infor\":"
										+ JSON.toJSONString(et_publish_content.getText()
												.toString()) + "}";
								contents = "[" + contents + content2 + "]";

								jsonJson.put("content", contents);
								jsonJson.put("isHidden", 0);
								// A non-numeric boardId throws NumberFormatException here. The
								// outer catch shows it, and the post is not sent.
								jsonJson.put("fid", Integer.valueOf(boardId));
								jsonJson.put("title", et_publish_title.getText()
										.toString());
								jsonJson.put("isOnlyAuthor", 0);

								// The location is sent only when the label holds a real result.
								// The hint text, the in-progress text, the failure text or an
								// empty label all mean isShowPostion 0.
								if ("显示所在位置".equals(tv_location.getText()
										.toString())
										|| "获取位置信息...".equals(tv_location.getText().toString())
										|| "定位失败".equals(tv_location.getText()
												.toString())
										|| "".equals(tv_location.getText()
												.toString())
										|| tv_location.getText().toString() == null) {
									jsonJson.put("isShowPostion", 0);
								} else {
									jsonJson.put("isShowPostion", 1);
									jsonJson.put("location", myLocation);
									jsonJson.put("longitude", longitude);
									jsonJson.put("latitude", latitude);
								}
								jsonJson.put("aid", "");
								jsonJson.put("isAnonymous", 0);

								jsonJson.put("typeId", filterId);
								jsonBody.put("json", jsonJson);
								jsonUpload.put("body", jsonBody);

								RequestParams params = new RequestParams();
								// URLEncoder turns spaces into "+", and the replacement changes
								// them to "%20". A literal plus in the text is already "%2B", so
								// it is not affected.
								params.put("json", URLEncoder
										.encode(jsonUpload.toString(), "UTF-8")
										.replaceAll("\\+", "%20"));
								com.galnerex.linda.utils.Log.e("json",
										jsonUpload.toString());

								// The second request posts the encoded JSON to publishNote2 with
								// the "new" action and the user's stored token and secret.
								RestClient
										.post(UrlUtil.publishNote2(
												"new",
												PreferenceUtil
														.getString("token"),
												PreferenceUtil
														.getString("secret")),
												params,context,
												new ResponseListener(context) {
													@Override
													public void success(
															int statusCode,
															Header[] headers,
															JSONObject result) {
														try {
															// The server's errcode value is shown as the toast
															// text, whatever it is. The screen then closes in
															// all cases.
															ToastUtils.show(
																			context,
																			result.getString(
																			"errcode"));

														} catch (JSONException e) {
															e.printStackTrace();
														}
														
														final Intent intent = new Intent();
														// Result code 400 passes back the origin value from
														// the launching intent and its currentitem extra,
														// which defaults to 1.
														intent.putExtra("from", from);
														intent.putExtra("currentitem", getIntent().getIntExtra("currentitem", 1));
														setResult(400, intent);
														finish();
														LinDaApplication.imageItems
																.clear();
														FileUtils.deleteDir();
													}
												});
							} catch (Exception e) {
								// Any failure while building the post, such as a missing
								// attachment key or a bad boardId, is shown as a toast, and the
								// second request is not sent.
								e.printStackTrace();
								ToastUtils.show(context, e.getMessage());
							}

						}
					});
		} else {

			// Reached only when boardId is "0".
			ToastUtils.show(context, "请选择分类");
		}
	}

}
