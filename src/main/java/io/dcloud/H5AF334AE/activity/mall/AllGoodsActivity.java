/*
 * A mall screen with one GoodsFragment page per category tab, shown through a PagerSlidingTabStrip
 * and a ViewPager. initData reads the tab names, a start position and a collected count from the
 * intent, and shifts them so that an added "全部" tab comes first. initView must run after initData
 * because it builds the adapter from the tabs and fragments that initData prepares. The first data
 * load happens once, on the first window-focus change. Later loads happen when a page reports that
 * it needs loading. Every fragment shares the numSaveChange callback, which keeps the
 * collected-count badge in msgNum current.
 */
package io.dcloud.H5AF334AE.activity.mall;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseFragmentActivity;
import io.dcloud.H5AF334AE.adpter.AllGoodsFragmentPagerAdapter;
import io.dcloud.H5AF334AE.fragment.GoodsFragment;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllGoodsActivity extends BaseFragmentActivity {

	public static final String TAG = "AllGoodsActivity";

	/**
	 * Intent extra keys that the starting activity must supply; only TABS_KEYS,
	 * SELECT_TAB_POSITION_KEYS and COLLECTED_NUM_KEYS are read here.
	 */
	public static final String TABS_KEYS = "TABS_KEYS";
	public static final String SELECT_TAB_POSITION_KEYS = "SELECT_TAB_POSITION_KEYS";
	public static final String COLLECTED_NUM_KEYS = "COLLECTED_NUM_KEYS";
	public static final String SELECT_TAB_NAME_KEYS = "SELECT_TAB_NAME_KEYS";

	PagerSlidingTabStrip tabStrip;

	ViewPager viewPager;

	AllGoodsFragmentPagerAdapter pagerAdapter;

	List<String> tab = new ArrayList<>();

	List<GoodsFragment> fragments = new ArrayList<>();

	Map<String, Object> dataMap = new HashMap<String, Object>();

	TextView msgNum;
	RelativeLayout numLayout;

	
	/************************* 需要传入value **************************8*/
	//初始选中的Tab的名称
	String selectTabName = null;
	//初始选中Tab的position
	int selectTabPosition = 0;
	//收藏的数量
	String collectedNum = "0";
	
	/******************************************************************/

	boolean isNeedingLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_goods);
		initData();
		initView();

	}

	public void initData() {
		// For an intent list [A, B, C], the result is [全部, A, B]. The size stays the same, but the
		// last incoming name is dropped.
		tab = getIntent().getStringArrayListExtra(TABS_KEYS);
		tab.add(0, "全部");
		tab.remove(tab.size() - 1);
		selectTabPosition = getIntent().getIntExtra(SELECT_TAB_POSITION_KEYS,
				0);

		// 如果不是最后一个，需要加1
		if (selectTabPosition != (tab.size() - 1)) {
			selectTabPosition = selectTabPosition + 1;
		} else {
			selectTabPosition = 0;
		}

		selectTabName = tab.get(selectTabPosition);
		collectedNum = getIntent().getStringExtra(COLLECTED_NUM_KEYS);

		List<String> tabs = new ArrayList<>();
		for (int i = 0; i < tab.size(); i++) {
			tabs.add(tab.get(i));
		}

		dataMap.put("tabs", tabs);

		// 查找选中个tab的position
		setSelectTabPosition(selectTabName);

		for (int i = 0; i < tab.size(); i++) {
			if (i == 0) {
				// Page 0 is created with an empty category, and the other pages with their tab
				// name; each gets its index as a string and the shared count callback.
				fragments
						.add(GoodsFragment.newInstance("", i + "", numSaveChange));
			} else {
				fragments.add(GoodsFragment.newInstance(tab.get(i), i + "",
						numSaveChange));
			}
		}
	}

	public void initView() {

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.all_goods_tabstrip);
		tabStrip.setTextSize(DensityUtil.dip2px(this, 14));

		viewPager = (ViewPager) findViewById(R.id.all_goods_viewpager);
		pagerAdapter = new AllGoodsFragmentPagerAdapter(
				getSupportFragmentManager(), this, (List<String>) dataMap.get("tabs"), fragments);
		viewPager.setAdapter(pagerAdapter);
		// The offscreen limit is set to the page count, which keeps every fragment alive, so their
		// loaded data and flags survive swipes.
		viewPager.setOffscreenPageLimit(fragments.size());
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(selectTabPosition);
		tabStrip.setOnPageChangeListener(onPageChangeListener);

		msgNum = (TextView) findViewById(R.id.msgNum);
		if (StringUtils.isBlank(collectedNum) || "0".equals(collectedNum)) {
			msgNum.setVisibility(View.GONE);
		} else {
			msgNum.setText(collectedNum);
			msgNum.setVisibility(View.VISIBLE);
		}

		numLayout = (RelativeLayout) findViewById(R.id.numLayout);
		numLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserUtils.isLogin(AllGoodsActivity.this, true, "商城")){
					CommonUtils.startSubActivity(AllGoodsActivity.this, CollectedGoodsActivity.class);
				}
			}
		});
	}

	/**
	 * 查找选中个tab的Position
	 */
	private void setSelectTabPosition(String selectTabName) {
		for (int i = 0; i < tab.size(); i++) {
			if (tab.get(i).equals(selectTabName)) {
				selectTabPosition = i;
				return;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag makes this fire only on the first focus change, which loads just the initially
		// selected page.
		if (isNeedingLoading) {
			fragments.get(selectTabPosition).loadDataFromNet();
			isNeedingLoading = false;
		}
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each fragment decides through isNeedLoading whether to reload; its old data is
			// cleared before the new request.
			if (fragments.get(position).isNeedLoading()) {
				fragments.get(position).clearData();
				fragments.get(position).loadDataFromNet();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * The count goods_list reports; the badge shows it and the next onNumChange starts from it.
	 */
	public void setCollectedNum(String collectedNum) {
		this.collectedNum = collectedNum;
		msgNum.setText(collectedNum);
		msgNum.setVisibility(StringUtils.isBlank(collectedNum) || "0".equals(collectedNum) ? View.GONE : View.VISIBLE);
	}

	GoodsFragment.OnGoodsNumSaveChange numSaveChange = new GoodsFragment.OnGoodsNumSaveChange() {
		@Override
		public void onNumChange(boolean type) {
			// The text count is parsed by StringUtils.paseInt with 0 as its second argument, then
			// moved by one.
			int collectSumInt = StringUtils.paseInt(collectedNum, 0);
			if (type) { //收藏
				collectSumInt ++;
			}else { //取消收藏
				collectSumInt --;
			}
			// For example, "3" with an un-collect becomes "2" and stays shown, while "1" or "0"
			// with an un-collect ends at or below zero, is stored as "0", and hides the badge.
			if (collectSumInt > 0) {
				collectedNum = "" + collectSumInt;
				msgNum.setText(collectedNum);
				msgNum.setVisibility(View.VISIBLE);
			} else {
				collectedNum = "0";
				msgNum.setVisibility(View.GONE);
			}
		}
	};

}
