/*
 * An Android screen for writing either a new forum post or a reply to an existing one, with an
 * emoji pager, photos from a picker or the camera, and an optional location label. Later steps
 * depend on earlier ones: loadViewLayout sets isReply, which findViewById reads; setListener
 * creates helpListener, which processLogic hands to the emoji pages. Photos live in the shared
 * static LinDaApplication.imageItems list; each change calls loading(), which compresses the
 * photos on a worker thread and posts the bitmaps to handler, which adds the thumbnails.
 * Publishing takes two requests: the photo upload returns URLs, and those URLs go into the JSON
 * body of the post or reply.
 */
package com.galnerex.linda.activiy;

import android.app.Dialog;
import android.content.Context;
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
import com.galnerex.linda.imageselectutils.SelectBoardActivity;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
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
 * Activity behind both the new-post and the reply flow, switched by the isReply intent extra.
 */
public class PublishActivity extends FragmentBaseActivity {
	private ImageView topbar_iv_left;
	private ImageView topbar_iv_right;
	private TextView topbar_tv_left;
	private TextView topbar_tv_title;
	private TextView topbar_tv_right;
	private TextView tv_location;
	private EditText et_publish_content;
	private EditText et_publish_title;
	private Button btn_biaoqing;
	private Button btn_tupian;
	private Button btn_add_pics;
	private LinearLayout ll_pics;
	private LinearLayout ll_vp_biaoqing;
	private boolean isReply;
	/**
	 * Stays empty until the intent or the board picker fills it; publishNote refuses to send while
	 * it is empty.
	 */
	private String boardId = "";
	private String boardName;// 板块名称
	private String tId = "0";// 版块帖子tid
	/**
	 * Camera output file chosen by photo(); onActivityResult reads it back for request code 2.
	 */
	private String path = "";
	private MyLinearLayout pb;
	int from;// 回帖详情页点击回复按钮，帖子发表成功后回到该详情页
	public LocationClient mLocationClient = null;// 定位控制器
	private HelpListener helpListener;
	private ArrayList<Fragment> pagerFragments;
    private ViewPager mViewPager;
	private FragmentViewPagerAdapter mViewPagerAdapter;
	private RadioGroup dotGroupButton;
	/**
	 * Read only when a post or reply is built, and sent only if the location label passes the
	 * checks there.
	 */
	public static String longitude = "";// 经度
	public static String latitude = "";// 纬度
	public static String myLocation = "";// 位置描述

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish);
		isReply = getIntent().getBooleanExtra("isReply", false);
		// Shares the application's location client, so tapping the location label starts that
		// shared client.
		mLocationClient = ((LinDaApplication) getApplication()).mLocationClient;
	}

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
		((LinDaApplication) getApplication()).mLocationResult = tv_location;
		et_publish_title = (EditText) findViewById(R.id.et_publish_title);
		// Replies have no title, so the title field is hidden and publishNote's title check never
		// applies to them.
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
	}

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
		
        //解决et事件与scrrollview的滚动事件冲突
		et_publish_content.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction()  ==  MotionEvent.ACTION_DOWN) {  
				    v.getParent().requestDisallowInterceptTouchEvent(true);  
				}  
				else if (e.getAction()  ==  MotionEvent.ACTION_MOVE) {  
				    v.getParent().requestDisallowInterceptTouchEvent(true);  
				}  
				else if (e.getAction()  ==  MotionEvent.ACTION_UP) {  

				}  
				// Returning false lets the EditText still handle the touch itself (cursor,
				// selection). Only the parent's interception is blocked.
				return false;
			}
		});
		
		
		// 添加表情回调接口
		helpListener = new HelpListener() {
			@Override
			public void onFaceSelected(Object object) {
				// The emoji goes to whichever field has focus. If neither has focus it is dropped.
				// The cast requires the pager to pass a SpannableString.
				if (et_publish_content.isFocused()) {
					et_publish_content.append((SpannableString) object);
				}
				//标题==========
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
		et_publish_content.setOnClickListener(this);//主文
		et_publish_title.setOnClickListener(this);//标题
		// Only a new post may change its board. A reply keeps the boardId it was opened with.
		if (!isReply) {
			topbar_tv_title.setOnClickListener(this);
		}
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {  
            @Override  
            public void onPageSelected(int position) {  
               // Works because initFacePager gives each dot a view id equal to its page index.
               dotGroupButton.check(position);  
            }  
            @Override  
            public void onPageScrolled(int position, float positionOffset,  
                            int positionOffsetPixels) {  
            }  
            @Override  
            public void onPageScrollStateChanged(int state) {  
            }  
        });  

		
	}
	@Override
	protected void processLogic() {
		// 清空图片集合
		LinDaApplication.imageItems.clear();
		// Starts with an empty image list, so nothing from an earlier visit to this screen is
		// shown or uploaded.
		FileUtils.deleteDir();
		//获取表情文件
		FaceUtil.getInstace().getFileText(context);
		// Must run after setListener, because every PagerFragment gets helpListener at
		// construction.
		initFacePager();

		Intent intent = getIntent();
		if (isReply) {
			// Both IDs come from the caller. tId is the thread being answered and replaces the "0"
			// default.
			boardId = intent.getStringExtra("boardId");
			tId = intent.getStringExtra("tId");
			from = intent.getIntExtra("from", 0);
			boardName = "回复";
			topbar_tv_title.setText(boardName);
		} else {
			boardId = intent.getStringExtra("boardId");
			boardName = intent.getStringExtra("boardName");
			from = intent.getIntExtra("from", 0);
			// With no board name passed in, the title invites the user to tap it and open the
			// board picker.
			if (TextUtils.isEmpty(boardName)) {
				topbar_tv_title.setText("选择板块");
			} else {
				topbar_tv_title.setText(boardName);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 3 is the board picker; only its result code 4 carries a chosen board.
		if (requestCode == 3) {
			if (resultCode == 4) {
				boardId = data.getStringExtra("boardId");
				boardName = data.getStringExtra("boardName");
				topbar_tv_title.setText(boardName);
			}
		}
		// The picker edits the shared list itself, so the thumbnails are rebuilt from the list as
		// it stands. The add button stays while fewer than 8 images are held: at 7 it shows, at 8
		// it hides.
		if (requestCode == 1&& resultCode == 1) {
			ll_pics.removeAllViews();
			loading();
			if (LinDaApplication.imageItems.size() < 8) {
				btn_add_pics.setVisibility(View.VISIBLE);
			} else {
				btn_add_pics.setVisibility(View.GONE);
			}
		}
		// 拍照返回
		if (requestCode == 2&& resultCode == RESULT_OK) {
			// Adds the camera photo at the path that photo() stored before launching the camera.
			ImageItem ii = new ImageItem();
			ii.imagePath = path;
			LinDaApplication.imageItems.add(ii);
			// The media-scanner broadcast makes the new photo visible to gallery apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(path);
			Uri contentUri = Uri.fromFile(f);
			intent.setData(contentUri);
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

	// The number of the latest loading() call; thumbnails of an earlier call are dropped.
	private int loads;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Drops bitmaps from an outdated loading() call. Example: after loads has reached
				// 2, a late message with arg1 1 is ignored, so thumbnails never appear twice.
				if (msg.arg1 != loads) {
					break;
				}
				AbsoluteLayout layout = (AbsoluteLayout) LayoutInflater.from(context).inflate(R.layout.image_publish_note, null);
				ImageView mImageView = (ImageView) layout.findViewById(R.id.iv_publish_note);
				ImageView imv_del = (ImageView) layout.findViewById(R.id.imv_del);
				mImageView.setImageBitmap((Bitmap) msg.obj);
				imv_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the thumbnail's position as the list index. This relies on the n-th
						// thumbnail standing for the n-th item in imageItems.
						int position = ll_pics.indexOfChild((View) v.getParent());
						ll_pics.removeViewAt(position);
						LinDaApplication.imageItems.remove(position);
						if (LinDaApplication.imageItems.size() < 8) {
							btn_add_pics.setVisibility(View.VISIBLE);
						} else {
							btn_add_pics.setVisibility(View.GONE);
						}
					}
				});
				ll_pics.addView(layout);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// Uses the overridden finish(), so the image list and the location reference are cleared
		// too.
		case R.id.topbar_tv_left:// 取消
			finish();
			break;
		case R.id.topbar_tv_title:// 选择版块
			Intent intent = new Intent(context, SelectBoardActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.topbar_tv_right:// 发布
			if (isReply) {
				replyNote();
			} else {
				publishNote();
			}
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
			// The label shows the in-progress text right away. Publishing treats that text as "no
			// location" until it is replaced.
			if (mLocationClient != null) {
				mLocationClient.start();
			}
			tv_location.setText("获取位置信息...");
			break;
			//点击了表情
		case R.id.btn_biaoqing:
			showOrHideFace();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish(), so the next visit also starts with no images.
		LinDaApplication.imageItems.clear();
		FileUtils.deleteDir();
		// The application no longer holds this screen's location label.
		((LinDaApplication) getApplication()).mLocationResult = null;
	}

	/**
	 * 在后台线程压缩已选图片并逐张交给handler显示
	 */
	public void loading() {
		// The thread works on a copy, as the main thread may change the list meanwhile.
		final List<ImageItem> items = new ArrayList<ImageItem>(LinDaApplication.imageItems);
		// Each call gets a new number. The handler later compares it with loads to keep only the
		// newest batch.
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				// This loop runs off the main thread.
				for (int i = 0; i < items.size(); i++) {
					try {
						ImageItem imageItem = items.get(i);
						String path = imageItem.imagePath;
						// Bitmaps are built in list order and posted through one handler, so
						// thumbnails arrive in the same order as the list.
						Bitmap bm = Bimp.revitionImageSize(path);
						// Takes the file name between the last "/" and the last ".", e.g.
						// "a/b/photo.jpg" gives "photo". publishNote and replyNote rebuild the
						// same name to find the file they upload.
						String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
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

	
	private void initFacePager(){
	    pagerFragments = new ArrayList<Fragment>();
	    List<List<ChatEmoji>> chatLists=FaceUtil.getInstace().getChatLists();
	    // 左右滑动的表情页面，最多三页
	    Log.i("msg", "size:"+chatLists.size());
	    int i = 0;
		for (List<ChatEmoji> chatLsit : chatLists) {
			// At most three pages are built. With five emoji lists, pages 0, 1 and 2 are made and
			// the other two lists are skipped.
			if (i <= 2) {
				PagerFragment fragment = new PagerFragment(chatLsit,helpListener);
				pagerFragments.add(fragment);
				// 添加每个点点到布局上
				RadioButton dotButton = new RadioButton(getApplicationContext());
				// The dot's id matches its page index, which lets onPageSelected check the dot by
				// position.
				dotButton.setId(i);
				dotButton.setLayoutParams(new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
				dotButton.setPadding(1, 1, 1, 1);
				dotButton.setButtonDrawable(R.drawable.dot_bg);
				dotButton.setTag(i);
				dotGroupButton.addView(dotButton);
				// 默认第一个点点有颜色
				dotGroupButton.check(0);
				i++;
			}
		}
		// The adapter is set only after every page and dot exists, so the pager and the dots start
		// out in step.
		mViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), pagerFragments);
		mViewPager.setAdapter(mViewPagerAdapter);
	}
	
	/**
	 * 将表情添加到编辑框
	 * 
	 * @param cs
	 */
	public void insertFace(SpannableString cs) {
		// Unlike helpListener, this always appends to the content field, whatever has focus.
		et_publish_content.append(cs);
	}
	
	
	private void showOrHideFace(){
		int	state=ll_vp_biaoqing.getVisibility();
    	// The button's selected state follows the panel: selected while the emoji panel shows.
    	// Hiding the panel toggles the soft keyboard back in its place.
    	if(state==View.VISIBLE){
    		btn_biaoqing.setSelected(false);
    		 ll_vp_biaoqing.setVisibility(View.GONE);
    		 InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
             imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    	}else{
    		//显示皮肤
    		btn_biaoqing.setSelected(true);
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        // The keyboard is hidden before the panel shows, so the two never take the space
	        // together.
	        imm.hideSoftInputFromWindow(ll_vp_biaoqing.getWindowToken(), 0); //隐藏键盘  	
            ll_vp_biaoqing.setVisibility(View.VISIBLE);  
    	}
	}
	// 图片点击事件
	private void showDialog() {
		LinearLayout loginLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_theme, null);
		// A translucent dialog at the bottom of the screen offers three choices: pick photos, take
		// a photo, or cancel. Each choice dismisses it.
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		Window window = dialog.getWindow();
		// 设置显示位置和动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(loginLayout);
		dialog.show();
		TextView photosTextView = (TextView) loginLayout.findViewById(R.id.tv_photos0);
		photosTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择图片
				Intent selectPicIntent = new Intent(context,ImageGridActivity.class);
				// Request code 1 matches the picker branch in onActivityResult.
				startActivityForResult(selectPicIntent, 1);
				dialog.dismiss();
			}

		});
		TextView tackPhotosTextView = (TextView) loginLayout.findViewById(R.id.tv_takePhotos0);
		tackPhotosTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍照
				photo();
				dialog.dismiss();
			}

		});

		TextView cancleButton = (TextView) loginLayout.findViewById(R.id.btn_cancle0);
		cancleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	}

	/**
	 * 使用照相机拍照获取图片
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // action
																				// is
																				// capture
		openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		StringBuffer sDir = new StringBuffer();
		// Photos go to a folder on external storage when it is mounted. Otherwise the folder is
		// built under the system root directory.
		if (hasSDcard()) {

			String sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			sDir.append(sdPath + "/" + "lindaquan/images");

		} else {
			String dataPath = Environment.getRootDirectory().getPath();
			sDir.append(dataPath + "/" + "lindaquan/images");
		}
		

		File fileDir = new File(sDir.toString());

		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		// Names the file after the current time in milliseconds, so each shot gets a new name.
		File file = new File(fileDir, String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera write the full image to this file, which request code 2
		// then reads through path.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 2);
	}

	// 是否有SD卡
	public static boolean hasSDcard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts. A read-only or missing card returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 发帖
	 */
	private void publishNote() {
		// Checks run in order: board, then title, then content. The first failure shows a toast
		// and nothing is sent.
		if (TextUtils.isEmpty(boardId)) {
			ToastUtils.show(context, "请选择板块");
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

		RequestParams params = new RequestParams();
		for (int i = 0; i < LinDaApplication.imageItems.size(); i++) {
			ImageItem imageItem = LinDaApplication.imageItems.get(i);
			String fName = imageItem.imagePath;
			String Str = fName.substring(fName.lastIndexOf("/") + 1,fName.lastIndexOf("."));
			File file;
			try {
				// Uploads the saved ".JPEG" copy under the same base name that loading() passed to
				// saveBitmap, numbered from 1: uploadFile_1, uploadFile_2, and so on.
				file = new File(FileUtils.SDPATH + Str + "." + "JPEG");
				params.put("uploadFile_" + (i + 1), file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		// First request: upload the images. The post itself is built and sent only in this
		// request's success callback.
		RestClient.post(
				UrlUtil.publishNotePics(boardId,
						PreferenceUtil.getString("token"),
						PreferenceUtil.getString("secret")),
				params,
				context,
				new ResponseListener(context, pb) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							// 上传后返回的图片地址
							String dataString = result.getJSONObject("body").getString("attachment");
							List<PicUrlBean> dataBeans = new ArrayList<PicUrlBean>();
							dataBeans = JSON.parseArray(dataString,PicUrlBean.class);

							// 组合相应的json串，为发帖做准备
							com.alibaba.fastjson.JSONObject jsonRequest = new com.alibaba.fastjson.JSONObject();
							com.alibaba.fastjson.JSONObject jsonBody = new com.alibaba.fastjson.JSONObject();
							com.alibaba.fastjson.JSONObject jsonJson = new com.alibaba.fastjson.JSONObject();

							// picUrl先加进去
							String content = "";
							// Builds the content as JSON array text. With URLs a and b and the
							// text hi it becomes
							// [{"type":1,"infor":"a"},{"type":1,"infor":"b"},{"type":0,"infor":"hi"}].
							// This text is then stored as a string value, not as a nested array.
							for (int i = 0; i < dataBeans.size(); i++) {
								String pic = "{\"type\":1,\"infor\":"
										+ "\"" + dataBeans.get(i).getUrlName() + "\"}";
								content += pic + ",";
							}
							// 文本加进去，转义后作为json字符串
							String text = "{\"type\":0,\"infor\":"
									+ JSON.toJSONString(et_publish_content.getText().toString())
									+ "}";
							content = "[" + content + text + "]";
							jsonJson.put("content", content);
							jsonJson.put("isHidden", 0);
							// boardId must be numeric here: Integer.valueOf throws otherwise, the
							// outer catch shows it, and no post is sent. Replies send fid as a
							// string.
							jsonJson.put("fid", Integer.valueOf(boardId));
							jsonJson.put("title", et_publish_title.getText()
									.toString());
							jsonJson.put("isOnlyAuthor", 0);
							// Location fields are sent only when the label holds text other than
							// the prompt, the in-progress text set on tap, the failure text or an
							// empty string.
							if (!"显示所在位置"
									.equals(tv_location.getText().toString())
									&& !"获取位置信息...".equals(tv_location.getText().toString())
									&& !"定位失败".equals(tv_location.getText().toString())
									&& !"".equals(tv_location.getText()
											.toString())
									&& tv_location.getText().toString() != null) {
								jsonJson.put("isShowPostion", 1);
								jsonJson.put("location", myLocation);
								jsonJson.put("longitude", longitude);
								jsonJson.put("latitude", latitude);
							} else {
								jsonJson.put("isShowPostion", 0);
							}
							jsonJson.put("aid", "");
							jsonJson.put("isAnonymous", 0);
							jsonJson.put("typeId", 2);
							// The final shape is {"body":{"json":{...fields...}}}.
							jsonBody.put("json", jsonJson);
							jsonRequest.put("body", jsonBody);
							RequestParams params = new RequestParams();
							// 字符编码
							String json = URLEncoder.encode(jsonRequest.toString(), "UTF-8").replaceAll("\\+", "%20");
							params.put("json", json);
							com.galnerex.linda.utils.Log.e("json", jsonRequest.toString());
							// Second request, with action "new", creates the post.
							RestClient.post(
									UrlUtil.publishNote2("new",
											PreferenceUtil.getString("token"),
											PreferenceUtil.getString("secret")),
									params, 
									context,
									new ResponseListener(context) {
										@Override
										public void success(int statusCode,
												Header[] headers,
												JSONObject result) {
											try {
												// Shows the server's errcode field as the toast
												// text.
												ToastUtils.show(
														context,
														result.getString(
																"errcode"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											Intent intent = new Intent();
											intent.putExtra("from", from);
											// Result code 400 with the from extra returns the user
											// to the screen that opened this one.
											setResult(400, intent);
											finish();
											// 清空图片集合
											LinDaApplication.imageItems.clear();
											FileUtils.deleteDir();
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(context, e.getMessage());
						}

					}
				});
	}

	/**
	 * 回复
	 */
	private void replyNote() {
		// A reply needs only content; the board and the title are not checked.
		if (TextUtils.isEmpty(et_publish_content.getText().toString())) {
			ToastUtils.show(context, "还是说些什么吧");
			return;
		}
		RequestParams params = new RequestParams();
		for (int i = 0; i < LinDaApplication.imageItems.size(); i++) {
			ImageItem imageItem = LinDaApplication.imageItems.get(i);
			String fName = imageItem.imagePath;
			String Str = fName.substring(fName.lastIndexOf("/") + 1,fName.lastIndexOf("."));
			File file;
			try {
				file = new File(FileUtils.SDPATH + Str + "." + "JPEG");
				params.put("uploadFile_" + (i + 1), file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		RestClient.post(
				UrlUtil.publishNotePics(boardId,
						PreferenceUtil.getString("token"),
						PreferenceUtil.getString("secret")),
				params,
				context,
				new ResponseListener(context, pb) {
					@Override
					public void success(int statusCode, Header[] headers, JSONObject result) {
						try {
							// 上传后返回的图片地址
							String dataString = result.getJSONObject("body").getString("attachment");
							List<PicUrlBean> dataBeans = new ArrayList<PicUrlBean>();
							dataBeans = com.alibaba.fastjson.JSON.parseArray(dataString,PicUrlBean.class);

							// 组合相应的json串，为回帖做准备
							com.alibaba.fastjson.JSONObject jsonRequest = new com.alibaba.fastjson.JSONObject();
							com.alibaba.fastjson.JSONObject jsonBody = new com.alibaba.fastjson.JSONObject();
							com.alibaba.fastjson.JSONObject jsonJson = new com.alibaba.fastjson.JSONObject();

							// picUrl先加进去
							String content = "";
							for (int i = 0; i < dataBeans.size(); i++) {
								String pic = "{\"type\":1,\"infor\":"+ "\"" + dataBeans.get(i).getUrlName() + "\"}";
								content += pic + ",";
							}
							// 文本加进去，转义后作为json字符串
							String text = "{\"type\":0,\"infor\":" + JSON.toJSONString(et_publish_content.getText().toString()) + "}";
							content = "[" + content + text + "]";
							jsonJson.put("content", content);
							jsonJson.put("isHidden", 0);
							// Unlike publishNote, fid is sent as the string boardId, and the
							// thread is named by tid.
							jsonJson.put("fid", boardId);
							// Replies are sent as plain replies: isQuote and replyId are fixed at
							// 0.
							jsonJson.put("isQuote", 0);
							jsonJson.put("isOnlyAuthor", 0);
							if (!"显示所在位置"
									.equals(tv_location.getText().toString())
									&& !"获取位置信息...".equals(tv_location.getText().toString())
									&& !"定位失败".equals(tv_location.getText().toString())
									&& !"".equals(tv_location.getText().toString())
									&& tv_location.getText().toString() != null) {
								jsonJson.put("isShowPostion", 1);
								jsonJson.put("location", myLocation);
								jsonJson.put("longitude",longitude);
								jsonJson.put("latitude", latitude);
							} else {
								jsonJson.put("isShowPostion", 0);
							}
							jsonJson.put("aid", "");
							jsonJson.put("tid", tId);
							jsonJson.put("replyId", 0);
							jsonJson.put("isAnonymous", 0);
							jsonBody.put("json", jsonJson);
							jsonRequest.put("body", jsonBody);
							RequestParams params = new RequestParams();
							// 字符编码
							String json = URLEncoder.encode(jsonRequest.toString(), "UTF-8").replaceAll("\\+", "%20");
							params.put("json", json);
							RestClient.post(
									UrlUtil.publishNote2("reply",
											PreferenceUtil.getString("token"),
											PreferenceUtil.getString("secret")),
									params,
									context,
									new ResponseListener(context) {
										@Override
										public void success(int statusCode,Header[] headers,JSONObject result) {
											// The result is set before finish(), so the caller
											// gets code 400 and the from extra even if reading
											// errcode fails.
											Intent intent = new Intent();
											intent.putExtra("from", from);
											setResult(400, intent);
											try {
												ToastUtils.show(context,result.getString("errcode"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											finish();
											// 清空图片集合
											LinDaApplication.imageItems.clear();
											FileUtils.deleteDir();
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(context, e.getMessage());
						}
					}
				});
	}

}
