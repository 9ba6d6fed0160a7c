/*
 * Shows commodities in a grid, reading list JSON from the bundled test_commodity.json asset and
 * keeping the first differing copy in DateModle as a cache. Loading waits through isNeedLoading
 * until the view exists and the page is visible; initDate builds the adapter from the cached JSON,
 * initView attaches it to the grid, and getDataAndAdapterData replaces or extends slideDataObject.
 * setVideoData mirrors slideDataObject.objects into the data maps by index, so a tapped grid
 * position maps to the same Commodity.
 */
package io.dcloud.H5AF334AE.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.commodity.CommodityDetailActivity;
import io.dcloud.H5AF334AE.adpter.CommodityFragmentListAdapter;
import io.dcloud.H5AF334AE.adpter.VideoFragmentListAdapter;
import io.dcloud.H5AF334AE.model.Commodity;
import io.dcloud.H5AF334AE.model.DateModle;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.InputStreamUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityFragment extends BaseXListViewFragment2 {
	CommodityFragmentListAdapter xListAdapter;
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	View view;

	public CommodityFragment(boolean isNeedLoading) {
		this.isNeedLoading = isNeedLoading;
	}

	public CommodityFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_commodity, container, false);

		// With the flag true the grid loads now and the flag is cleared; with it false nothing
		// loads and the flag is set, so the next visible setUserVisibleHint loads instead.
		// Example: CommodityFragment(false) skips here, then loads once when its tab is shown.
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
			// Visibility can be reported before onCreateView, while view is still null and
			// initView would have no layout to search.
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
		slideDataObject = JsonUtils.getTabCommodity(dateModle.getTabCommodity());
		// Must run before initView, which attaches this adapter to the grid.
		xListAdapter = new CommodityFragmentListAdapter(getActivity(), data, R.layout.fragment_commodity_list_item,
				CommodityFragmentListAdapter.from, CommodityFragmentListAdapter.to, slideDataObject.clone());
		setVideoData();
	}

	public void initView() {
		gridView = (GridView) view.findViewById(R.id.commodityGrid);
		gridView.setAdapter(xListAdapter);
		gridView.setOnItemClickListener(gridViewItemClick);
	}

	AdapterView.OnItemClickListener gridViewItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
			intent.putExtra("COMMODITY_KEY", (Commodity) slideDataObject.objects.get(position));
			CommonUtils.startSubActivity(getActivity(), intent);
		}
	};

	public void getDataAndAdapterData() {
		try {
			// Read on the calling thread rather than a worker thread; only the adapter update is
			// posted.
			String resultJson = InputStreamUtils
					.InputStreamTOString(getActivity().getAssets().open("test_commodity.json"));
			// Text identical to the cached JSON leaves the grid as initDate built it.
			if (!dateModle.getTabCommodity().equals(resultJson)) {
				SlideDataObject slideDataObjectTemp = JsonUtils.getTabCommodity(resultJson);
				if (isFitst) {
					dateModle.setTabCommodity(resultJson);
					dateModle.save();
					isFitst = false;
				}
				if (pageNum == 1) {
					slideDataObject = slideDataObjectTemp;
				} else {
					slideDataObject.getObjects().addAll(slideDataObjectTemp.getObjects());
				}
				// data is refilled here before the post, so the maps and the adapter's objects can
				// differ until the posted update runs.
				setVideoData();
				_handler.post(new Runnable() {

					@Override
					public void run() {
						xListAdapter.setDatas(slideDataObject.clone());
						xListAdapter.notifyDataSetChanged();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setVideoData() {
		if (slideDataObject != null && slideDataObject.objects != null) {
			data.clear();
			Map<String, String> videoItemMap;
			Commodity commodityItem;
			for (int i = 0; i < slideDataObject.objects.size(); i++) {
				commodityItem = (Commodity) slideDataObject.objects.get(i);
				videoItemMap = new HashMap<String, String>();
				// Only the name is stored, under the second key of VideoFragmentListAdapter.from.
				videoItemMap.put(VideoFragmentListAdapter.from[1], commodityItem.getName());
				data.add(videoItemMap);
			}

		}
	}

}
