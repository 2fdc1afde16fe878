package com.galnerex.linda.widget;

import android.support.v4.app.Fragment;

/**
 * ViewPager 里的懒加载 Fragment：页面对用户可见时才调用 lazyLoad()。
 * 子类在 onCreateView 末尾自己再调一次 lazyLoad()，因为第一次变为可见时视图可能还没建好。
 */
public abstract class LazyFragment extends Fragment {
	/** 当前页是否对用户可见 */
	protected boolean isVisible;

	/** r7 的 FragmentStatePagerAdapter 用 setMenuVisibility 标出当前页（不调用 setUserVisibleHint） */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/** 可见时加载数据 */
	protected void onVisible() {
		lazyLoad();
	}

	/** 不可见时调用，子类可以在这里释放资源 */
	protected void onInvisible() {
	}

	/** 加载数据，子类实现 */
	protected abstract void lazyLoad();
}
