/*
 * Lets the user write a circle post with a board type, title, text, emoji, up to eight pictures
 * and an optional location, then sends it in two requests. Setup clears the picture list shared
 * through LinDaApplication.imageItems, builds the emoji pager and loads the board types into the
 * grid. Pictures from the gallery screen or the camera land in that shared list; loading() shrinks
 * each one on a worker thread and the handler adds its thumbnail on the main thread. Publishing
 * first uploads the shrunk files, then builds the post JSON from the returned attachment names and
 * posts it, returning result code 400 and finishing.
 */
package com.galnerex.linda.activiy;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.ViewGroup;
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
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.LocationClient;
import com.loopj.android.http.RequestParams;
import com.galnerex.linda.FragmentBaseActivity;
import com.galnerex.linda.LinDaApplication;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.CircleTopicPublishAdapter;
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

public class CircleTopicPublishActivity extends FragmentBaseActivity {

    private TextView topbar_tv_title, topbar_tv_left;
    private ImageView topbar_iv_left, topbar_iv_right;
    private TextView topbar_tv_right;
    private MyGridView gv_board_name;
    private EditText et_publish_title, et_publish_content;
    private Button btn_add_pics, btn_biaoqing, btn_tupian;
    private TextView tv_location;
    private LinearLayout ll_pics, ll_vp_biaoqing;
    private RadioGroup dotGroupButton;
    private ViewPager mViewPager;
    private FragmentViewPagerAdapter mViewPagerAdapter;
    private ArrayList<Fragment> pagerFragments;
    private MyLinearLayout pb;

    /**
     * Stays empty until a board type is clicked; publishNote refuses to send while it is empty.
     */
    private String boardId = "";
    private boolean isReply;
    private String tId = "0";
    /**
     * Output file of the latest camera request, written by photo() and read when request code 2
     * returns.
     */
    private String path = "";

    /**
     * Taken from the application in loadViewLayout and may be null, so the location click checks
     * it before starting it.
     */
    public LocationClient mLocationClient = null;
    /**
     * Public static so code outside this class can fill them; publishNote only reads them, and
     * only when the location label holds something other than its prompt, progress or failure
     * text.
     */
    public static String longitude = "";
    public static String latitude = "";
    public static String myLocation = "";

    private String boardName;
    private CircleTopicPublishAdapter circleTopicPublishAdapter;
    private List<CircleTopicsBean> circleTopicsBeans = new ArrayList<>();
    /**
     * Sent with both requests; both stay null until a board type is clicked.
     */
    private String filterType, filterId;

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_circle_publish);
        // The client is shared with the application; this screen only starts it.
        mLocationClient = ((LinDaApplication) getApplication()).mLocationClient;
    }

    @Override
    protected void findViewById() {

        topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
        topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
        // The top bar has icon and text forms of its left and right buttons; the text forms are
        // used here and their clicks are handled in onClickEvent.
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
        // The title field is hidden only when isReply is true.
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

        // Picking a board type highlights it, takes its id as filterId with filterType "typeid",
        // and sets boardId to "78". circleTopicPublishAdapter is non-null here because the grid
        // has no items until selectBoard sets that adapter.
        gv_board_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {
                circleTopicPublishAdapter.setSelectedPosition(position);
                circleTopicPublishAdapter.notifyDataSetChanged();
                filterType = "typeid";
                filterId = circleTopicsBeans.get(position).getClassificationType_id();
                boardId = "78";
            }

        });

        // Focus moving into or out of either text field closes the emoji panel and unselects its
        // button, so the panel and the keyboard are not shown together.
        et_publish_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ll_vp_biaoqing.setVisibility(View.GONE);
                btn_biaoqing.setSelected(false);
            }
        });
        et_publish_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ll_vp_biaoqing.setVisibility(View.GONE);
                btn_biaoqing.setSelected(false);
            }
        });
        // Asking the parent not to intercept down and move events lets a drag scroll the content
        // field itself instead of its container; returning false leaves normal text handling to
        // the EditText.
        et_publish_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // An emoji goes to whichever field has focus; with neither focused the choice is dropped.
        // The listener must be set before initFacePager runs, since each page fragment is given
        // the value helpListener holds when the fragment is built.
        helpListener = new HelpListener() {
            public void onFaceSelected(Object object) {
                if (et_publish_content.isFocused())
                    et_publish_content.append((SpannableString) object);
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

        // Dot ids equal page indexes (see initFacePager), so checking the selected position marks
        // the matching dot.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotGroupButton.check(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void processLogic() {
        // The picture list is shared through the application, so it is emptied here; otherwise
        // pictures left from earlier would be shown and uploaded with this post.
        LinDaApplication.imageItems.clear();
        FileUtils.deleteDir();
        // getFileText is called before initFacePager reads getChatLists from the same FaceUtil
        // instance.
        FaceUtil.getInstace().getFileText(context);
        initFacePager();
        //获取所选话题
        from = getIntent().getIntExtra("from", 0);
        selectBoard();
    }

    int from;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the gallery screen, which reports success with result code 1; only
        // imageItems is read here, so its picks are expected in that list, and every thumbnail is
        // rebuilt from it.
        if (requestCode == 1 && resultCode == 1) {
            ll_pics.removeAllViews();
            loading();
            // The add button shows while fewer than 8 pictures are held: 7 shows it, 8 hides it.
            if (LinDaApplication.imageItems.size() < 8) {
                btn_add_pics.setVisibility(View.VISIBLE);
            } else {
                btn_add_pics.setVisibility(View.GONE);
            }
        }

        // Request 2 is the camera; on RESULT_OK the file at path becomes a new item, and the
        // media-scan broadcast lets the system index the new photo.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ImageItem imageItem = new ImageItem();
            imageItem.imagePath = path;
            LinDaApplication.imageItems.add(imageItem);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path));
            intent.setData(uri);
            context.sendBroadcast(intent);
            // Clearing ll_pics first matters: loading() redraws every item in the list, so keeping
            // old thumbnails would show each earlier picture twice.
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
                // Logs the upload URL built from the same arguments publishNote uses.
                com.galnerex.linda.utils.Log.e("url", UrlUtil.publishNotePics2(boardId, PreferenceUtil.getString("token"),
                        PreferenceUtil.getString("secret"), filterType, filterId));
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
                // After this click the label shows the in-progress text, which publishNote treats
                // as no position, so until the label changes the post goes without a location.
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

    /**
     * Every way out, including the success path of a post, clears the shared picture list and the
     * folder FileUtils.deleteDir handles.
     */
    @Override
    public void finish() {
        super.finish();
        LinDaApplication.imageItems.clear();
        FileUtils.deleteDir();
        // The application no longer holds this screen's location label.
        ((LinDaApplication) getApplication()).mLocationResult = null;
    }

    /**
     * Rebuilds all thumbnails: each picture is shrunk by Bimp.revitionImageSize, saved under its
     * base name by FileUtils.saveBitmap, and handed to the handler. Callers clear ll_pics before
     * calling.
     */
    public void loading() {
        // The thread works on a copy, as the main thread may change the list meanwhile.
        final List<ImageItem> items = new ArrayList<ImageItem>(LinDaApplication.imageItems);
        // The number is kept in a final local because the loads field keeps changing after the
        // thread starts.
        final int load = ++loads;
        new Thread(new Runnable() {
            public void run() {
                // Items are handled in list order from one thread, and each message is sent as
                // soon as its bitmap is ready, so thumbnails reach the handler in list order.
                for (int i = 0; i < items.size(); i++) {
                    try {
                        ImageItem imageItem = items.get(i);
                        String path = imageItem.imagePath;
                        //path 是图片的路径
                        Bitmap bm = Bimp.revitionImageSize(path);
                        // The saved name is the text between the last slash and the last dot, e.g.
                        // "/a/b/IMG_7.jpg" gives "IMG_7"; publishNote rebuilds the same name to
                        // find the file to upload.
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

    // The number of the latest loading() call; thumbnails of an earlier call are dropped.
    private int loads;

    /**
     * Created as a field while the activity is built on the main thread, so messages from the
     * loading thread are handled on the main thread, where views may be changed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 != loads) {
                        break;
                    }
                    // Each thumbnail is its own inflated layout with its delete icon inside it,
                    // which is why the click handler below reaches the thumbnail through the
                    // icon's parent.
                    AbsoluteLayout layout = (AbsoluteLayout) LayoutInflater.from(context).inflate(R.layout.image_publish_note, null);
                    ImageView mImageView = (ImageView) layout.findViewById(R.id.iv_publish_note);
                    ImageView imv_del = (ImageView) layout.findViewById(R.id.imv_del);
                    mImageView.setImageBitmap((Bitmap) msg.obj);
                    imv_del.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The child's position in ll_pics is used as the index into
                            // imageItems. This holds only while thumbnails are added in list
                            // order, as those of the latest loading() call are.
                            int position = ll_pics.indexOfChild(((View) v.getParent()));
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
            }
            super.handleMessage(msg);
        }

    };

    private void initFacePager() {
        // Builds at most three emoji pages, one fragment and one dot per page; for example five
        // chat lists give three pages, and lists past the third are skipped.
        pagerFragments = new ArrayList();
        List<List<ChatEmoji>> chatLists = FaceUtil.getInstace().getChatLists();
        Log.i("msg", "size:" + chatLists.size());
        int pageIndex = 0;
        for (List<ChatEmoji> ls : chatLists) {
            if (pageIndex <= 2) {
                PagerFragment fragment = new PagerFragment(ls, helpListener);
                pagerFragments.add(fragment);
                RadioButton dotButton = new RadioButton(getApplicationContext());
                // The dot id equals its page index so onPageSelected can check a dot by position.
                dotButton.setId(pageIndex);
                dotButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                dotButton.setPadding(1, 1, 1, 1);
                dotButton.setButtonDrawable(R.drawable.dot_bg);
                dotButton.setTag(pageIndex);
                dotGroupButton.addView(dotButton);
                // Checking 0 on every pass leaves the first dot selected once the loop ends.
                dotGroupButton.check(0);
                pageIndex++;
            }
        }
        mViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), pagerFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    private HelpListener helpListener;

    /**
     * Appends to the content field only, whatever has focus, unlike the helpListener route.
     */
    public void insertFace(SpannableString cs) {
        et_publish_content.append(cs);
    }

    /**
     * GONE and INVISIBLE both count as hidden. Showing the panel hides the keyboard first; hiding
     * the panel toggles the keyboard back.
     */
    private void showOrHideFace() {
        int state = ll_vp_biaoqing.getVisibility();
        if (state == View.GONE || state == View.INVISIBLE) {
            btn_biaoqing.setSelected(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ll_vp_biaoqing.getWindowToken(), 0);
            ll_vp_biaoqing.setVisibility(View.VISIBLE);
        } else if (state == View.VISIBLE) {
            btn_biaoqing.setSelected(false);
            ll_vp_biaoqing.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows a dialog at the bottom with three choices: the gallery screen (request 1), the camera
     * (request 2) and cancel; each choice dismisses the dialog.
     */
    private void showDialog() {
        LinearLayout loginLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_theme, null);
        final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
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

    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        StringBuffer sDir = new StringBuffer();
        // Photos go under lindaquan/images on external storage when it is mounted, otherwise under
        // the system root directory; the folder is created if absent.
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
        // Named by the current time in milliseconds, e.g. "<millis>.jpg", so successive shots get
        // separate files; path keeps the name for onActivityResult.
        File file = new File(fileDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, 2);
    }

    /**
     * True only for the MEDIA_MOUNTED state, so a read-only or removed card counts as absent.
     */
    public static boolean hasSDcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private void publishNote() {
        if (TextUtils.isEmpty(boardId)) {
            ToastUtils.show(context, "请选择分类");
        } else if (TextUtils.isEmpty(et_publish_title.getText().toString())) {
            ToastUtils.show(context, "请给您的帖子加个标题");
        } else if (TextUtils.isEmpty(et_publish_content.getText().toString())) {
            ToastUtils.show(context, "还是说些什么吧");
        } else {
            // "0" is refused as a board with the same message as an empty one.
            if (!"0".equals(boardId)) {
                RequestParams params = new RequestParams();
                // Pictures are sent as uploadFile_1, uploadFile_2 and so on in list order. The
                // file used is FileUtils.SDPATH plus the base name found as in loading() plus
                // ".JPEG"; if put throws FileNotFoundException that picture is left out and the
                // rest still go.
                for (int i = 0; i < LinDaApplication.imageItems.size(); i++) {
                    ImageItem imageItem = LinDaApplication.imageItems.get(i);
                    String Str = imageItem.imagePath.substring(imageItem.imagePath.lastIndexOf("/") + 1, imageItem.imagePath.lastIndexOf("."));
                    try {
                        File file = new File(FileUtils.SDPATH + Str + ".JPEG");
                        params.put("uploadFile_" + (i + 1), file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // This first request only uploads the pictures; the post itself is sent from its
                // success callback, so without a successful upload no post is made.
                RestClient.post(UrlUtil.publishNotePics2(boardId, PreferenceUtil.getString("token"), PreferenceUtil.getString("secret"), filterType, filterId), params, context, new ResponseListener(context, pb) {
                    @Override
                    public void success(int statusCode, Header[] headers, JSONObject result) {
                        try {
                            String listString = result.getJSONObject("body").getString("attachment");

                            List<PicUrlBean> picUrlBeans = new ArrayList<>();
                            // The returned attachment list holds the names the server gave the
                            // uploads; those names, not local paths, go into the post.
                            picUrlBeans = JSON.parseArray(listString, PicUrlBean.class);

                            com.alibaba.fastjson.JSONObject jsonUpload = new com.alibaba.fastjson.JSONObject();
                            com.alibaba.fastjson.JSONObject jsonBody = new com.alibaba.fastjson.JSONObject();
                            com.alibaba.fastjson.JSONObject jsonJson = new com.alibaba.fastjson.JSONObject();
                            String contents = "";
                            // Builds the content array: one type 1 entry per uploaded picture,
                            // then a single type 0 entry with the text. Two pictures "a" and "b"
                            // with text "hi" give
                            // [{"type":1,"infor":"a"},{"type":1,"infor":"b"},{"type":0,"infor":"hi"}].
                            for (int i = 0; i < picUrlBeans.size(); i++) {
                                String contentPic = "{\"type\":1,\"infor\":\"" + picUrlBeans.get(i).getUrlName() + "\"}";
                                contents += (contentPic + ",");
                            }
                            // the typed text is written as an escaped JSON string
                            String contentTex = "{\"type\":0,\"infor\":" + JSON.toJSONString(et_publish_content.getText().toString()) + "}";
                            contents = "[" + contents + contentTex + "]";
                            // content is stored as a string holding the array, not as a nested
                            // array, so it is escaped again when jsonUpload is serialized.
                            jsonJson.put("content", contents);
                            jsonJson.put("isHidden", 0);
                            // boardId must be numeric here. It is "78" once a type has been
                            // picked. A non-numeric value throws, and the catch below shows it;
                            // the post is not sent.
                            jsonJson.put("fid", Integer.valueOf(boardId));
                            jsonJson.put("title", et_publish_title.getText().toString());
                            jsonJson.put("isOnlyAuthor", 0);
                            // Position is sent only when the label holds something other than its
                            // prompt, the in-progress text, the failure text or nothing. The
                            // coordinates come from the static fields.
                            if (("显示所在位置").equals(tv_location.getText().toString()) || ("定位失败").equals(tv_location.getText().toString())
                                    || "获取位置信息...".equals(tv_location.getText().toString())
                                    || "".equals(tv_location.getText().toString())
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
                            // The finished shape is {"body":{"json":{...}}}.
                            jsonBody.put("json", jsonJson);
                            jsonUpload.put("body", jsonBody);
                            //发表编辑
                            RequestParams params = new RequestParams();
                            // URLEncoder turns spaces into "+", so the replace rewrites them as
                            // "%20"; a literal "+" in the text has already become "%2B" and is
                            // untouched.
                            params.put("json", URLEncoder.encode(jsonUpload.toString(), "UTF-8").replaceAll("\\+", "%20"));
                            com.galnerex.linda.utils.Log.e("json", jsonUpload.toString());
                            // The second request posts the JSON in mode "new" with the stored
                            // token and secret.
                            RestClient.post(UrlUtil.publishNote2("new", PreferenceUtil.getString("token"), PreferenceUtil.getString("secret")), params, context, new ResponseListener(context) {
                                @Override
                                public void success(int statusCode, Header[] headers, JSONObject result) {
                                    try {
                                        // The toast shows the server's errcode value as text.
                                        ToastUtils.show(context, result.getString("errcode"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Result code 400 carries from and currentitem (1 when the
                                    // caller gave none) back to the opener before the screen
                                    // closes.
                                    Intent intent = new Intent();
                                    intent.putExtra("from", from);
                                    intent.putExtra("currentitem", getIntent().getIntExtra("currentitem", 1));
                                    setResult(400, intent);
                                    finish();
                                    LinDaApplication.imageItems.clear();
                                    FileUtils.deleteDir();
                                }
                            });
                        } catch (Exception e) {
                            // Any parse, number or encoding failure while building the post ends
                            // here; its message is shown and nothing is posted.
                            e.printStackTrace();
                            ToastUtils.show(context, e.getMessage());
                        }
                    }
                });
            } else {
                ToastUtils.show(context, "请选择分类");
            }
        }
    }

    private void selectBoard() {
        // Fetches board types with the arguments "1" and "20" and appends them to
        // circleTopicsBeans; the grid gets its adapter only after this, which the board click
        // handler relies on.
        RestClient.get(UrlUtil.getCircleTopics("1", "20"), context, new ResponseListener(context, pb) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject result) {
                try {
                    String listString = result.getString("classlist");
                    circleTopicsBeans.addAll(JSONArray.parseArray(listString, CircleTopicsBean.class));
                    // An empty list still gets an adapter, leaving the grid empty, so no board can
                    // be picked and publishing stays blocked.
                    if (circleTopicsBeans.size() == 0) {
                        ToastUtils.show(context, "没有更多数据！");
                    }
                    circleTopicPublishAdapter = new CircleTopicPublishAdapter(context, circleTopicsBeans);
                    gv_board_name.setAdapter(circleTopicPublishAdapter);
                } catch (JSONException e) {
                    // A response without classlist is only logged; the grid then stays without an
                    // adapter.
                    e.printStackTrace();
                }
            }
        });
    }
}
