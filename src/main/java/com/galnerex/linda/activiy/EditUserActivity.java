/*
 * Shows the signed-in user's profile and lets them change avatar, gender and signature. Cached
 * values from PreferenceUtil fill the screen first, then getuserInfo refreshes gender, level and
 * phone from the server. Avatar changes run as a chain of activity results: picker or camera, then
 * CropImageActivity, then editAvatar uploads the cropped file. Gender is picked in a dialog and
 * sent at once by upload; the signature is edited in EditSignActivity and reread from preferences
 * when it returns.
 */
package com.galnerex.linda.activiy;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.bean.UserInfoBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.photochose.CropImageActivity;
import com.galnerex.linda.utils.Constant;
import com.galnerex.linda.utils.Mobile;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.CircleImageView;
import com.galnerex.linda.widget.ModifyAvatarDialog;
import com.galnerex.linda.widget.ModifySexDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class EditUserActivity extends BaseActivity{
	private TextView edit_tv_sex,edit_tv_sign,edit_tv_phone,edit_tv_name,edit_tv_level,edit_tv_gold,edit_tv_weiwang;
	private CircleImageView edit_iv_avatar;
	private LinearLayout edit_ll_sign,edit_ll_sex;
	/**
	 * Gender code: 1 and 2 each have their own label, and any other value, including the default
	 * 0, gets the third; sent by upload and passed to EditSignActivity.
	 */
	private int sex;
	private UserInfoBean bean;
    private ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = null;
    /**
     * Capture target; if it is null when the result arrives, onActivityResult rebuilds it from
     * localTempImageFileName.
     */
    private File cameraFile;
	/**
	 * Request codes told apart in onActivityResult; they must stay distinct from 200 and
	 * Constant.FLAG_MODIFY_FINISH.
	 */
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 7;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_avatar://修改头像
			// Both choices dismiss the dialog before launching the gallery picker or the camera.
			ModifyAvatarDialog diaglog = new ModifyAvatarDialog(EditUserActivity.this, R.style.mydialogstyle) {
				@Override
				public void doGoToImg() {
					dismiss();
					selectPicFromLocal();
				}
				@Override
				public void doGoToPhone() {
					dismiss();
					selectPicFromCamera();
				}
			};
			diaglog.show();
			break;
		case R.id.edit_ll_sign://个性签名
			// Request code 200 pairs with result code 300 from EditSignActivity.
			Intent intent = new Intent(context, EditSignActivity.class);
			intent.putExtra("sex", sex);
			startActivityForResult(intent, 200);
			break;
		case R.id.edit_ll_sex://性别
			ModifySexDialog sexdialog = new ModifySexDialog(EditUserActivity.this, sex+"", R.style.mydialogstyle) {
				@Override
				public void dochose(int se) {
					super.dochose(se);
					EditUserActivity.this.sex = se;
					// The label changes before upload sends the new gender.
					if (EditUserActivity.this.sex==1){
						edit_tv_sex.setText("男");
					}else if (EditUserActivity.this.sex==2){
						edit_tv_sex.setText("女");
					}else{
						edit_tv_sex.setText("保密");
					}
					upload();
				}
			};
			sexdialog.show();
			break;
		}
	}

	@Override
	protected void loadViewLayout() {//加载布局文件
		setContentView(R.layout.activity_user_edit);
	}

	@Override
	protected void findViewById() {//绑定组件
		edit_iv_avatar = (CircleImageView) findViewById(R.id.edit_avatar);
		edit_tv_sex = (TextView) findViewById(R.id.edit_tv_sex);
		edit_tv_sign = (TextView) findViewById(R.id.edit_tv_sign);
		edit_ll_sign = (LinearLayout) findViewById(R.id.edit_ll_sign);
		edit_ll_sex = (LinearLayout) findViewById(R.id.edit_ll_sex);
		edit_tv_phone = (TextView) findViewById(R.id.edit_tv_phone);
		edit_tv_name = (TextView) findViewById(R.id.edit_tv_name);
		edit_tv_level = (TextView) findViewById(R.id.edit_tv_level);
		edit_tv_gold = (TextView) findViewById(R.id.edit_tv_gold);
		edit_tv_weiwang = (TextView) findViewById(R.id.edit_tv_weiwang);

	}

	@Override
	protected void setListener() {//绑定事件
		edit_iv_avatar.setOnClickListener(this);
		edit_ll_sex.setOnClickListener(this);
		edit_ll_sign.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {//业务处理
		// Failed loads and empty URIs both fall back to the default avatar icon; RGB_565 uses 2
		// bytes per pixel instead of 4, and images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnFail(R.drawable.mine_avatar_icon)
				.showImageForEmptyUri(R.drawable.mine_avatar_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader.displayImage(PreferenceUtil.getString("avatar")+"?"+"dsadas", edit_iv_avatar,options);
		// Counters cached in preferences: extcredits3 fills the gold field and extcredits1 the
		// weiwang field.
		int gold = PreferenceUtil.getInt("extcredits3");
		int extcredits1 = PreferenceUtil.getInt("extcredits1");
		edit_tv_gold.setText(gold+"");
		edit_tv_weiwang.setText(extcredits1+"");
		edit_tv_name.setText(PreferenceUtil.getString("username"));
		String sign = PreferenceUtil.getString("sign");
		edit_tv_sign.setText(TextUtils.isEmpty(sign) ? "" :Html.fromHtml(sign));
		// Fetches from the server the fields that are not cached.
		getuserInfo();
	}

	public void selectPicFromLocal() {
        Intent intent;
        // Below KitKat the generic content picker is used; from KitKat on, a pick over external
        // images, whose URI sendPicByUri resolves to a file path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Static, so the generated name outlives an activity instance destroyed while the camera is in
     * front.
     */
    private static String localTempImageFileName = "";
    public void selectPicFromCamera() {
        if (!Mobile.isExitsSdcard()) {
            ToastUtils.show(context, "无sd卡!");
            return;
        }
        localTempImageFileName = "";
        // Named from the current time in milliseconds plus .png, so each capture gets a fresh
        // file.
        localTempImageFileName = new StringBuilder(String.valueOf(new Date().getTime())).append(".png").toString();
        File filePath = new File(Constant.IMAGE_PATH);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        cameraFile = new File(Constant.IMAGE_PATH, localTempImageFileName);
        cameraFile.getParentFile().mkdirs();
        // EXTRA_OUTPUT makes the camera write the image to cameraFile, so the result intent's data
        // is not read for this request.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),REQUEST_CODE_CAMERA);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // On RESULT_OK, camera and gallery results both go to sendPicture, and the crop result
		 // goes to editAvatar.
		 if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
            	if (cameraFile == null) {
            		cameraFile = new File(Constant.IMAGE_PATH, localTempImageFileName);
            	}
                // Nothing happens if the camera wrote no file.
                if (cameraFile.exists()) {
                	sendPicture(cameraFile.getAbsolutePath());
                }
            }else if (requestCode == REQUEST_CODE_LOCAL) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == Constant.FLAG_MODIFY_FINISH) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						String path = data.getStringExtra("path");
						// The cropped file is shown at once from local storage, before the upload
						// finishes.
						imageLoader.displayImage("file://"+path, edit_iv_avatar);
						editAvatar(path);
					}
				}
			}
         }else {
            // EditSignActivity reports success with 300 rather than RESULT_OK, so it is handled
            // here.
            if (requestCode == 200 && resultCode == 300){//修改个性签名
				String sign = PreferenceUtil.getString("sign");
				edit_tv_sign.setText(TextUtils.isEmpty(sign) ? "" :Html.fromHtml(sign));
			}
        }
	}
	
	 private void sendPicByUri(Uri selectedImage) {
        String notFoundText = "找不到该图片";
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The MediaStore DATA column gives the file path behind a content URI; a literal "null"
        // string there counts as no path.
        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
        if (cursor != null) {
            String picturePath = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            if (null != picturePath && !picturePath.equals("null")) {
            	sendPicture(picturePath);
            } else {
                Toast toast = Toast.makeText(this, notFoundText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            // With no cursor, the URI's own path is tried as a file.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, notFoundText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }else{
            	sendPicture(file.getAbsolutePath());
            }
        }
    }

	private void sendPicture(String absolutePath) {
		// onActivityResult reads the cropped file's path back from the path extra under
		// FLAG_MODIFY_FINISH.
		Intent intent  = new Intent(context, CropImageActivity.class);
		intent.putExtra("path", absolutePath);
		startActivityForResult(intent, Constant.FLAG_MODIFY_FINISH);
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.edit_activity_title;
	}
	//获取用户信息
	private void getuserInfo() {
		String url = UrlUtil.getUserInfo(PreferenceUtil.getString("uid"));
		RestClient.get(url , context, new ResponseListener(context,pb) {
			@Override
			public void success(int statusCode, Header[] headers, JSONObject obj) {
				// Maps the whole response object onto UserInfoBean.
				bean = JSON.parseObject(obj.toString(), UserInfoBean.class);
				sex = bean.getGender();
				if (sex==1){
					edit_tv_sex.setText("男");
				}else if (sex==2){
					edit_tv_sex.setText("女");
				}else{
					edit_tv_sex.setText("保密");
				}
				edit_tv_level.setText(bean.getLevel()+"");
				String nameNumber = bean.getMobile();
			    if (!TextUtils.isEmpty(nameNumber)){
			    	// Masks the middle digits: 12345678901 becomes 123****8901; expects at least
			    	// 11 characters.
			    	nameNumber =nameNumber.substring(0, 3)+"****"+nameNumber.substring(7, 11);
				    edit_tv_phone.setText(nameNumber+"");
			    }else{
			    	edit_tv_phone.setText("未绑定");
			    }
			}
		});
	}
	
	private void editAvatar(final String path){
		RequestParams params = new RequestParams();
		params.put("accessToken", PreferenceUtil.getString("token"));
		params.put("accessSecret", PreferenceUtil.getString("secret"));
		try {
			// Sent as a multipart file under userAvatar.
			params.put("userAvatar", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		RestClient.post(UrlUtil.getEditAvatar(), params, context, new ResponseListener(context,pb) {
			@Override
			public void success(int statusCode, Header[] headers, JSONObject obj) {
				ToastUtils.show(context, "修改成功");
				try {
					// The new URL is cached for other screens, and its disk-cache entry is deleted
					// so the next display downloads the fresh image instead of an old copy stored
					// under the same URL.
					String url = obj.getString("pic_path");
					PreferenceUtil.putString("avatar", url);
					ImageLoader loader = ImageLoader.getInstance();
					File file = loader.getDiskCache().get(url);
					if (file!=null) {
						if (file.exists()) {
							file.delete();
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	 /**
	  * Sends the current gender with the stored sign, so this profile request leaves the signature
	  * as it is.
	  */
	 private void upload(){
		    RequestParams parmas = new RequestParams();
			parmas.put("type","info");//用户基本资料修改
			parmas.put("accessToken",  PreferenceUtil.getString("token"));
			parmas.put("accessSecret", PreferenceUtil.getString("secret"));
			parmas.put("gender", sex);
			parmas.put("sign", PreferenceUtil.getString("sign"));
			RestClient.post(UrlUtil.getEditUser(), parmas, context, new ResponseListener(context,pb) {
				@Override
				public void success(int statusCode, Header[] headers, JSONObject obj) {
					ToastUtils.show(context, "修改成功");
				}
			});
		}
}
