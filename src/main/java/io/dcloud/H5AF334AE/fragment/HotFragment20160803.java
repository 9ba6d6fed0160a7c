/*
 * Shows a filterable, paged list of projects in an XListView, first from the cached list and then
 * from the server. Loading starts in onCreateView or on the first later visible hint and runs
 * initDate, initView, loadSelectClass and getDataAndAdapterData in that order. Background threads
 * fetch the class filter list and the project pages and post their results to the main thread,
 * while itemListPush turns pull-to-refresh and load-more into delayed calls. pageNum, the two
 * filters, slideDataObject and canLoad are fields shared by those listeners and the fetch thread,
 * and the load-more footer is switched on and off through setPullLoadEnable.
 */
package io.dcloud.H5AF334AE.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.adpter.HotFragmentListAdapter;
import io.dcloud.H5AF334AE.model.DateModle;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.expandtabview.ExpandTabView;
import io.dcloud.H5AF334AE.view.expandtabview.ViewLeftGrid;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotFragment20160803 extends BaseXListViewFragment {

    public SlideDataObject slideDataObject;

    public int pageSize = 10;
    /**
     * Cleared by loadData before it asks for a page and set back to true by onLoad; it also seeds
     * the footer's initial state.
     */
    public boolean canLoad = true;
    /**
     * Page sent as the page parameter, starting at 1; page 1 replaces the list and higher pages
     * append.
     */
    int pageNum = 1;

    /**
     * Bound to the looper of the thread that constructs the fragment; fetch results and the
     * delayed pull actions run here.
     */
    Handler _handler = new Handler();

    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ExpandTabView expandTabView;
    private ViewLeftGrid hotStatus;
    private ViewLeftGrid hotClass;


    View view;
    public XListView xListView;
    HotFragmentListAdapter xListAdapter;
    DateModle dateModle;
    /**
     * Row maps for the list; setEngineData refills this list in place, and it is the list passed
     * to the adapter constructor.
     */
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    /**
     * Stays true until a response differs from the cache, which is then saved; until that happens
     * every identical response is skipped.
     */
    boolean isFitst = true;
    boolean isNeedLoading = true;



    /**
     * Filter ids sent with every page request; both start at "all", the id that loadSelectClass
     * puts first in classIds.
     */
    String selectStatus = "all";
    String selectClass = "all";

    /**
     * Filled by loadSelectClass with a leading all-classes entry at index 0; updateExpandTabView
     * needs them set before it runs.
     */
    String[] classIds;
    String[] classNames;



    /**
     * The flag goes into the arguments so onCreate can read it back, defaulting to true when
     * absent.
     */
    public static HotFragment20160803 newInstance(boolean isNeedLoading) {
        HotFragment20160803 jineFragment = new HotFragment20160803();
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
        xListAdapter = new HotFragmentListAdapter(getActivity(), data, R.layout.fragment_hot_list_item, HotFragmentListAdapter.from, HotFragmentListAdapter.to, slideDataObject.clone());
        // Fills the rows from the cache so the list has content before any network answer.
        setEngineData();
    }

    public void initView() {
        expandTabView = (ExpandTabView) view.findViewById(R.id.expandTabView);

        xListView = (XListView) view.findViewById(R.id.xList);
        xListView.setAdapter(xListAdapter);
        // The footer starts enabled because canLoad starts true; loadData turns it off at the last
        // page and a page-1 result turns it on again.
        xListView.setPullLoadEnable(canLoad);
        xListView.setXListViewListener(itemListPush);
    }


    /**
     * Must run on the main thread after loadSelectClass has filled classNames and classIds; e.g.
     * four server classes give the class tab five entries.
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
     * Rebuilds four-key rows in the order of the adapter's from array; if slideDataObject or its
     * list is null the old rows stay, and an empty list clears them all.
     */
    public void setEngineData() {
        if (slideDataObject != null && slideDataObject.objects != null) {
            data.clear();
            for (int i = 0; i < slideDataObject.objects.size(); i++) {
                // Each element is cast to Project; an element of another type throws
                // ClassCastException here.
                Project project = (Project) slideDataObject.objects.get(i);
                Map<String, String> engineItemMap = new HashMap<String, String>();
                engineItemMap.put(HotFragmentListAdapter.from[0], project.getP_name());
                engineItemMap.put(HotFragmentListAdapter.from[1], project.getP_current_money());
                engineItemMap.put(HotFragmentListAdapter.from[2], project.getPercentage());
                engineItemMap.put(HotFragmentListAdapter.from[3], project.getLastDay());
                data.add(engineItemMap);
            }
        }
    }

    /**
     * Fetches the project classes on a background thread; an empty or failed answer leaves the
     * arrays as they were and the drop-downs are not rebuilt.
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
                        // e.g. 3 server classes give 4 entries.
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
        // Fetches page pageNum with the current filters on a background thread; page 1 replaces
        // the list and later pages append, and ending the pull indicators is left to the callers'
        // own onLoad.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String urlString = getString(R.string.url_project_list);
                    //得到服务器列表数据
                    Map params = new HashMap();
                    params.put("page", pageNum + "");
                    params.put("class", selectClass);
                    params.put("status", selectStatus);
                    String resultJson = BaseHttpClient.doGetRequest(urlString, params);
                    // Before the first save, a response identical to the cached string is skipped
                    // entirely, so no page change or adapter refresh happens for it.
                    if (!isFitst || !dateModle.getTabHot().equals(resultJson)) {
                        SlideDataObject slideDataObjectTemp = JsonUtils.getTabProject(resultJson);
                        if (isFitst) {
                            // The first differing response is cached so the next initDate opens
                            // with it; after that nothing is cached.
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
                                setEngineData();
                                // A fresh first page turns load-more back on after loadData may
                                // have turned it off at the last page.
                                if (pageNum == 1) xListView.setPullLoadEnable(true);
                                xListAdapter.setDatas(slideDataObject.clone());
                                xListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failed later page is rolled back so the next load-more asks for it again;
                    // e.g. page 3 fails and pageNum returns to 2.
                    if (pageNum > 1) pageNum--;
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Asks for the next page unless every object the server counted is loaded; with no project
     * list at all it does nothing.
     */
    public void loadData() {
        if (slideDataObject != null && slideDataObject.objects != null) {
            // size != 0 keeps an empty list out of the last-page case; e.g. count 25 with 25
            // loaded stops here, while 20 of 25 asks for the next page.
            if (slideDataObject.objects.size() != 0 && slideDataObject.objects.size() >= slideDataObject.count) {
                canLoad = false;
                // Hides the footer so no further load-more is offered until a page-1 result turns
                // it on again.
                xListView.setPullLoadEnable(canLoad);
                ShowMessageUtils.show(getActivity(), "已经是最后一页...");
                onLoad();
            } else if (canLoad) {
                canLoad = false;
                pageNum++;
                getDataAndAdapterData();
                // Runs right after the thread starts, so the footer stops and canLoad is true
                // again before the page arrives.
                onLoad();
            } else {
                ShowMessageUtils.show(getActivity(), "数据正在加载...");
            }
        }
    }


    /**
     * Stops both the refresh header and the load-more footer and reopens load-more.
     */
    public void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        canLoad = true;
    }

    /**
     * Wired to the list in initView; both callbacks run on the handler's thread.
     */
    public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh and load-more both wait 500 ms on the handler. Refresh reloads page 1 and
            // load-more runs loadData.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNum = 1;
                    getDataAndAdapterData();
                    // As in loadData, onLoad follows the start of the fetch at once, so the header
                    // stops before page 1 arrives.
                    onLoad();
                }
            }, 500);
        }

        @Override
        public void onLoadMore() {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    };
}
