package com.galnerex.linda.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 圈子的三个页面（最热、最新、话题）。每次刷新都会用新的 Fragment 建一个新适配器，
 * 所以用 FragmentStatePagerAdapter：换适配器时旧页面被移除，不会把旧的 Fragment 再挂回来。
 */
public class CircleFragmentAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;

	public CircleFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
