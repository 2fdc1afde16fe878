/*
 * Supplies the two pages of a ViewPager: position 0 holds MyCircleSendFragment and position 1
 * holds MyCircleReplayFragment, each given its position through newInstance.
 */
package com.galnerex.linda.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnerex.linda.fragment.MyCircleReplayFragment;
import com.galnerex.linda.fragment.MyCircleSendFragment;

public class MyLinDaCircleAdapter extends FragmentPagerAdapter {

	public MyLinDaCircleAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int arg0) {
		Fragment fragment = null;
		// Other positions return null; getCount returning 2 means they are never requested.
		if(arg0 == 0){
			fragment = MyCircleSendFragment.newInstance(arg0);
		}else if(arg0 == 1){
			fragment = MyCircleReplayFragment.newInstance(arg0);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
