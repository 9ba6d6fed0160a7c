package io.dcloud.H5AF334AE.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment in the list. The caller fills the list later and notifies.
 */
public class SearchFragmentPagerAdapter extends FragmentPagerAdapter {

	List<Fragment> fragments;

	public SearchFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
