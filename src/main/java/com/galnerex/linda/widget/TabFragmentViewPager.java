/*
 * A vertical LinearLayout builds a header row of up to four text tabs from XML attributes, puts a
 * cursor strip under it and fills the rest with a ViewPager. Tapping a tab calls setCurrentItem on
 * the pager. The pager's TabOnPageChangeListener then slides the cursor image, updates currIndex,
 * notifies any OnPageListener and recolours the tab texts. Pages come from the caller through
 * addAdapter. During construction, the tabs are counted before initImageView computes the cursor
 * geometry, and that geometry is computed before the listener is created and reads it.
 */
package com.galnerex.linda.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.linda.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentViewPager extends LinearLayout {
	protected ImageView mImgCursor;
	protected LinearLayout mHeaderLinearLayout;
	protected CustomViewPager vPager;
	protected TextView mTab_1_TextView, mTab_2_TextView, mTab_3_TextView,mTab_4_TextView;
	protected ColorStateList mTextColor;
	protected float mTextSize;
	/**
	 * Compared against TOP, LEFT, BOTTOM and RIGHT in getTabHeaderView, so the default of 1 places
	 * tab images on the left.
	 */
	protected int mImage_position = 1;
	protected Drawable mHeaderBackground, mCursorBackground, mCursorResouce,mPageBackground;
	protected int mHeader_height;
	protected ColorStateList mTextChangeColor;
	protected List<TextView> listText;
	/**
	 * Counts the tabs actually added by init. Each tab's click index is taken before this is
	 * incremented, so tabs with no text use no index and the indices stay contiguous from 0.
	 */
	protected int mTabCount = 0;
	
	//当前页卡编号 
    protected int currIndex = 0; 
    //偏移量
    protected int offset = 0; 
    //位移图片宽度
    protected int bmpW;

    public int getTabCount() {
		return mTabCount;
	}

	protected Context mContext;

	protected int mTab_1_ImgResouceId, mTab_2_ImgResouceId, mTab_3_ImgResouceId,mTab_4_ImgResouceId;

	protected String mTab_1_Text, mTab_2_Text, mTab_3_Text,mTab_4_Text;
	protected int mFlipInterval;
	public OnPageListener onPageListener;

	// mImage_position 的取值
	protected final int TOP = 0;
	protected final int LEFT = 1;
	protected final int BOTTOM = 2;
	protected final int RIGHT = 3;

	public TabFragmentViewPager(Context context) {
		super(context);
		init(context);
	}

	public TabFragmentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	//页卡切换监听
    public interface OnPageListener{  
    	
    	public void pageChange(int id);
    }
    
    protected class TabOnClickListener implements OnClickListener {
		private int index = 0;

		public TabOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			vPager.setCurrentItem(index);
		}
	}
    
    public void setOnPageListener(OnPageListener pageChange){
    	this.onPageListener = pageChange;
    }
    
    protected class CustomViewPager extends ViewPager{

		public CustomViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public CustomViewPager(Context context) {
			super(context);
		}
    	
    }
	
	public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {  
		
		/**
		 * Distance between the cursor positions of adjacent tabs, because one tab slot is about
		 * screenW / mTabCount = 2 * offset + bmpW wide. For example, with a 1080 px screen, 4 tabs
		 * and a 60 px cursor, offset is 105, so one is 270, two is 540 and three is 810.
		 */
		int one = offset * 2 + bmpW; // 页卡1 -> 页卡2 偏移量  
        int two = one * 2; // 页卡1 -> 页卡3 偏移量
        int three = one * 3;	// 页卡1 -> 页卡4 偏移量

        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }

        @Override  
        public void onPageSelected(int arg0) {  
        	// No animation runs while the cursor is hidden. The cursor's resting position comes
        	// from the image matrix offset, and these translations are added on top of it.
        	if(mImgCursor != null && mCursorResouce != null){
        		Animation animation = null;  
                // Each case animates from the slot of the previous page (currIndex) to the slot of
                // the new page. If the index is unchanged or above 3, animation stays null and
                // nothing moves.
                switch (arg0) {  
                case 0:  
                    if (currIndex == 1) {  
                        animation = new TranslateAnimation(one, 0, 0, 0);  
                    } else if (currIndex == 2) {  
                        animation = new TranslateAnimation(two, 0, 0, 0);  
                    }else if (currIndex == 3) {  
                        animation = new TranslateAnimation(three, 0, 0, 0);  
                    }  
                    break;  
                case 1:  
                    if (currIndex == 0) {  
                        animation = new TranslateAnimation(0, one, 0, 0);  
                    } else if (currIndex == 2) {  
                        animation = new TranslateAnimation(two, one, 0, 0);  
                    }else if (currIndex == 3) {  
                        animation = new TranslateAnimation(three, one, 0, 0);  
                    }  
                    break;  
                case 2:  
                    if (currIndex == 0) {  
                        animation = new TranslateAnimation(0, two, 0, 0);  
                    } else if (currIndex == 1) {  
                        animation = new TranslateAnimation(one, two, 0, 0);  
                    }else if (currIndex == 3) {  
                        animation = new TranslateAnimation(three, two, 0, 0);  
                    }  
                    break;  
                case 3:  
                    if (currIndex == 0) {  
                        animation = new TranslateAnimation(0, three, 0, 0);  
                    } else if (currIndex == 1) {  
                        animation = new TranslateAnimation(one, three, 0, 0);  
                    }else if (currIndex == 2) {  
                        animation = new TranslateAnimation(two, three, 0, 0);  
                    }
                    break;  
                }  
                
                if(animation != null){
                	// The next animation names its start slot explicitly, so keeping this end
                	// position makes the cursor appear continuous.
                	animation.setFillAfter(true);// true表示图片停在动画结束位置  
                    animation.setDuration(300);  
                    mImgCursor.startAnimation(animation);
                }
        	}
        	// This is updated, with or without a cursor, before the page listener and the text
        	// colours run, so both see the new page.
        	currIndex = arg0; 
        	if(onPageListener != null){
        		onPageListener.pageChange(currIndex);
        	}
        	// listText holds the tabs in page order. Only the selected tab gets mTextChangeColor,
        	// and only when that colour was set; all other tabs fall back to mTextColor.
        	if(listText != null && listText.size() > 0){
        		for(int i=0; i<listText.size(); i++){
        			listText.get(i).setTextColor(i==currIndex && mTextChangeColor != null ? mTextChangeColor : mTextColor);
        		}
        	}
        }  
        
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
        }
    }

	public void setOnClickListener(OnClickListener l){
		super.setOnClickListener(l);
	}
	
	protected void init(Context context, AttributeSet attrs) {
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.TabView);
		mImage_position = tArray.getInt(R.styleable.TabView_Image_position, 1);
		// A resource id of 0 means no image, because getTabHeaderView only attaches an image when
		// the id is greater than 0.
		mTab_1_ImgResouceId = tArray.getInt(R.styleable.TabView_Tab_1_Src, 0);
		mTab_2_ImgResouceId = tArray.getInt(R.styleable.TabView_Tab_2_Src, 0);
		mTab_3_ImgResouceId = tArray.getInt(R.styleable.TabView_Tab_3_Src, 0);
		mTab_4_ImgResouceId = tArray.getInt(R.styleable.TabView_Tab_4_Src, 0);
		mTab_1_Text = tArray.getString(R.styleable.TabView_Tab_1_Text);
		mTab_2_Text = tArray.getString(R.styleable.TabView_Tab_2_Text);
		mTab_3_Text = tArray.getString(R.styleable.TabView_Tab_3_Text);
		mTab_4_Text = tArray.getString(R.styleable.TabView_Tab_4_Text);
		mHeader_height = tArray.getDimensionPixelSize(R.styleable.TabView_HeaderHeight, 0);
		mTextColor = tArray.getColorStateList(R.styleable.TabView_HeaderTextColor);
		// The default of 16 sp is converted to pixels and then back to sp, since
		// TextView.setTextSize(float) expects sp. For example, with scaledDensity 3, 16 becomes 48
		// px and then 16 again, rounded to an int.
		mTextSize = tArray.getDimension(R.styleable.TabView_HeaderTextSize, sp2px(context, 16));
		mTextSize = px2sp(context, mTextSize);
		mCursorResouce = tArray.getDrawable(R.styleable.TabView_CursorSrc);
		mCursorBackground = tArray.getDrawable(R.styleable.TabView_CursorBackground);
		mPageBackground = tArray.getDrawable(R.styleable.TabView_PageBackground);
		mTextChangeColor = tArray.getColorStateList(R.styleable.TabView_HeaderTextChangeColor);
		mHeaderBackground = tArray.getDrawable(R.styleable.TabView_HeaderBackground);
		mFlipInterval = tArray.getInt(R.styleable.TabView_FlipInterval, 0);
		tArray.recycle();
		// Runs only after every attribute has been read, because building the tabs and cursor uses
		// them. The one-argument constructor skips the attributes, so it adds no tabs.
		init(context);
	}

	/***
	 * 初始化组件
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		mHeaderLinearLayout = new LinearLayout(mContext);
		if (mHeaderBackground != null)
			mHeaderLinearLayout.setBackgroundDrawable(mHeaderBackground);
		// All tabs share this FILL_PARENT, weight 1 layout, so they split the header width
		// equally.
		LinearLayout.LayoutParams lpTabheader = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lpTabheader.weight = 1.0f;
		listText = new ArrayList<TextView>();
		TextView textview = getTabHeaderView(mTab_1_Text, mTab_1_ImgResouceId);
		if (textview != null){
			mHeaderLinearLayout.addView(textview, lpTabheader);
			mTabCount++;
		}
		textview = getTabHeaderView(mTab_2_Text, mTab_2_ImgResouceId);
		if (textview != null){
			mHeaderLinearLayout.addView(textview, lpTabheader);
			mTabCount++;
		}
		textview = getTabHeaderView(mTab_3_Text, mTab_3_ImgResouceId);
		if (textview != null){
			mHeaderLinearLayout.addView(textview, lpTabheader);
			mTabCount++;
		}
		textview = getTabHeaderView(mTab_4_Text, mTab_4_ImgResouceId);
		if (textview != null){
			mHeaderLinearLayout.addView(textview, lpTabheader);
			mTabCount++;
		}
		// Uses the HeaderHeight attribute when it is positive; otherwise the header wraps its
		// content.
		addView(mHeaderLinearLayout, LayoutParams.FILL_PARENT, (mHeader_height > 0) ? mHeader_height : LayoutParams.WRAP_CONTENT);
		
		LinearLayout mIndexLayout = new LinearLayout(mContext);
		mIndexLayout.setOrientation(LinearLayout.HORIZONTAL);
		if (mCursorBackground != null)
			mIndexLayout.setBackgroundDrawable(mCursorBackground);
		mImgCursor = new ImageView(mContext);
		// Must follow the tab loop, because the cursor offset divides the screen width by
		// mTabCount.
		initImageView();
		mIndexLayout.addView(mImgCursor, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mIndexLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		vPager = new CustomViewPager(mContext);
		// Gives the pager a fixed id, which ViewPager needs for fragment adapters and for saving
		// state.
		vPager.setId(R.id.tab_view_page);
		vPager.setPersistentDrawingCache(ViewPager.PERSISTENT_ANIMATION_CACHE);
		vPager.setHorizontalFadingEdgeEnabled(false);
		vPager.setVerticalFadingEdgeEnabled(false);
		if (mPageBackground != null)
			vPager.setBackgroundDrawable(mPageBackground);
		// With weight 1, the pager takes the vertical space left below the header and the cursor
		// strip.
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1.0f;
		lp.gravity = Gravity.CENTER;
		// Created after initImageView, so the listener's distance fields capture the computed
		// offset and bmpW.
		vPager.setOnPageChangeListener(new TabOnPageChangeListener());
		addView(vPager, lp);

	}

	/***
	 * 内部提供切换直接访问方法
	 * 
	 * @return
	 */
	public ViewPager getvPager() {
		return vPager;
	}

	/***
	 * 切换滑动事件只供内部使用
	 * 
	 * @param onTouchListener
	 */
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		vPager.setOnTouchListener(onTouchListener);
	}

	/***
	 * 外部设置adapter
	 * 
	 * @param adapter
	 */
	public void addAdapter(PagerAdapter adapter) {
		vPager.setAdapter(adapter);
	}
	
	public void setSelection(int position) {
		// currIndex and the cursor change only through the page-change listener, once the pager
		// reports a new page.
		vPager.setCurrentItem(position);
	}
	
	public int getSelection() {
		// Starts at 0 and follows onPageSelected, not this widget's setter.
		return currIndex;
	}

	/***
	 * 初始化Tab头
	 * 
	 * @param text
	 * @param imgResouceId
	 * @return
	 */
	protected TextView getTabHeaderView(String text, int imgResouceId) {
		TextView textView = null;
		// Null or empty text produces no tab, and the caller then skips it.
		if (text != null && !text.equals("")) {
			textView = new TextView(mContext);
			if (imgResouceId > 0) {
				switch (mImage_position) {
				case TOP:
					textView.setCompoundDrawablesWithIntrinsicBounds(0, imgResouceId, 0, 0);
					break;
				case LEFT:
					textView.setCompoundDrawablesWithIntrinsicBounds(imgResouceId, 0, 0, 0);
					break;
				case BOTTOM:
					textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, imgResouceId);
					break;
				case RIGHT:
					textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgResouceId, 0);
					break;
				}
			}
			// Added before the tab is styled, so the position in listText matches the page index
			// used for recolouring.
			listText.add(textView);
			textView.setGravity(Gravity.CENTER);
			textView.setText(text);
			// Without a colour attribute, the first tab's default colours are stored and reused
			// for later tabs and for recolouring unselected tabs.
			if (mTextColor != null)
				textView.setTextColor(mTextColor);
			else
				mTextColor = textView.getTextColors();
			// A size of 0 leaves the TextView at its default size.
			if (mTextSize > 0)
				textView.setTextSize(mTextSize);
			// mTabCount has not been incremented yet for this tab, so the index is the tab's
			// position among the tabs already added.
			textView.setOnClickListener(new TabOnClickListener(mTabCount));
		}
		return textView;
	}
	

	/** 
     * 初始化动画 
     */
    private void initImageView() {  
    	if(mCursorResouce != null){
    		mImgCursor.setImageDrawable(mCursorResouce);  
    		// MATRIX scale type is needed for the translation set with setImageMatrix to take
    		// effect.
    		mImgCursor.setScaleType(ImageView.ScaleType.MATRIX); // 别忘。
    		
    		// bmpW feeds both the offset and the listener's tab-to-tab distance.
    		bmpW = mCursorResouce.getIntrinsicWidth();// 获取图片宽度
    		DisplayMetrics dm = new DisplayMetrics();
    		if(mContext != null){
	    		// Reads the screen width through the Activity's WindowManager, so the context here
	    		// must be an Activity.
	    		WindowManager mWinMgr = ((Activity)mContext).getWindowManager();  
    			if(mWinMgr != null){
		    		mWinMgr.getDefaultDisplay().getMetrics(dm);
		    		int screenW = dm.widthPixels;// 获取分辨率宽度
		    		// Centres the cursor inside the first tab slot. With a 1080 px screen, 4 tabs
		    		// and a 60 px cursor, the slot is 270 px wide and the offset is (270 - 60) / 2
		    		// = 105.
		    		offset = (screenW / mTabCount - bmpW) / 2;// 计算偏移量
		    		Matrix matrix = new Matrix();
		    		matrix.postTranslate(offset, 0);
		    		mImgCursor.setImageMatrix(matrix);
    			}
    		}
    	}else{
    		mImgCursor.setVisibility(View.GONE);  
    	}
    }

	/** 根据手机的分辨率从 sp 的单位 转成为 px(像素) */
	public int sp2px(Context context, float spValue) {
		// Multiplies by scaledDensity and adds 0.5 before truncating, so the result rounds to the
		// nearest pixel. For example, 16 sp at a scale of 2.75 gives 44.5, which becomes 44.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 sp */
	public int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Divides by scaledDensity with the same half-up rounding. For example, 48 px at a scale
		// of 3 gives 16.5, which becomes 16.
		return (int)(pxValue / fontScale + 0.5f);
	}
}
