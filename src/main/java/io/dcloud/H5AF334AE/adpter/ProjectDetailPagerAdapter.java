/*
 * Supplies the two pages of a project-detail ViewPager, both built from the same Project. Page 0
 * is a web fragment and page 1 a list fragment. Each fragment is created on first request and kept
 * in a field, so later getItem calls for that position return the same instance. select_page only
 * decides the flag handed to the list fragment.
 */
package io.dcloud.H5AF334AE.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import io.dcloud.H5AF334AE.fragment.ProjectDetailListFragment;
import io.dcloud.H5AF334AE.fragment.ProjectDetailWeb;
import io.dcloud.H5AF334AE.model.Project;

public class ProjectDetailPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Must match the cases in getItem, which returns null for any other position.
	 */
	private final int PAGER_COUNT = 2;

	/**
	 * Compared only with 1, when the list fragment is created.
	 */
	int select_page;

	Project project;

	public ProjectDetailPagerAdapter(FragmentManager fm, int select_page,
			Project project) {
		super(fm);
		this.select_page = select_page;
		this.project = project;
	}

	private ProjectDetailWeb projectDetailWeb = null;
	private ProjectDetailListFragment projectDetailListFragment = null;

	@Override
	public int getCount() {
		return PAGER_COUNT;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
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
			if (projectDetailWeb == null) {
				projectDetailWeb = new ProjectDetailWeb(project);
			}
			fragment = projectDetailWeb;
			break;
		case 1:
			if (projectDetailListFragment == null) {
				projectDetailListFragment = new ProjectDetailListFragment(
						project, select_page == 1);
			}
			fragment = projectDetailListFragment;
			break;
		default:
			break;
		}

		return fragment;
	}

}
