/*
 * Lets the user write a circle post: choose a board from a server-fetched grid, type a title and
 * body, insert emoji from a paged panel, attach photos from a gallery picker or the camera, and
 * optionally show a location. Picked photos live in the shared LinDaApplication.imageItems list.
 * loading() saves a copy of each off the main thread, and the handler adds one thumbnail per image
 * in list order. Publishing is two chained posts: the saved copies are uploaded first, then the
 * returned picture URLs and the body text form the content of a second post that creates the note.
 * processLogic and finish both clear imageItems and the FileUtils directory, so picks never carry
 * over between visits.
 */
package com.galnerex.linda.activiy;

import android.app.Activity;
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
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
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
import com.galnerex.linda.bean.CircleFeileiBean;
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
 * Holds the compose form; its FragmentBaseActivity hooks set the layout, bind the views, wire the
 * listeners and start the board and emoji loading.
 */
public class CirclePublishActivity extends FragmentBaseActivity {

    private Button btn_add_pics;
    private TextView tv_location;
    private Button btn_biaoqing;
    private Button btn_tupian;
    private RadioGroup dotGroupButton;
    private ViewPager mViewPager;
    private LinearLayout ll_vp_biaoqing;
    private EditText et_publish_content;
    private EditText et_publish_title;
    private boolean isReply;
    private LinearLayout ll_pics;
    /**
     * Fid of the chosen grid item; it stays empty until a board is tapped, and publishNote refuses
     * to send while it is empty or "0".
     */
    private String boardId = "";
    private MyGridView gv_board_name;
    private CircleBoardSelectAdapter circleBoardSelectAdapter;
    private MyLinearLayout pb;
    private String tId = "0";

    /**
     * Absolute path of the file the camera is asked to write; photo() sets it just before
     * launching, and onActivityResult reads it back for request code 2.
     */
    private String path = "";

    private TextView topbar_tv_title;
    private ImageView topbar_iv_left;
    private ImageView topbar_iv_right;
    private TextView topbar_tv_right;
    private TextView topbar_tv_left;

    /**
     * Coordinates and place name sent with the post when a location is shown; this activity only
     * reads these statics, in publishNote.
     */
    public static String longitude = "";
    public static String latitude ="";
    public static String myLocation ="";
    /**
     * Shared location client taken from the application in loadViewLayout; it is started when the
     * location label is tapped.
     */
    public LocationClient mLocationClient = null;

    /**
     * Value of the "from" extra, 0 by default, handed back in the result intent after a successful
     * post.
     */
    int from;

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_circle_publish);

        // Reuses the application's LocationClient rather than creating one; onClickEvent checks it
        // for null before starting it.
        mLocationClient = ((LinDaApplication) getApplication()).mLocationClient;
    }

    /**
     * Boards returned by selectBoard; grid positions index into this list, so the grid adapter
     * must be built from this same list.
     */
    private List<CircleFeileiBean> circleFeileiBeans = new ArrayList<CircleFeileiBean>();

    @Override
    protected void findViewById() {

        topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
        topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
        topbar_iv_left.setVisibility(View.GONE);
        topbar_iv_right = (ImageView) findViewById(R.id.topbar_iv_right);
        topbar_tv_right = ((TextView) findViewById(R.id.topbar_tv_right));
        topbar_tv_right.setVisibility(View.VISIBLE);
        topbar_tv_right.setText("发布");
        topbar_tv_right.setTextColor(Color.WHITE);
        topbar_tv_left = ((TextView) findViewById(R.id.topbar_tv_left));
        topbar_tv_left.setVisibility(View.VISIBLE);
        topbar_tv_left.setText("取消");
        topbar_tv_left.setTextColor(Color.WHITE);

        // The application keeps a reference to this label while the screen is open; finish() sets
        // that reference back to null.
        tv_location = (TextView) findViewById(R.id.tv_location);
        ((LinDaApplication)getApplication()).mLocationResult = tv_location;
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

    @Override
    protected void setListener() {
        // Tapping a board highlights it through the adapter and records its fid; the position is
        // valid for circleFeileiBeans because the adapter was built from that list.
        gv_board_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                circleBoardSelectAdapter.setSelectedPosition(position);
                circleBoardSelectAdapter.notifyDataSetChanged();

                boardId = circleFeileiBeans.get(position).getFid();
            }
        });
        // Any focus change on the title, gained or lost, closes the emoji panel and clears the
        // emoji button's selected state.
        et_publish_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ll_vp_biaoqing.setVisibility(View.GONE);
                btn_biaoqing.setSelected(false);
            }
        });
        // Same handling for the body field, so the panel never stays open when focus moves between
        // the two fields.
        et_publish_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ll_vp_biaoqing.setVisibility(View.GONE);
                btn_biaoqing.setSelected(false);
            }
        });
        et_publish_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 让内容输入框自己处理滑动，不被父布局拦截
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                }

                // Returning false leaves the event to the EditText itself, so cursor placement and
                // its own scrolling still work.
                return false;
            }
        });
        // 表情点击后插入到当前获得焦点的输入框
        helpListener = new HelpListener() {
            @Override
            public void onFaceSelected(Object object) {
                // Emoji text is appended at the end of whichever field has focus; if neither field
                // is focused, the pick is dropped.
                if (et_publish_content.isFocused()) {
                    et_publish_content.append((SpannableString) object);
                }
                if (et_publish_title.isFocused()) {
                    et_publish_title.append((SpannableString) object);
                }
            }
        };
        // Clicks on these views are handled in onClickEvent, told apart by view id.
        tv_location.setOnClickListener(this);
        topbar_tv_left.setOnClickListener(this);
        topbar_tv_right.setOnClickListener(this);
        btn_biaoqing.setOnClickListener(this);
        btn_tupian.setOnClickListener(this);
        btn_add_pics.setOnClickListener(this);
        et_publish_content.setOnClickListener(this);
        et_publish_title.setOnClickListener(this);

        // Dot buttons have ids equal to their page index (see initFacePager), so checking the page
        // number selects the matching dot.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                dotGroupButton.check(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void processLogic() {
        // Starts with an empty shared image list and an emptied FileUtils directory, so photos
        // from an earlier visit are neither shown nor uploaded.
        LinDaApplication.imageItems.clear();
        FileUtils.deleteDir();
        FaceUtil.getInstace().getFileText(context);
        // initFacePager hands helpListener to each page fragment, so setListener must already have
        // assigned it; otherwise the pages receive null.
        initFacePager();
        from = getIntent().getIntExtra("from", 0);
        // The board list arrives asynchronously; until then the grid is empty and the empty
        // boardId blocks publishing.
        selectBoard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the ImageGridActivity picker, which reports success with result code 1
        // rather than RESULT_OK; all thumbnails are then rebuilt from imageItems.
        if (requestCode == 1 && resultCode == 1) {
            ll_pics.removeAllViews();
            loading();
            // The add button shows only while fewer than eight images are attached: with 7 it
            // stays visible, with 8 it is hidden.
            if (LinDaApplication.imageItems.size() < 8) {
                btn_add_pics.setVisibility(View.VISIBLE);
            } else {
                btn_add_pics.setVisibility(View.GONE);
            }
        }
        // Request 2 is the camera; on RESULT_OK the photo sits at path, which photo() set before
        // the launch.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ImageItem imageItem = new ImageItem();

            imageItem.imagePath = path;

            LinDaApplication.imageItems.add(imageItem);
            /*
             * 通知系统相册刷新
              */
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path));
            intent.setData(uri);
            context.sendBroadcast(intent);

            // All thumbnails are cleared and rebuilt for the whole list, not only for the new
            // photo, so their order matches imageItems.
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
                // Tapping either text field also closes the emoji panel, so it does not stay open
                // while the user types.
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
                // The label shows the in-progress text at once; publishNote treats that text as no
                // location, so a post sent before a result arrives carries isShowPostion 0.
                if (mLocationClient != null) {
                    mLocationClient.start();
                }
                tv_location.setText("获取位置信息...");
                break;
            case R.id.btn_biaoqing:
                showOrHideFace();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Besides closing, clears the shared picks and the saved copies so the next compose starts
        // empty; this runs on cancel and after a successful post alike.
        super.finish();
        LinDaApplication.imageItems.clear();
        FileUtils.deleteDir();
        // The application no longer holds this screen's location label.
        ((LinDaApplication) getApplication()).mLocationResult = null;
    }

    /**
     * Decodes every selected image on a background thread and saves a copy of each through
     * FileUtils. The UI is touched only through handler. Each call starts from the first item,
     * on a copy of the list, as the main thread may change the list meanwhile.
     */
    public void loading() {
        final List<ImageItem> items = new ArrayList<ImageItem>(LinDaApplication.imageItems);
        // Incremented on the main thread before the worker starts, so the number captured here is
        // the value the handler compares against loads.
        final int load = ++loads;
        new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    try {
                        ImageItem imageItem = items.get(i);
                        String path = imageItem.imagePath;
                        // The bitmap from Bimp.revitionImageSize is both saved to disk and sent on
                        // as the thumbnail.
                        Bitmap bm = Bimp.revitionImageSize(path);
                        // Base name between the last slash and the last dot, e.g.
                        // /sdcard/DCIM/abc.jpg gives abc; publishNote rebuilds the upload file
                        // name from this same part.
                        String newStr = path.substring(path.lastIndexOf("/") + 1,
                                path.lastIndexOf("."));
                        FileUtils.saveBitmap(bm, newStr);
                        Message message = new Message();
                        message.what = 1;
                        // The message carries the bitmap and the number of this call.
                        message.obj = bm;
                        message.arg1 = load;
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        // A failing item is skipped and no thumbnail is sent for it; the loop
                        // continues with the next item.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // The number of the latest loading() call; thumbnails of an earlier call are dropped.
    private int loads;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * views; what 1 carries one thumbnail.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 != loads) {
                        break;
                    }
                    // Each thumbnail is its own inflated layout holding an image and a delete
                    // button, appended in arrival order, which is the list order of that loading
                    // call.
                    AbsoluteLayout absoluteLayout = (AbsoluteLayout) LayoutInflater.from(context).inflate(R.layout.image_publish_note, null);
                    ImageView mImageView = (ImageView) absoluteLayout.findViewById(R.id.iv_publish_note);
                    ImageView imv_del =(ImageView)absoluteLayout.findViewById(R.id.imv_del);
                    mImageView.setImageBitmap((Bitmap) msg.obj);
                    imv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The thumbnail's child index is used as the index into imageItems,
                            // which holds only while thumbnails and list entries line up one to
                            // one.
                            int position = ll_pics.indexOfChild((View) v.getParent());
                            ll_pics.removeViewAt(position);
                            LinDaApplication.imageItems.remove(position);

                            // Deleting back under eight images shows the add button again.
                            if (LinDaApplication.imageItems.size() < 8) {
                                btn_add_pics.setVisibility(View.VISIBLE);
                            } else {
                                btn_add_pics.setVisibility(View.GONE);
                            }

                        }
                    });
                    ll_pics.addView(absoluteLayout);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private HelpListener helpListener;
    private ArrayList<Fragment> pagerFragments;
    private FragmentViewPagerAdapter mViewPagerAdapter;

    /**
     *
     *功能描述：初始化表情的fragment
     */
    private void initFacePager() {
        pagerFragments = new ArrayList<Fragment>();
        List<List<ChatEmoji>> mLists = FaceUtil.getInstace().getChatLists();
        int i = 0;
        Log.i("msg", "size:" + mLists.size());
        for (List<ChatEmoji> lists : mLists) {
            // Only the first three emoji lists become pages (i is 0, 1, 2); any further lists are
            // skipped and get no dot.
            if (i <= 2) {
                PagerFragment fragment = new PagerFragment(lists, helpListener);
                pagerFragments.add(fragment);
                RadioButton mButton = new RadioButton(getApplicationContext());
                // The button id equals the page index, so onPageSelected can check it by page
                // number.
                mButton.setId(i);
                mButton.setLayoutParams(new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT));
                mButton.setPadding(1, 1, 1, 1);
                mButton.setButtonDrawable(R.drawable.dot_bg);
                mButton.setTag(i);
                dotGroupButton.addView(mButton);
                // Checked on every pass; in the end the first dot is the selected one.
                dotGroupButton.check(0);
                i++;
            }
        }
        mViewPagerAdapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), pagerFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * 在内容末尾追加表情
     */
    public void insertFace(SpannableString cs) {
        // Always appends to the body field whatever has focus, unlike the listener set in
        // setListener.
        et_publish_content.append(cs);
    }

    /**
     *
     * 功能描述：表情显示和隐藏
     */
    private void showOrHideFace() {
        // Switches between the emoji panel and the keyboard: showing the panel hides the keyboard
        // first, and hiding the panel toggles the keyboard back.
        int state = ll_vp_biaoqing.getVisibility();
        if (state == View.VISIBLE) {
            btn_biaoqing.setSelected(false);
            ll_vp_biaoqing.setVisibility(View.GONE);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            btn_biaoqing.setSelected(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ll_vp_biaoqing.getWindowToken(), 0); // 隐藏键盘
            ll_vp_biaoqing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bottom dialog offering the gallery picker (request 1), the camera (request 2) or cancel;
     * each choice dismisses it.
     */
    private void showDialog() {

        LinearLayout loginLayout = (LinearLayout) this.getLayoutInflater().inflate(
                R.layout.dialog_theme, null);
        final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        // requestWindowFeature comes before setContentView, which Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(loginLayout);
        dialog.show();
        TextView photosTextView = (TextView) loginLayout.findViewById(R.id.tv_photos0);
        photosTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent gridIntent = new Intent(context, ImageGridActivity.class);
                startActivityForResult(gridIntent, 1);
                dialog.dismiss();
            }
        });
        TextView tackPhotosTextView = (TextView) loginLayout.findViewById(R.id.tv_takePhotos0);
        tackPhotosTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photo();
                dialog.dismiss();
            }
        });
        TextView cancleButton = (TextView) loginLayout.findViewById(R.id.btn_cancle0);
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The camera writes to a file named from the current time in milliseconds, e.g.
     * 1234567890.jpg, under lindaquan/images on external storage when mounted, otherwise under the
     * system root directory.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        StringBuffer sDir = new StringBuffer();
        if (hasSDcard()) {
            sDir.append(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lindaquan/images");
        } else {
            String dataPath = Environment.getRootDirectory().getPath();
            sDir.append(dataPath + "/lindaquan/images");
        }
        File fileDir = new File(sDir.toString());
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(fileDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Path is stored before launching because the camera's result intent is not read for it;
        // onActivityResult relies on this field.
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, 2);
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED; read-only or absent storage
     * counts as no card.
     */
    public static boolean hasSDcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    private void publishNote() {
        // Checks run in the order board, title, body, then the placeholder board id "0"; the first
        // failing check shows its toast and stops.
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

        if ("0".equals(boardId)) {
            ToastUtils.show(context, "请选择分类");
            return;
        }
        RequestParams params = new RequestParams();

        // Each attached image becomes a part named uploadFile_1, uploadFile_2 and so on, pointing
        // at the FileUtils.SDPATH copy with the base name loading() used and a .JPEG suffix.
        for (int i = 0; i < LinDaApplication.imageItems.size(); i++) {
            ImageItem imageItem = LinDaApplication.imageItems.get(i);
            String imageName = imageItem.imagePath.substring(
                    imageItem.imagePath.lastIndexOf("/") + 1,
                    imageItem.imagePath.lastIndexOf("."));
            try {
                File file = new File(FileUtils.SDPATH + imageName + ".JPEG");
                params.put("uploadFile_" + (i + 1), file);

            } catch (FileNotFoundException e) {
                // A file that cannot be opened is left out of the upload; the loop continues with
                // the rest.
                e.printStackTrace();
            }
        }
        // The first request uploads only the pictures for the board; its success handler builds
        // and sends the note itself, so nothing is posted if this request fails.
        RestClient.post(UrlUtil.publishNotePics(boardId, PreferenceUtil.getString("token"), PreferenceUtil.getString("secret")), params, context,
                new ResponseListener(context, pb) {

                    @Override
                    public void success(int statusCode, Header[] headers,
                                        JSONObject result) {

                        try {
                            // The server answers with body.attachment, a list of uploaded pictures
                            // whose urlName goes into the content.
                            String listString = result.getJSONObject("body").getString("attachment");
                            List<PicUrlBean> picUrlBeans = new ArrayList<PicUrlBean>();
                            picUrlBeans = JSON.parseArray(listString, PicUrlBean.class);

                            com.alibaba.fastjson.JSONObject jsonUpload = new com.alibaba.fastjson.JSONObject();
                            com.alibaba.fastjson.JSONObject jsonBody = new com.alibaba.fastjson.JSONObject();
                            com.alibaba.fastjson.JSONObject jsonJson = new com.alibaba.fastjson.JSONObject();
                            String contentPic;
                            String contentTex;
                            String contents = "";
                            for (int i = 0; i < picUrlBeans.size(); i++) {
                                // Pictures come first, each as a type 1 entry followed by a comma,
                                // so the text entry closes the array.
                                contentPic = "{\"type\":1,\"infor\":\"" + picUrlBeans.get(i).getUrlName() + "\"}";
                                contents += contentPic + ",";
                            }

                            // 正文按 JSON 字符串转义，避免引号、换行破坏结构
                            contentTex = "{\"type\":0,\"infor\":" + JSON.toJSONString(et_publish_content.getText().toString()) + "}";
                            // With two pictures the result is [{pic1},{pic2},{text}]; with none it
                            // is just [{text}]. It is put as a string, so it is JSON inside JSON.
                            contents = "[" + contents + contentTex + "]";
                            jsonJson.put("content", contents);
                            jsonJson.put("isHidden", 0);
                            // boardId must be a numeric string here. A NumberFormatException falls
                            // into the catch below, which shows it, and nothing is posted.
                            jsonJson.put("fid", Integer.parseInt(boardId));
                            jsonJson.put("title", et_publish_title.getText().toString());
                            jsonJson.put("isOnlyAuthor", 0);

                            // Position is sent only when the label shows neither the prompt text,
                            // the in-progress text, the failure text, nor an empty string.
                            // Otherwise only isShowPostion 0 is put.
                            if (!"显示所在位置".equals(tv_location.getText().toString())
                                    && !"获取位置信息...".equals(tv_location.getText().toString())
                                    && !"定位失败".equals(tv_location.getText().toString())
                                    && !"".equals(tv_location.getText().toString())
                                    && tv_location.getText().toString() != null) {
                                jsonJson.put("isShowPostion", 1);
                                jsonJson.put("location", myLocation);
                                jsonJson.put("longitude", longitude);
                                jsonJson.put("latitude", latitude);

                            } else {

                                jsonJson.put("isShowPostion", 0);
                            }
                            // Fixed flags: not hidden, not author-only, not anonymous, an empty
                            // aid and typeId 2.
                            jsonJson.put("aid", "");

                            jsonJson.put("isAnonymous", 0);

                            jsonJson.put("typeId", 2);

                            // The payload is nested as body.json before encoding.
                            jsonBody.put("json", jsonJson);
                            jsonUpload.put("body", jsonBody);
                            RequestParams params = new RequestParams();
                            // URLEncoder turns spaces into +, so each + is rewritten to %20: "a b"
                            // becomes a+b and then a%20b. A literal + in the text was already %2B
                            // and is unaffected.
                            params.put("json", URLEncoder.encode(jsonUpload.toString(), "UTF-8").replaceAll("\\+", "%20"));
                            com.galnerex.linda.utils.Log.e("json", jsonUpload.toString());
                            // The second request creates the note; its listener is built without
                            // pb.
                            RestClient.post(UrlUtil.publishNote2("new", PreferenceUtil.getString("token"), PreferenceUtil.getString("secret")), params, context,
                                    new ResponseListener(context) {

                                        @Override
                                        public void success(int statusCode, Header[] headers, JSONObject result) {
                                            try {
                                                // The toast shows the errcode value from the reply.
                                                ToastUtils.show(context, result.getString("errcode"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            Intent intent = new Intent();
                                            intent.putExtra("from", from);
                                            intent.putExtra("currentitem", getIntent().getIntExtra("currentitem", 1));
                                            // Result code 400, with from and currentitem (default
                                            // 1), goes back to the caller before the screen
                                            // closes.
                                            setResult(400, intent);

                                            finish();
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
     * 功能描述：获取板块
     */
    private void selectBoard() {
        RestClient.get(UrlUtil.getCircleFeilei(), context,
                new ResponseListener(context, pb) {

                    @Override
                    public void success(int statusCode, Header[] headers,
                                        JSONObject result) {
                        try {
                            // Boards are under the quanforum key; a missing key throws
                            // JSONException, which is only logged, and the grid stays empty.
                            String listString = result.getString("quanforum");
                            circleFeileiBeans = JSON.parseArray(listString, CircleFeileiBean.class);
                            // With an empty list no adapter is set, so no board can be chosen and
                            // publishNote stops at its first check.
                            if (circleFeileiBeans.size() == 0) {
                                ToastUtils.show(context, "没有分类内容");
                            } else {
                                circleBoardSelectAdapter = new CircleBoardSelectAdapter(
                                        context, circleFeileiBeans);
                                gv_board_name.setAdapter(circleBoardSelectAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


}
