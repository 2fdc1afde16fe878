/*
 * Uses AFragmentPagerAdapter's list-backed pages unchanged for the circle screen; it only adds a
 * constructor.
 */
package com.galnerex.linda.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 圈子的三个页面（最热、最新、话题）。每次刷新都会用新的 Fragment 建一个新适配器，
 * 与首页栏目的 AFragmentPagerAdapter 相同：换适配器时旧页面被移除，不会把旧的 Fragment 再挂回来。
 */
public class CircleFragmentAdapter extends AFragmentPagerAdapter {

	public CircleFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
