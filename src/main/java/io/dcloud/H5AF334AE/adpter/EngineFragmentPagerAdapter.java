/*
 * Supplies the four pages of a ViewPager, creating each fragment the first time its position is
 * requested and returning the same instance afterwards. The select_page value from the constructor
 * tells at most one of the find, mall and hot pages that it starts selected. The user page takes
 * no such flag.
 */
package io.dcloud.H5AF334AE.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import io.dcloud.H5AF334AE.fragment.FindFragment;
import io.dcloud.H5AF334AE.fragment.HotFragment;
import io.dcloud.H5AF334AE.fragment.MallFragment;
import io.dcloud.H5AF334AE.fragment.UserFragment;

public class EngineFragmentPagerAdapter extends FragmentPagerAdapter {

	/** 界面标题的数量 */
	private final int PAGER_COUNT = 4;

	private FindFragment findFragment = null;
	private MallFragment mallFragment = null;
	private HotFragment hotFragment = null;
	private UserFragment userFragment = null;
	
	int select_page;

	public EngineFragmentPagerAdapter(FragmentManager fm,int select_page) {
		super(fm);
		this.select_page = select_page;
	}

	@Override
	public int getCount() {
		return PAGER_COUNT;
	}

	@Override
	public Object instantiateItem(ViewGroup vg, int position) {
		return super.instantiateItem(vg, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (findFragment == null) {
				findFragment = FindFragment.newInstance(select_page==0);
			}
			fragment = findFragment;
			break;
		case 1:
			if (mallFragment == null) {
				// Position 1 passes select_page == 2 and position 2 passes select_page == 1; for
				// example, select_page 1 marks the hot page at position 2.
				mallFragment = MallFragment.newInstance(select_page==2);
			}
			fragment = mallFragment;
			break;
		case 2:
			if (hotFragment == null) {
				hotFragment = HotFragment.newInstance(select_page==1);
			}
			fragment = hotFragment;
			break;
		case 3:
			if (userFragment == null) {
				userFragment = new UserFragment();
			}
			fragment = userFragment;
			break;
		// Not reached while getCount returns 4; a position outside 0 to 3 would return null.
		default:
			break;
		}
		return fragment;
	}

}
