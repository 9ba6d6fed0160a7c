/*
 * Supplies the four fragments of the main pager. Each fragment is created on its first request and
 * then kept in a field, so later getItem calls for the same position return the same instance.
 * select_page decides whether the engine fragment (page 0) or the lab fragment (page 2) is built
 * as the selected start page. instantiateItem and destroyItem only pass through to
 * FragmentPagerAdapter, which calls getItem only when the FragmentManager does not already hold a
 * fragment for that position.
 */
package io.dcloud.H5AF334AE.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import io.dcloud.H5AF334AE.fragment.EngineFragment;
import io.dcloud.H5AF334AE.fragment.HotFragment;
import io.dcloud.H5AF334AE.fragment.LabFragment;
import io.dcloud.H5AF334AE.fragment.UserFragment;

/**
 * 本类保存四个页面对应的 Fragment 实例对象
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    private final int PAGER_COUNT = 4;
    private EngineFragment engineFragment = null;
    private HotFragment hotFragment = null;
    private LabFragment labFragment = null;
    private UserFragment userFragment = null;

    /**
     * This is the start page index. Only the values 0 and 2 change how a fragment is built.
     */
    int select_page;


    public MainFragmentPagerAdapter(FragmentManager fm, int select_page) {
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
        // A position outside 0 to 3 falls through the switch and returns null.
        switch (position) {
            case 0:
                if (engineFragment == null) {
                    // With select_page 0 this passes true. With select_page 2 the engine gets
                    // false and the lab fragment at case 2 gets true.
                    engineFragment = new EngineFragment(select_page == 0);
                }
                fragment = engineFragment;
                break;
            case 1:
                if (hotFragment == null) {
                    hotFragment = new HotFragment();
                }
                fragment = hotFragment;
                break;
            case 2:
                if (labFragment == null) {
                    labFragment = new LabFragment(select_page == 2);
                }
                fragment = labFragment;
                break;
            case 3:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                }
                fragment = userFragment;
                break;
        }

        return fragment;
    }
}
