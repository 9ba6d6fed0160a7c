/*
 * Lists engines from a paged HTTP endpoint in a pull-to-refresh XListView, filtered by class and
 * tag chosen from two ExpandTabView dropdowns. Each fetch runs on a new thread, sends page, class
 * and tag, and posts the merged result to the UI thread, where setEngineData rebuilds the row maps
 * and the adapter is refreshed; onLoad is posted afterwards to stop the spinners. A filter change
 * or refresh restarts at page 1, while load-more goes through loadData, which stops once the list
 * reaches the server-reported count.
 */
package io.dcloud.H5AF334AE.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.adpter.EngineFragmentListAdapter;
import io.dcloud.H5AF334AE.model.DateModle;
import io.dcloud.H5AF334AE.model.Engine;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.expandtabview.ExpandTabView;
import io.dcloud.H5AF334AE.view.expandtabview.ViewLeft;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EngineFragment extends BaseXListViewFragment {

	DateModle dateModle;

	private ViewLeft engineClass;
	private ViewLeft engineTag;
	private ExpandTabView expandTabView;
	/**
	 * "0" means no filter; getDataAndAdapterData then omits that parameter.
	 */
	String selectClass = "0";
	String selectTag = "0";
	public SlideDataObject slideDataObject;
	public XListView xListView;
	public int pageSize = 10;
	public boolean canLoad = true;
	/**
	 * Read by the fetch thread: 1 replaces the list, any higher page appends to it.
	 */
	int pageNum = 1;
	Handler _handler = new Handler();

	EngineFragmentListAdapter xListAdapter;
	View view;

	private ArrayList<View> mViewArray = new ArrayList<View>();
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	/**
	 * Only the first response that differs from the cache is saved, whatever its page or filters;
	 * initDate shows that cache first.
	 */
	boolean isFitst = true;

	boolean isNeedLoading = true;

	public EngineFragment(boolean isNeedLoading) {
		this.isNeedLoading = isNeedLoading;
	}

	public EngineFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_engine, container, false);

		// Same deferred loading as CommodityFragment: loads now and clears the flag, or sets it so
		// the first visible setUserVisibleHint loads.
		if (isNeedLoading) {
			initDate();
			initView();
			getDataAndAdapterData();
			isNeedLoading = false;
		} else {
			isNeedLoading = true;
		}
		return view;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			if (view != null) {
				if (isNeedLoading) {
					initDate();
					initView();
					getDataAndAdapterData();
					isNeedLoading = false;
				}
			}
		}
	}

	public void initDate() {
		dateModle = new DateModle(getActivity());
		slideDataObject = JsonUtils.getTabEngine(dateModle.getTabEngine());
		xListAdapter = new EngineFragmentListAdapter(getActivity(), data, R.layout.fragment_engine_list_item,
				EngineFragmentListAdapter.from, EngineFragmentListAdapter.to, slideDataObject.clone());
		setEngineData();
	}

	public void initView() {

		expandTabView = (ExpandTabView) view.findViewById(R.id.expandTabView);

		engineClass = new ViewLeft(getActivity(), getActivity().getResources().getStringArray(R.array.engine_class),
				getActivity().getResources().getStringArray(R.array.engine_class_id));
		engineClass.setOnSelectListener(engineClassItemSelectedListener);

		engineTag = new ViewLeft(getActivity(), getActivity().getResources().getStringArray(R.array.engine_tag),
				getActivity().getResources().getStringArray(R.array.engine_tag_id));
		engineTag.setOnSelectListener(engineTagItemSelectedListener);

		mViewArray.add(engineClass);
		mViewArray.add(engineTag);

		ArrayList<String> mTextArray = new ArrayList<String>();
		// Both tabs start with the same label; the setTitle calls right after give each the first
		// entry of its array.
		mTextArray.add("距离");
		mTextArray.add("距离");
		expandTabView.setValue(mTextArray, mViewArray, new ArrayList<Integer>());
		expandTabView.setTitle(getActivity().getResources().getStringArray(R.array.engine_class)[0], 0);
		expandTabView.setTitle(getActivity().getResources().getStringArray(R.array.engine_tag)[0], 1);

		xListView = (XListView) view.findViewById(R.id.xList);
		xListView.setAdapter(xListAdapter);
		xListView.setPullLoadEnable(canLoad);
		xListView.setXListViewListener(itemListPush);
	}

	public void setEngineData() {
		if (slideDataObject != null && slideDataObject.objects != null) {
			data.clear();
			Map<String, String> engineItemMap;
			Engine engineItem;
			for (int i = 0; i < slideDataObject.objects.size(); i++) {
				engineItem = (Engine) slideDataObject.objects.get(i);
				engineItemMap = new HashMap<String, String>();
				// Keys follow the order of EngineFragmentListAdapter.from: online, title,
				// introduction, liked, comments, then addTime formatted from millis, so from needs
				// at least six entries.
				engineItemMap.put(EngineFragmentListAdapter.from[0], engineItem.getOnline());
				engineItemMap.put(EngineFragmentListAdapter.from[1], engineItem.getTitle());
				engineItemMap.put(EngineFragmentListAdapter.from[2], engineItem.getIntroduction());
				engineItemMap.put(EngineFragmentListAdapter.from[3], engineItem.getLiked());
				engineItemMap.put(EngineFragmentListAdapter.from[4], engineItem.getComments());
				engineItemMap.put(EngineFragmentListAdapter.from[5],
						StringUtils.getFormatTimeFromMillis(engineItem.getAddTime()));
				data.add(engineItemMap);
			}

		}
	}

	ViewLeft.OnSelectListener engineClassItemSelectedListener = new ViewLeft.OnSelectListener() {

		@Override
		public void getValue(String value, String showText) {
			// Choosing the current value again does nothing; a new value resets to page 1,
			// re-enables load-more, fetches, then closes the dropdown and shows the choice as the
			// title of tab 0.
			if (!selectClass.equals(value)) {
				selectClass = value;
				pageNum = 1;
				xListView.setPullLoadEnable(true);
				getDataAndAdapterData();
				expandTabView.onPressBack();
				expandTabView.setTitle(showText, 0);
			}
		}
	};

	ViewLeft.OnSelectListener engineTagItemSelectedListener = new ViewLeft.OnSelectListener() {

		@Override
		public void getValue(String value, String showText) {
			// Same as the class listener, for the tag filter and tab 1.
			if (!selectTag.equals(value)) {
				selectTag = value;
				pageNum = 1;
				xListView.setPullLoadEnable(true);
				getDataAndAdapterData();
				expandTabView.onPressBack();
				expandTabView.setTitle(showText, 1);
			}
		}
	};

	public void getDataAndAdapterData() {
		// The request runs on a new thread so the UI thread does not wait on the network; the
		// result and onLoad come back through _handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String urlString = getString(R.string.url_engine_list);
					Map<String, String> params = new HashMap<String, String>();
					// Example: page 2 with class "3" and tag "0" sends page=2 and class=3 only.
					params.put("page", "" + pageNum);
					if (!"0".equals(selectClass)) {
						params.put("class", selectClass);
					}
					if (!"0".equals(selectTag)) {
						params.put("tag", selectTag);
					}
					String resultJson = BaseHttpClient.doGetRequest(urlString, params);

					// A response identical to the cached JSON changes nothing, though onLoad still
					// runs from finally.
					if (!dateModle.getTabEngine().equals(resultJson)) {
						SlideDataObject slideDataObjectTemp = JsonUtils.getTabEngine(resultJson);
						if (isFitst) {
							dateModle.setTabEngine(resultJson);
							dateModle.save();
							isFitst = false;
						}
						// Page 1 replaces the whole list; later pages add their objects to the end
						// of the current one.
						if (pageNum == 1) {
							slideDataObject = slideDataObjectTemp;
						} else {
							slideDataObject.getObjects().addAll(slideDataObjectTemp.getObjects());
						}
						_handler.post(new Runnable() {

							@Override
							public void run() {
								setEngineData();
								xListAdapter.setDatas(slideDataObject.clone());
								xListAdapter.notifyDataSetChanged();
							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posted on success, on an unchanged response and on any exception, so the
					// spinners stop and canLoad returns to true.
					_handler.post(new Runnable() {

						@Override
						public void run() {
							onLoad();
						}
					});
				}

			}
		}).start();

	}

	/**
	 * Load-more ends here and advances pageNum; refresh returns to page 1.
	 */
	public void loadData() {
		if (slideDataObject != null && slideDataObject.objects != null) {

			// count is the server-reported total. Example with count 25 and 10 items per page:
			// after two pages size 20 < 25, so page 3 is requested; once size reaches 25 the end
			// message shows and load-more is disabled. An empty list is never treated as finished.
			if (slideDataObject.objects.size() != 0
					&& slideDataObject.objects.size() >= slideDataObject.count) {
				canLoad = false;
				xListView.setPullLoadEnable(canLoad);
				ShowMessageUtils.show(getActivity(), "已经是最后一页...");
				onLoad();
			} else {
				if (canLoad) {
					canLoad = false;
					pageNum++;
					getDataAndAdapterData();
					// onLoad runs once the background fetch finishes, so canLoad stays false
					// while the request is still running.
				} else {
					// Reached when an earlier load-more fetch has not yet posted onLoad.
					ShowMessageUtils.show(getActivity(), "数据正在加载...");
				}
			}
		}
	}

	public void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		canLoad = true;
	}

	public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {

		// Goes straight to page 1, without the end-of-list check or canLoad guard of loadData.
		public void onRefresh() {
			_handler.postDelayed(new Runnable() {
				public void run() {
					pageNum = 1;
					getDataAndAdapterData();
				}
			}, 500);

		}

		public void onLoadMore() {
			_handler.postDelayed(new Runnable() {
				public void run() {
					loadData();
				}
			}, 500);

		}
	};
}
