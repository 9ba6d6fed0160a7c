/*
 * Search screen with three result tabs (video, project and goods), each a SearchFragment held in
 * fragmentList and shown in a ViewPager. The radio group and the pager keep each other in step and
 * set type to the current tab. Pressing Enter clears all three tabs and searches only the current
 * one. Switching to a tab whose list is still empty searches it with the box's current text.
 * Requests run on a worker thread and hand their results to UpdateSearchDataRunnable on the UI
 * thread, which fills the matching fragment.
 */
package io.dcloud.H5AF334AE.activity.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.adpter.SearchFragmentPagerAdapter;
import io.dcloud.H5AF334AE.fragment.SearchFragment;
import io.dcloud.H5AF334AE.model.ObjectList;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseFragmentActivity {
	/**
	 * These serve as the fragment kinds, the type request value and the case labels in
	 * UpdateSearchDataRunnable, which need compile-time constants.
	 */
	public static final String VIDEO = "video";
	public static final String PROJECT = "project";
	public static final String GOODS = "goods";

	RelativeLayout searchDataLayout;

	RadioGroup radioGroup;
	RadioButton videoRb;
	RadioButton crowdfundingRb;
	RadioButton goodsRb;

	ViewPager viewPager;

	List<Fragment> fragmentList = new ArrayList<Fragment>();
	SearchFragmentPagerAdapter pagerAdapter;

	EditText searchEdt;
	Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * The tab now shown; set by the radio and pager listeners and read when a load starts.
	 */
	String type = "video";
	String keyword = "";

	/**
	 * Tags carried through a load so that only a search-button search with no results shows the
	 * not-found message.
	 */
	final String FROM_SEARCH_BTN = "from_search_btn";
	final String FROM_SLIDE = "from_slide";
	TextView cancelTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initView();
		// initView must run first: it builds pagerAdapter around fragmentList, which initData then
		// fills, and the notify makes the pager pick up the three pages.
		initData();
	}

	public void initData() {

		fragmentList.add(SearchFragment.newInstance(SearchActivity.VIDEO));
		fragmentList.add(SearchFragment.newInstance(SearchActivity.PROJECT));
		fragmentList.add(SearchFragment.newInstance(SearchActivity.GOODS));

		pagerAdapter.notifyDataSetChanged();

	}

	public void initView() {

		progressDialog = new CommonProgressDialog(SearchActivity.this);

		searchDataLayout = (RelativeLayout) this
				.findViewById(R.id.searchactivity_data_layout);

		radioGroup = (RadioGroup) this.findViewById(R.id.searchactivity_radiogroup);
		videoRb = (RadioButton) this.findViewById(R.id.video_rb);
		videoRb.setChecked(true);
		crowdfundingRb = (RadioButton) this.findViewById(R.id.crowdfunding_rb);
		goodsRb = (RadioButton) this.findViewById(R.id.goods_rb);
		radioGroup.setOnCheckedChangeListener(radioGroupChecked);

		viewPager = (ViewPager) this
				.findViewById(R.id.searchactivity_viewpager);
		viewPager.setOnPageChangeListener(viewPagerChanged);

		pagerAdapter = new SearchFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 3 keeps every page retained while swiping, so the fragments
		// in fragmentList keep their lists.
		viewPager.setOffscreenPageLimit(3);
		
		// 设置搜索框属性
		searchEdt = (EditText) this
				.findViewById(R.id.searchactivity_search_edt);
		setSeachEditTextDrawable();
		searchEdt.setOnTouchListener(searchOnTouchListener);
		searchEdt.setOnKeyListener(searchOnKeyListener);
		searchEdt.requestFocus();

		cancelTv = (TextView) this.findViewById(R.id.searchactivity_cancel);
		cancelTv.setOnClickListener(cancelClick);
	}

	// 设置搜索框图标
	public void setSeachEditTextDrawable() {
		// Both icons are 15 dp square, converted to pixels by DensityUtil, with 5 dp between icon
		// and text.
		int _45px = DensityUtil.dip2px(this, 15);

		Drawable drawable = getResources().getDrawable(R.drawable.search);
		drawable.setBounds(0, 0, _45px, _45px);
		Drawable rightDrawable = getResources().getDrawable(R.drawable.cancel);
		rightDrawable.setBounds(0, 0, _45px, _45px);

		searchEdt.setCompoundDrawables(drawable, null, rightDrawable, null);
		searchEdt.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5));
	}

	View.OnClickListener cancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onBackPressed();
		}
	};
	View.OnTouchListener searchOnTouchListener = new View.OnTouchListener() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean returnValue = false;
			
			// 点击右侧清除图标时清空搜索框
			if (searchEdt.getCompoundDrawables()[2] != null) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release within the icon's width of the right edge clears the box: with a
					// 600 px box and a 45 px icon, any x of 555 or more. That touch is consumed;
					// other touches return false so normal editing goes on.
					if (event.getX() >= (searchEdt.getWidth()
							- searchEdt.getCompoundDrawables()[2].getBounds()
									.width())) {
						searchEdt.setText("");
						returnValue = true;
					}
				}
			}
			
			return returnValue;
		}
	};

	View.OnKeyListener searchOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			// One search per press: the key's release.
			if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
				// 获取EditText的文字
				keyword = searchEdt.getText().toString();
				// Emptying every tab first means that switching tabs after this search loads them
				// again with the new keyword.
				clearData();
				loadDataFromNet(keyword, FROM_SEARCH_BTN);
			}
			// Returning false lets the EditText handle the key as usual.
			return false;
		}
	};

	RadioGroup.OnCheckedChangeListener radioGroupChecked = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int position) {
			switch (position) {
			case R.id.video_rb:
				viewPager.setCurrentItem(0);
				type = VIDEO;
				ObjectList videoList = ((SearchFragment) (fragmentList
						.get(0))).getObjectList();
				// Only an empty tab is loaded, so a tab's results stay until clearData empties
				// them; the other two cases work the same way.
				if (videoList.getObjectList().size() == 0) {
					keyword = searchEdt.getText().toString();
					loadDataFromNet(keyword, FROM_SLIDE);
				}

				break;

			case R.id.crowdfunding_rb:
				viewPager.setCurrentItem(1);
				type = PROJECT;
				ObjectList projectList = ((SearchFragment) (fragmentList
						.get(1))).getObjectList();
				if (projectList.getObjectList().size() == 0) {
					keyword = searchEdt.getText().toString();
					loadDataFromNet(keyword, FROM_SLIDE);
				}

				break;

			case R.id.goods_rb:
				viewPager.setCurrentItem(2);
				type = GOODS;
				ObjectList goodsList = ((SearchFragment) (fragmentList
						.get(2))).getObjectList();
				if (goodsList.getObjectList().size() == 0) {
					keyword = searchEdt.getText().toString();
					loadDataFromNet(keyword, FROM_SLIDE);
				}

				break;
			}
		}
	};

	ViewPager.OnPageChangeListener viewPagerChanged = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Checking the button fires radioGroupChecked, which is where a swiped-to empty
				// tab gets loaded; the setCurrentItem it calls points at the page already shown.
				videoRb.setChecked(true);
				type = VIDEO;
				break;
			case 1:
				crowdfundingRb.setChecked(true);
				type = PROJECT;
				break;
			case 2:
				goodsRb.setChecked(true);
				type = GOODS;
				break;
			}
		}
	};

	/**
	 * 从系统获取搜索数据
	 */
	public void loadDataFromNet(final String keyword, final String from) {

		if (!CommonUtils.isNetworkAvailable(this)) {
			ShowMessageUtils.show(SearchActivity.this,
					SearchActivity.this
							.getString(R.string.network_is_not_ok_text));
		} else {
			progressDialog.show();
			// Copied to a local so that switching tabs while the request runs does not change
			// which parser or fragment gets the result.
			final String type = this.type;

			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = getString(R.string.url_base);
					Map<String, String> params = new HashMap<String, String>();
					params.put("service", "search_video_project");
					params.put("keyword", keyword);
					// The service parameter and parser both follow the value of type captured when
					// the load was started.
					params.put("type", type);
					String resultJson = BaseHttpClient
							.doPostWithSignRequest(url, params);

					if (type.equals(VIDEO)) {
						ObjectList objectList = JsonUtils
								.getSearchVideoList2(resultJson);
						runOnUiThread(new UpdateSearchDataRunnable(objectList,
								from, VIDEO));

					} else if (type.equals(PROJECT)) {
						ObjectList objectList = JsonUtils
								.getSearchProjectList2(resultJson);
						runOnUiThread(new UpdateSearchDataRunnable(objectList,
								from, PROJECT));

					} else if (type.equals(GOODS)) {
						ObjectList objectList = JsonUtils
								.getSearchGoodsList(resultJson);
						runOnUiThread(new UpdateSearchDataRunnable(objectList,
								from, GOODS));
					}
				}
			}).start();
		}
	}

	public String getKeyword() {
		// Returns the text of the last search or tab load, not the box's live text.
		return keyword;
	}

	class UpdateSearchDataRunnable implements Runnable {
		ObjectList objectList;
		String from;
		String type;

		public UpdateSearchDataRunnable(ObjectList objectList, String from,
				String type) {
			this.objectList = objectList;
			this.from = from;
			this.type = type;
		}

		@Override
		public void run() {
			// The dialog closes first, whatever the result.
			progressDialog.dismiss();
			switch (type) {
			case SearchActivity.VIDEO:
				// A non-empty result shows the data area and replaces the fragment's list; an
				// empty one leaves the fragment as it was.
				if (objectList.getObjectList().size() > 0) {
					searchDataLayout.setVisibility(View.VISIBLE);
					((SearchFragment) (fragmentList.get(0)))
							.setObjectList(objectList);
				}
				break;

			case SearchActivity.PROJECT:
				if (objectList.getObjectList().size() > 0) {
					searchDataLayout.setVisibility(View.VISIBLE);
					((SearchFragment) (fragmentList.get(1)))
							.setObjectList(objectList);
				}
				break;

			case SearchActivity.GOODS:
				if (objectList.getObjectList().size() > 0) {
					searchDataLayout.setVisibility(View.VISIBLE);
					((SearchFragment) (fragmentList.get(2)))
							.setObjectList(objectList);
				}
				break;
			}

			// An empty result is reported only for a search-button search; a tab switch that finds
			// nothing stays silent.
			if (objectList.getObjectList().size() == 0
					&& from.equals(FROM_SEARCH_BTN)) {
				searchDataLayout.setVisibility(View.VISIBLE);
				ShowMessageUtils.show(SearchActivity.this, "没有搜索到数据");
			}
		}
	}

	public void clearData() {
		// Each fragment gets a fresh empty list, so its size is 0 and the tab listener will load
		// it when it is next chosen.
		ObjectList videoObjectList = new ObjectList(0,
				new ArrayList());
		((SearchFragment) (fragmentList.get(0))).setObjectList(videoObjectList);

		ObjectList projectObjectList = new ObjectList(
				0, new ArrayList());
		((SearchFragment) (fragmentList.get(1)))
				.setObjectList(projectObjectList);

		ObjectList goodsObjectList = new ObjectList(0,
				new ArrayList());
		((SearchFragment) (fragmentList.get(2))).setObjectList(goodsObjectList);
	}
}
