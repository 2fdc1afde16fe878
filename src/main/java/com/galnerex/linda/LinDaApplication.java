/*
 * Sets up process-wide services at startup: onCreate records the instance and a static context,
 * configures a location client and sets up the shared image loader. Location fixes arrive in
 * MyLocationListener, which copies latitude, longitude and address into this object and into
 * static fields of four publish screens, then stops the client until startGPS is called again.
 * Screens register in two weakly held sets, so exit() can finish them and end the process, while
 * exitLogin() finishes only those added with addLoginActivity.
 */
package com.galnerex.linda;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.galnerex.linda.activiy.CircleCommunityPublishActivity;
import com.galnerex.linda.activiy.CirclePublishActivity;
import com.galnerex.linda.activiy.CircleTopicPublishActivity;
import com.galnerex.linda.activiy.PublishActivity;
import com.galnerex.linda.imageselectutils.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Process-wide holder for the singleton instance, a static context, image loader setup, the Baidu
 * location client and sets of activities to finish together.
 */
public class LinDaApplication extends Application {
	public static Map<String, String> imageMap = new HashMap<String, String>();


	/**
	 * The list is synchronized so several threads can add to it; getDisplayedImages returns this
	 * same list, and iterating it still needs a lock on it.
	 */
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	public List<String> getDisplayedImages() {
		return displayedImages;
	}

	/**
	 * This is set in onCreate, so getInstance returns null before the application has been
	 * created.
	 */
	private static LinDaApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = this;
		init();
	}

	private void init() {
		InitLocation();
		initImageLoader(getApplicationContext());
	}

	public static LinDaApplication getInstance() {
		return instance;
	}


	public static Context applicationContext;

	/**
	 * 初始化图片加载配置
	 *
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// The memory cache is an 8 MB LRU that holds images scaled to at most 480 by 800. The disk
		// cache keeps up to 200 files or 100 MB, named by MD5. Three loader threads run one step
		// below normal priority and take the newest queued task first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 1).threadPoolSize(3)
				.memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
				.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(8 * 1024 * 1024)).memoryCacheSize(8 * 1024 * 1024)// 8M 内存空间
				.memoryCacheSizePercentage(13)
				.discCacheFileCount(200)// 缓存本地文件个数
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(100 * 1024 * 1024) // 100M 本地空间
				.tasksProcessingOrder(QueueProcessingType.LIFO).imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		// Initialize ImageLoader with created configuration. Do it once.
		ImageLoader.getInstance().init(config);
	}


	// Held weakly, so an activity that has finished and been destroyed is not kept for the process.
	private Set<Activity> activityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	/**
	 * This is a weak set like activityList; it holds the group that exitLogin finishes.
	 */
	private Set<Activity> loginactivityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public TextView mLocationResult;
	public ImageView mLocationImageView;

	/**
	 * These are empty until the first fix, then hold the text of the last recorded fix.
	 */
	public String longitude = "";
	public String latitude = "";
	public String myLocation = "";

	public void addLoginActivity(Activity activity) {
		loginactivityList.add(activity);
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void exit() {

		// Finishes each registered screen still alive; System.exit(0) then ends the process, so no
		// code after a call to exit() runs.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	// 遍历所有Activity并finish
	public void exitLogin() {
		// Unlike exit(), the process keeps running. The finished activities leave the set once
		// they are collected.
		for (Activity activity : loginactivityList) {
			activity.finish();
		}
	}


	/**
	 * 调用gps 得到经纬度和地理位置信息
	 */
	private void InitLocation() {
		mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// The options are high accuracy with GPS on, address lookup on, gcj02 coordinates and a
		// 1000 ms request interval.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true); // 打开gps
		option.setIsNeedAddress(true);
		option.setCoorType("gcj02");// 设置坐标类型
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}

	public void startGPS() {
		if (mLocationClient != null) {
			// Does nothing if the client was never created; onCreate creates it, so after startup
			// this starts a new fix.
			mLocationClient.start();
		}
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				mLocationClient.requestLocation();
				// The same text goes to four publish screens' static fields and, below, to this
				// object; for example latitude 31.2 becomes "31.2", and a null address becomes
				// "null" through + "".
				PublishActivity.latitude = CirclePublishActivity.latitude = CircleTopicPublishActivity.latitude = CircleCommunityPublishActivity.latitude = location.getLatitude() + "";
				PublishActivity.longitude = CirclePublishActivity.longitude = CircleTopicPublishActivity.longitude = CircleCommunityPublishActivity.longitude = location.getLongitude() + "";
				PublishActivity.myLocation = CirclePublishActivity.myLocation = CircleTopicPublishActivity.myLocation = CircleCommunityPublishActivity.myLocation = location.getAddrStr() + "";
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
				myLocation = location.getAddrStr() + "";
				System.out.println("lat==>" + latitude);
				System.out.println("lnt==>" + longitude);
				System.out.println("add==>" + myLocation);
				// logMsg gets the raw address, so a null or empty address shows 定位失败 instead of
				// "null".
				logMsg(location.getAddrStr());
				// The client is stopped once a fix is recorded, so a fresh position needs another
				// startGPS call.
				mLocationClient.stop();
			}
		}
	}

	public void logMsg(String str) {
		try {
			// The result view is written only if some screen has assigned mLocationResult.
			if (mLocationResult != null) {
				if (str == null || "".equals(str)) {
					mLocationResult.setText("定位失败");
				} else {
					mLocationResult.setText(str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 总共的图片实体集合
	 */
	public static List<ImageItem> imageItems = new ArrayList<ImageItem>();
}
