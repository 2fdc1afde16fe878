/*
 * Supplies the two pages of a ViewPager: position 0 is MyCardFragment and position 1 is
 * MyCardReplyFragment, each created through newInstance with its position.
 */
package com.galnerex.linda.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnerex.linda.fragment.MyCardFragment;
import com.galnerex.linda.fragment.MyCardReplyFragment;

public class MyCardAdapter extends FragmentPagerAdapter {

	public MyCardAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int arg0) {
		
		Fragment fragment = null;
		// Any other position yields null, and getCount returning 2 keeps such positions from being
		// requested.
		if(arg0==0){
			fragment = MyCardFragment.newInstance(arg0);
		}else if(arg0 == 1){
			fragment = MyCardReplyFragment.newInstance(arg0);
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
