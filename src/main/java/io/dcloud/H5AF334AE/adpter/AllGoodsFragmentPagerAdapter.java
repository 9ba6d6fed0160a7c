/*
 * Backs a pager with the caller's GoodsFragment list and titles each page from the parallel tabs
 * list. The page count comes from the fragments, so tabs needs at least as many entries.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.dcloud.H5AF334AE.fragment.GoodsFragment;

import java.util.List;

/**
 * One GoodsFragment per tab; getPageTitle gives the tab names to PagerSlidingTabStrip.
 */
public class AllGoodsFragmentPagerAdapter extends FragmentPagerAdapter {

	List<String> tabs;
	List<GoodsFragment> fragments;

	public AllGoodsFragmentPagerAdapter(FragmentManager fm, Context context, List<String> tabs,
			List<GoodsFragment> fragments) {
		super(fm);
		this.tabs = tabs;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the caller's own instance, so the caller's list and the pager share the same
		// fragments.
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position);
	}
}
