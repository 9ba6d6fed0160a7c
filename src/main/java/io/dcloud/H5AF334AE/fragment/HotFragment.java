/*
 * Shows a filterable, paged grid of projects, first from the cached list and then from the server.
 * Loading starts in onCreateView or on the first later visible hint, and runs initDate, initView,
 * loadSelectClass and getDataAndAdapterData in that order, since the views need the adapter and
 * the requests post into those views. Two background threads fetch the class filter list and the
 * project pages, and each posts its result back to the main thread. The page number, the status
 * and class filters and slideDataObject are fields shared by the pull listeners, the filter
 * listeners and the fetch thread, and canLoad holds back load-more until onLoad reopens it.
 */
package io.dcloud.H5AF334AE.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.adpter.HotFragmentGridAdapter;
import io.dcloud.H5AF334AE.model.DateModle;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.expandtabview.ExpandTabView;
import io.dcloud.H5AF334AE.view.expandtabview.ViewLeftGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotFragment extends BaseXListViewFragment {

    public SlideDataObject slideDataObject;

    public int pageSize = 10;
    /**
     * False while a page request is in flight; loadData asks for the next page only when it is
     * true, and onLoad sets it back to true.
     */
    public boolean canLoad = true;
    /**
     * Page sent as the page parameter, starting at 1; page 1 replaces the list and higher pages
     * append to it.
     */
    int pageNum = 1;

    /**
     * Bound to the looper of the thread that constructs the fragment; the fetch thread posts its
     * UI work here.
     */
    Handler _handler = new Handler();

    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ExpandTabView expandTabView;
    private ViewLeftGrid hotStatus;
    private ViewLeftGrid hotClass;


    View view;
    public PullToRefreshGridView xGridView;
    HotFragmentGridAdapter xListAdapter;
    DateModle dateModle;
    /**
     * Row maps for the grid; setEngineData refills this list in place, and it is the list passed
     * to the adapter constructor.
     */
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    /**
     * True until the first project response has been handled; only that response is compared with
     * and saved into the cache.
     */
    boolean isFitst = true;
    boolean isNeedLoading = true;



    /**
     * Filter ids sent with every page request; both start at "all", the same id that
     * loadSelectClass puts first in classIds.
     */
    String selectStatus = "all";
    String selectClass = "all";

    /**
     * Filled by loadSelectClass with a leading all-classes entry, so index i+1 holds the i-th
     * server class; updateExpandTabView reads them and must not run before they are set.
     */
    String[] classIds;
    String[] classNames;



    /**
     * The flag goes into the arguments so that onCreate can read it back, with true as the default
     * when it is absent.
     */
    public static HotFragment newInstance(boolean isNeedLoading) {
        HotFragment jineFragment = new HotFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedLoading", isNeedLoading);
        jineFragment.setArguments(bundle);
        return jineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isNeedLoading = getArguments().getBoolean("isNeedLoading", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hot, container, false);
        // With the flag set (the default, or the newInstance argument) this loads at once and
        // clears it; otherwise it only arms the flag, so the next visible hint does the loading.
        if (isNeedLoading) {
            initDate();
            initView();
            loadSelectClass();
            getDataAndAdapterData();
            isNeedLoading = false;
        }
        else {
            isNeedLoading = true;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once the view exists and the flag is armed, then clears the flag so later
        // visibility changes do not load again.
        if (getUserVisibleHint() && view != null && isNeedLoading) {
            initDate();
            initView();
            loadSelectClass();
            getDataAndAdapterData();
            isNeedLoading = false;
        }
    }

    public void initDate() {
        dateModle = new DateModle(getActivity());//得到数据缓存实例
        slideDataObject = JsonUtils.getTabProject(dateModle.getTabHot());//得到项目缓存数据
        // The adapter gets the row list and a clone of the cached project data; later fetches hand
        // it a fresh clone through setDatas.
        xListAdapter = new HotFragmentGridAdapter(getActivity(), data, R.layout.fragment_hot_grid_item, HotFragmentGridAdapter.from, HotFragmentGridAdapter.to, slideDataObject.clone());
        // Fills the rows from the cache, so the grid has content before any network answer.
        setEngineData();
    }

    public void initView() {
        expandTabView = (ExpandTabView) view.findViewById(R.id.expandTabView);

        xGridView = (PullToRefreshGridView) view.findViewById(R.id.xGridView);
        xGridView.setAdapter(xListAdapter);

        /**
         * 下拉刷新实现
         */
        // 下拉刷新
        xGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Marks a request in flight and restarts at page 1; the fetch replaces the list,
                // and its finally block posts onLoad to end the spinner.
                canLoad = false;
                pageNum = 1;
                getDataAndAdapterData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Pull-up goes through loadData, which decides between the last-page message, the
                // next page, or the busy message.
                loadData();
            }
        });
    }


    /**
     * Must run on the main thread after loadSelectClass has filled classNames and classIds; it
     * rebuilds both drop-down panels, e.g. four server classes give the class tab five entries.
     */
    public void updateExpandTabView() {
        hotStatus = new ViewLeftGrid(getActivity(), getActivity().getResources().getStringArray(R.array.hot_status), getActivity().getResources().getStringArray(R.array.hot_status_id));
        hotStatus.setOnSelectListener(hotStatusSelectedListener);

        hotClass = new ViewLeftGrid(getActivity(), classNames, classIds);
        hotClass.setOnSelectListener(hotClassSelectedListener);

        // Cleared first because this runs again on every load, so the tab view always gets exactly
        // two panels.
        mViewArray.clear();
        mViewArray.add(hotStatus);
        mViewArray.add(hotClass);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("所有状态");
        mTextArray.add("所有分类");

        ArrayList<Integer> childCounts = new ArrayList<Integer>();
        childCounts.add(getActivity().getResources().getStringArray(R.array.hot_status).length);
        childCounts.add(classNames.length);

        // childCounts gives each panel its entry count, in the same order as mViewArray and
        // mTextArray.
        expandTabView.setValue(mTextArray, mViewArray,childCounts);
        expandTabView.setTitle(getActivity().getResources().getStringArray(R.array.hot_status)[0], 0);
        expandTabView.setTitle("所有分类", 1);
    }

    /**
     * Picking the status already in force does nothing; a new one restarts at page 1, fetches,
     * closes the drop-down and shows the picked text as tab 0's title.
     */
    ViewLeftGrid.OnSelectListener hotStatusSelectedListener = new ViewLeftGrid.OnSelectListener() {

        public void getValue(String velue,String showText) {
            if(!selectStatus.equals(velue)){
                selectStatus = velue;
                pageNum=1;
                getDataAndAdapterData();
                expandTabView.onPressBack();
                expandTabView.setTitle(showText, 0);
            }
        }
    };

    /**
     * Same rule as the status listener, for the class filter and tab 1.
     */
    ViewLeftGrid.OnSelectListener hotClassSelectedListener = new ViewLeftGrid.OnSelectListener() {

        public void getValue(String velue,String showText) {
            final String tempSelectClass = velue;
            if(!selectClass.equals(tempSelectClass)){
                selectClass = tempSelectClass;
                pageNum=1;
                getDataAndAdapterData();
                expandTabView.onPressBack();
                expandTabView.setTitle(showText, 1);
            }
        }
    };

    /**
     * Rebuilds the adapter rows from slideDataObject. Keys follow the order of the adapter's from
     * array. A null object leaves data unchanged; an empty answer (no list) leaves no rows.
     */
    public void setEngineData() {
        if (slideDataObject != null) {
            data.clear();
        }
        if (slideDataObject != null && slideDataObject.objects != null) {
            for (int i = 0; i < slideDataObject.objects.size(); i++) {
                // Each element is cast to Project; an element of another type throws
                // ClassCastException here.
                Project project = (Project) slideDataObject.objects.get(i);
                Map<String, String> engineItemMap = new HashMap<String, String>();
                engineItemMap.put(HotFragmentGridAdapter.from[0], project.getP_name());
                engineItemMap.put(HotFragmentGridAdapter.from[1], project.getP_current_money());
                engineItemMap.put(HotFragmentGridAdapter.from[2], project.getLastDay());
                data.add(engineItemMap);
            }
        }
    }

    /**
     * Fetches the project classes on a background thread; an empty or failed answer leaves
     * classIds and classNames as they were, and the drop-downs are not rebuilt.
     */
    public void loadSelectClass() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String urlString = getString(R.string.url_project_class);
                    Map params = new HashMap();
                    params.put("type", "project");
                    String result = BaseHttpClient.doGetRequest(urlString, params);
                    JSONArray resultItems = new JSONObject(result).getJSONArray("data");

                    if (resultItems != null && resultItems.length() > 0) {
                        // One slot longer than the answer so index 0 holds the all-classes entry;
                        // e.g. 3 server classes give 4 entries, "all" followed by the three Id
                        // values.
                        classIds = new String[resultItems.length()+1];
                        classNames = new String[resultItems.length()+1];

                        classIds[0] = "all";
                        classNames[0] = "所有分类";

                        for (int i = 0; i < resultItems.length(); i++) {
                            JSONObject resultItem = resultItems.getJSONObject(i);
                            classIds[i+1] = resultItem.getString("Id");
                            classNames[i+1] = resultItem.getString("className");
                        }

                        // The panels are views, so they are built on the main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                updateExpandTabView();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取数据与adapter
     */
    public void getDataAndAdapterData() {
        // Fetches page pageNum with the current filters on a background thread, replacing the list
        // on page 1 and appending on later pages.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String urlString = getString(R.string.url_project_list);
                    //得到服务器列表数据
                    Map params = new HashMap();
                    // Page and filters are read when the thread runs, so a change made before then
                    // is included in this request.
                    params.put("page", pageNum + "");
                    params.put("class", selectClass);
                    params.put("status", selectStatus);
                    String resultJson = BaseHttpClient.doGetRequest(urlString, params);
                    // Only the first response is skipped when it is identical to the cached
                    // string already shown; a later one (another filter or page) is always shown.
                    if (!isFitst || !dateModle.getTabHot().equals(resultJson)) {
                        SlideDataObject slideDataObjectTemp = JsonUtils.getTabProject(resultJson);
                        if (isFitst) {
                            // The first response that differs from the cache is saved, so the next
                            // initDate opens with it; later pages and filter results are never
                            // cached.
                            dateModle.setTabHot(resultJson);
                            dateModle.save();
                            isFitst = false;
                        }
                        if (pageNum == 1) {
                            slideDataObject = slideDataObjectTemp;
                        } else {
                            // count stays as the first page reported it; e.g. two pages of ten
                            // rows give 20 objects, which loadData compares with that count.
                            slideDataObject.getObjects().addAll(slideDataObjectTemp.getObjects());
                        }
                        _handler.post(new Runnable() {
                            public void run() {
                                // Rows are rebuilt from the whole list, not just the new page, and
                                // the adapter gets a fresh clone.
                                setEngineData();
                                xListAdapter.setDatas(slideDataObject.clone());
                                xListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Set even when the identical first response was skipped, so the cache
                    // comparison happens at most once per instance.
                    isFitst = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pageNum > 1) {
                        // A failed later page is rolled back so the next load-more asks for it
                        // again; e.g. page 3 fails and pageNum returns to 2.
                        pageNum--;
                    }
                } finally {
                    // Posted on every outcome, including a skipped or failed request, so the
                    // refresh indicator stops and canLoad reopens.
                    _handler.post(new Runnable() {
                        public void run() {
                            onLoad();
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Asks for the next page unless every object the server counted is loaded or a request is in
     * flight; with no project list at all it does nothing.
     */
    public void loadData() {
        if (slideDataObject != null && slideDataObject.objects != null) {
            // size != 0 keeps an empty list out of the last-page case; e.g. count 25 with 25
            // loaded stops here, while 20 of 25 goes on to the next page.
            if (slideDataObject.objects.size() != 0 && slideDataObject.objects.size() >= slideDataObject.count) {
                canLoad = false;
                ShowMessageUtils.show(getActivity(), "已经是最后一页...");
                // Still needed here to stop the pull-up indicator and set canLoad back to true.
                onLoad();
            } else if (canLoad) {
                canLoad = false;
                pageNum++;
                getDataAndAdapterData();
            } else {
                ShowMessageUtils.show(getActivity(), "数据正在加载...");
            }
        }
    }


    /**
     * Runs on the main thread; ends the pull indicator and reopens load-more.
     */
    public void onLoad() {
        xGridView.onRefreshComplete();
        canLoad = true;
    }
}
