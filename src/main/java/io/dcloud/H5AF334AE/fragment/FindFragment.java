/*
 * Shows a pull-to-refresh list of discovery items (Video and Project objects) fetched page by page
 * from a signed POST to the "discovery" service, filtered by a sort id chosen in a drop-down grid
 * and an optional branch tag chosen from a row of radio buttons. Loading starts in onCreateView
 * when isNeedLoading is true, otherwise on the first setUserVisibleHint(true) after the view
 * exists. Both paths run initDate before initView, because initView attaches the adapter that
 * initDate creates. getDataAndAdapterData sends the request on a worker thread and posts the
 * result to _handler, where page 1 replaces findDate and later pages append to it; setVideoData
 * then rebuilds the title maps the adapter shows. pageNum, canLoad, selectClassifyId, selectTag
 * and selectClassIndex are shared by the listeners, loadData and the worker, and sort "3" first
 * checks login and follower count, showing noGuanzView when either check fails.
 */
package io.dcloud.H5AF334AE.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.SearchActivity;
import io.dcloud.H5AF334AE.activity.user.OnekeyGuanzActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.adpter.FindFragmentListAdapter;
import io.dcloud.H5AF334AE.adpter.VideoFragmentListAdapter;
import io.dcloud.H5AF334AE.model.FindDate;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.expandtabview.FindExpandTabView;
import io.dcloud.H5AF334AE.view.expandtabview.ViewLeftGrid;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FindFragment extends BaseXListViewFragment2 {

    /**
     * Radio buttons built in updateClass get ids starting here, so a checked id minus this value
     * gives the child index; for example id 9991 is index 2.
     */
    public static final int RADIOBUTTONSTARTID = 9989;
    String[] classifyNames;
    String[] classifyIds;
    FindDate findDate;
    View view;
    FindExpandTabView classifySelect;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ViewLeftGrid classifyView;
    FindFragmentListAdapter xListAdapter;
    View selectClassGroupLayout;
    RadioGroup selectClassGroup;
    /**
     * Sort type sent as sort_type. It starts at "1", the only value for which the branch radio row
     * is shown.
     */
    String selectClassifyId = "1";
    /**
     * Index of the checked branch radio button. It starts at 0, matching the first button that
     * updateClass checks.
     */
    int selectClassIndex = 0;
    /**
     * Branch key sent as "branch" only when it is not blank, so the empty start value means no
     * branch filter.
     */
    String selectTag = "";

    ImageView searchBtn;

    //无数据
    View noGuanzView;
    Button goGuanzhuBtn;

    /**
     * Title maps that the adapter was built with, one per item of findDate. setVideoData clears
     * and refills this same list in place, so the adapter keeps reading it.
     */
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();

    /**
     * isNeedLoading decides whether onCreateView loads at once or leaves the load to
     * setUserVisibleHint.
     */
    public static FindFragment newInstance(boolean isNeedLoading) {
        FindFragment fragment = new FindFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedLoading", isNeedLoading);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find, container, false);
        classifySelect = (FindExpandTabView) view.findViewById(R.id.classifySelect);
        selectClassGroupLayout = view.findViewById(R.id.selectClassGroupLayout);
        selectClassGroup = (RadioGroup) view.findViewById(R.id.selectClassGroup);
        selectClassGroup.setOnCheckedChangeListener(selectClassGroupCheckedChangeListener);
        Bundle args = getArguments();
        if (args != null) {
            isNeedLoading = args.getBoolean("isNeedLoading");
        }
        // When loading is deferred the flag is flipped to true so that the later
        // setUserVisibleHint(true) does the load. With no network the flag stays true, so becoming
        // visible again retries.
        if (isNeedLoading) {
            initDate();
            initView();
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                getDataAndAdapterData();
                isNeedLoading = false;
            } else {
                ShowMessageUtils.show(getActivity(), getString(R.string.network_is_not_ok_text));
            }
        } else {
            isNeedLoading = true;
        }
        return view;
    }

    RadioGroup.OnCheckedChangeListener selectClassGroupCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only a change of index reloads, so checking the current button again does nothing.
            int checkIndex = checkedId - RADIOBUTTONSTARTID;
            if (selectClassIndex != checkIndex) {
                //监听到分类切换
                selectClassIndex = checkIndex;
                // getChildAt relies on child order matching the ids, which updateClass keeps by
                // giving the i-th added button id i plus the start value.
                RadioButton checkRadioButton = (RadioButton) group.getChildAt(checkIndex);
                switchCheckDate(checkRadioButton);
                AnalyticsUtil.discoverEventCate(getContext(), checkRadioButton.getText().toString());
            }
        }
    };

    /**
     * The view's tag holds the branch key set in updateClass. Resetting to page 1 makes the
     * response replace findDate instead of appending to it.
     */
    public void switchCheckDate(View view) {
        pageNum = 1;
        selectTag = view.getTag().toString();
        getDataAndAdapterData();
    }


    View.OnClickListener searchBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonUtils.startActivity(getActivity(), SearchActivity.class);
        }
    };

    /**
     * 切换频道调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before onCreateView has set view, hence the null check. Clearing
        // isNeedLoading afterwards stops later visibility changes from reloading.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (view != null && isNeedLoading) {
                initDate();
                initView();
                getDataAndAdapterData();
                isNeedLoading = false;
            }
        }
    }

    public void initDate() {
        // Each call makes a new FindDate and a new adapter over the shared data list, with the
        // column mapping taken from VideoFragmentListAdapter.from and to.
        findDate = new FindDate(getActivity());
        xListAdapter = new FindFragmentListAdapter(getActivity(), data, R.layout.fragment_find_list_item, VideoFragmentListAdapter.from, VideoFragmentListAdapter.to, findDate);
    }


    public void initView() {

        searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(searchBtnClick);

        xListView = (XListView) view.findViewById(R.id.xList);
        xListView.setAdapter(xListAdapter);
        xListView.setPullLoadEnable(canLoad);
        xListView.setXListViewListener(itemListPush);
        xListView.setPullRefreshEnable(true);
        xListView.setOnItemClickListener(xListViewItemClick);

        // The names and ids come from two index-aligned string arrays; the grid reports the id and
        // name of the chosen cell to classifyViewListener.
        classifyNames = getActivity().getResources().getStringArray(R.array.find_class);
        classifyIds = getActivity().getResources().getStringArray(R.array.find_class_id);
        classifyView = new ViewLeftGrid(getActivity(), classifyNames, classifyIds);
        classifyView.setOnSelectListener(classifyViewListener);
        // mViewArray is a field, so each initView call adds another grid to it.
        mViewArray.add(classifyView);
        ArrayList<String> mTextArray = new ArrayList<String>();
        // The drop-down has one tab, and childCounts gives that tab as many children as there are
        // classify names.
        mTextArray.add("最新");
        ArrayList<Integer> childCounts = new ArrayList<>();
        childCounts.add(classifyNames.length);
        classifySelect.setValue(mTextArray, mViewArray, childCounts);

        classifySelect.setTitle(classifyNames[0], 0);

        noGuanzView = view.findViewById(R.id.noGuanzView);
        goGuanzhuBtn = (Button) view.findViewById(R.id.goGuanzhuBtn);
        goGuanzhuBtn.setOnClickListener(goGuanzhuBtnClick);
    }

    ViewLeftGrid.OnSelectListener classifyViewListener = new ViewLeftGrid.OnSelectListener() {
        @Override
        public void getValue(String velue, String showText) {
            // Only a different id acts. Sort "3" loads only through guanzhuAction, which first
            // checks login and follower count; any other sort reloads page 1 at once and hides the
            // empty view. The branch row is shown only for sort "1".
            if (!selectClassifyId.equals(velue)) {
                selectClassifyId = velue;
                classifySelect.onPressBack();
                classifySelect.setTitle(showText, 0);
                if ("3".equals(velue)) {
                    guanzhuAction();
                    AnalyticsUtil.discoverEventCate(getContext(), "关注");
                } else {
                    if ("2".equals(velue)) {
                        AnalyticsUtil.discoverEventCate(getContext(), "最热");
                    }
                    pageNum = 1;
                    getDataAndAdapterData();
                    if (noGuanzView.getVisibility() == View.VISIBLE) {
                        noGuanzView.setVisibility(View.GONE);
                    }
                }
                if (selectClassifyId.equals("1")) {
                    selectClassGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    selectClassGroupLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * When not logged in, the empty view is shown and no request is made. Otherwise the follower
     * count is fetched on a worker thread: a count of 0 or less shows the empty view, and a
     * positive count reloads page 1 on the UI thread. Any exception, such as a failed request, bad
     * JSON or a missing "count", is only printed, and the list stays as it was.
     */
    public void guanzhuAction() {
        if (!isLogin(getActivity(), false, "首页")) {
            noGuanzView.setVisibility(View.VISIBLE);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = getString(R.string.url_get_followers);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", "" + userSaving.getUser().getId());
                        String resultJson = BaseHttpClient.doGetRequest(url, params);
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int count = jsonObject.getInt("count");
                        if (count <= 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    noGuanzView.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pageNum = 1;
                                    getDataAndAdapterData();
                                    if (noGuanzView.getVisibility() == View.VISIBLE) {
                                        noGuanzView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    View.OnClickListener goGuanzhuBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLogin(getActivity(), true, "首页")) {
                // onActivityResult reloads for any request or result code.
                CommonUtils.startActivityForResult(getActivity(), OnekeyGuanzActivity.class, OnekeyGuanzActivity.OnekeyGuanzActivityRequest);
            }
        }
    };

    /**
     * Called for a pull-up. When nothing has been loaded yet there is nothing to page, so the
     * method returns early.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (findDate == null || findDate.getDataItems() == null) {
            return;
        }
        // Paging stops once the loaded items reach the server's total count. A non-empty list is
        // required, so an empty first page never ends paging. For example, 20 items loaded with
        // count 20 ends paging. A refresh (pageNum 0) always loads page 1.
        if (pageNum != 0 && findDate.getDataItems().size() != 0 && findDate.getDataItems().size() >= findDate.getCount()) {
            canLoad = false;
            xListView.setPullLoadEnable(canLoad);
            ShowMessageUtils.show(getActivity(), "已经是最后一页...");
            // No request is started here, so onLoad is called now because no response will call
            // it.
            onLoad();
        } else {
            // canLoad is cleared before the request and set again when its page arrives. A second
            // pull while it is false only shows the "loading" message.
            if (canLoad) {
                canLoad = false;
                pageNum++;
                getDataAndAdapterData();
            } else {
                ShowMessageUtils.show(getActivity(), "数据正在加载...");
            }
        }
    }

    /**
     * 拿到Fragment的数据放到ListView中
     *
     */
    public void getDataAndAdapterData() {
        // Runs on a worker thread. Every view change below, and every change to the lists the
        // adapter reads, is posted to the main thread through _handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = getString(R.string.url_base);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("service", "discovery");
                    // pageNum is read when the worker runs. loadData raises it before starting the
                    // worker, for example from 1 to 2, so page 2 is the one requested.
                    params.put("current_page", "" + pageNum);
                    params.put("sort_type", selectClassifyId); //1 最新 2最热 3最关注
                    if (StringUtils.isNotBlank(selectTag)) {
                        params.put("branch", selectTag);
                    }
                    // my_user_id is added only for a logged-in user. userSaving is read again on
                    // each request, and guanzhuAction later reads the user id from this same
                    // object.
                    if (isLogin(getActivity(), false, "首页")) {
                        userSaving = new UserSaving(getActivity());
                        userSaving.read();
                        params.put("my_user_id", userSaving.getUser().getId());
                    }
                    String resultJson = BaseHttpClient.doPostWithSignRequest(urlString, params);
                    // A later page that gets no reply goes to the error path below, to be asked again.
                    if (resultJson == null && pageNum > 1) throw new Exception("no reply");
                    final FindDate findDateTemp = JsonUtils.getFindDate(resultJson);
                    // A result without items is read as an empty page.
                    if (findDateTemp.getDataItems() == null) {
                        findDateTemp.setDataItems(new ArrayList<Object>());
                    }
                    // A screen closed meanwhile is not posted to.
                    if (getActivity() == null) {
                        return;
                    }

                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoad();
                            // Page 1 replaces findDate and switches paging on again. Later pages
                            // append their items to the existing findDate. Both happen here, on the
                            // UI thread, which the list reads them on.
                            if (pageNum == 1) {
                                findDate = findDateTemp;
                                canLoad = true;
                                xListView.setPullLoadEnable(canLoad);
                            } else {
                                findDate.getDataItems().addAll(findDateTemp.getDataItems());
                            }
                            // An empty result on page 1 empties the list. Only sort "3" shows the
                            // empty view in that case.
                            setVideoData();
                            // The adapter is given the sort and branch index to lay out its rows,
                            // and xListViewItemClick reads them back to map a tapped position to
                            // an item.
                            xListAdapter.setSelectClassifyId(selectClassifyId);
                            xListAdapter.setSelectClassIndex(selectClassIndex);
                            xListAdapter.setDatas(findDate);
                            xListAdapter.notifyDataSetChanged();
                            if (xListView.getVisibility() == View.GONE) {
                                xListView.setVisibility(View.VISIBLE);
                            }
                            if (findDate.getDataItems().size() == 0 && "3".equals(selectClassifyId)) {
                                noGuanzView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // The branch radio buttons are built once, from the first response only, once
                    // it is in findDate.
                    if (isFitst) {
                        isFitst = false;
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateClass();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The page that failed is asked for again by the next pull.
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageNum > 1) {
                                // Only later pages step back, so a failing page 3 leaves pageNum
                                // at 2, and a failing page 1 stays at 1.
                                pageNum -= 1;
                            }
                            onLoad();
                            ShowMessageUtils.show(view.getContext(), "异常了，请重试");
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Does nothing when the response has no branches, which leaves the row as it is. Otherwise the
     * old buttons are removed first, so calling this again does not duplicate them.
     */
    public void updateClass() {
        List<Map<String, String>> branchs = findDate.getBranchs();
        if (branchs != null && branchs.size() > 0) {
            selectClassGroupLayout.setVisibility(View.VISIBLE);
            selectClassGroup.removeAllViews();
            for (int i = 0; i < branchs.size(); i++) {
                Map<String, String> branchItemMap = branchs.get(i);
                RadioButton calssRadioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_radio, null);
                // Each branch map is read by its first entry: the value becomes the label, and the
                // key becomes the tag that switchCheckDate sends as branch.
                calssRadioButton.setText(branchItemMap.values().toArray()[0].toString());
                calssRadioButton.setTag(branchItemMap.keySet().toArray()[0].toString());
                calssRadioButton.setId(i + RADIOBUTTONSTARTID);
                if (i == 0) {
                    calssRadioButton.setChecked(true);
                } else {
                    calssRadioButton.setChecked(false);
                }
                selectClassGroup.addView(calssRadioButton);
            }
        }
    }

    /**
     * 准备数据
     */
    public void setVideoData() {
        // Rebuilds data from findDate, one map per item with its title under from[0]. Video items
        // use the video title, Project items use getP_name, and any other class gets an empty
        // title, so positions in data and in findDate still line up.
        if (findDate == null || findDate.getDataItems() == null) {
            return;
        }
        data.clear();
        for (int i = 0; i < findDate.getDataItems().size(); i++) {
            Object objectItem = findDate.getDataItems().get(i);
            Map<String, String> itemMap = new HashMap<>();
            String tittle = "";
            if (objectItem.getClass().equals(Video.class)) {
                Video videoItem = (Video) objectItem;
                tittle = videoItem.getVideoTitle();
            } else if (objectItem.getClass().equals(Project.class)) {
                Project projectItem = (Project) objectItem;
                tittle = projectItem.getP_name();
            }
            itemMap.put(FindFragmentListAdapter.from[0], tittle);
            data.add(itemMap);
        }
    }

    AdapterView.OnItemClickListener xListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the list's header, and in banner mode the banner row, which has no item.
            int index = position - xListView.getHeaderViewsCount();
            // In sort "1" with branch index 0, one more row comes before the items. For example,
            // with one header view, position 3 gives 3 - 1 - 1 = index 1.
            if (xListAdapter.getSelectClassIndex() == 0 && "1".equals(xListAdapter.getSelectClassifyId())) {
                index -= 1;
            }
            // A tap on a header or banner row gives a negative index and is ignored.
            if (index < 0) {
                return;
            }
            // Only Video items open a detail screen, passed under "video_KEY"; a tap on a Project
            // item does nothing.
            Object objectItem = findDate.getDataItems().get(index);
            if (objectItem.getClass().equals(Video.class)) {
                CommonUtils.startActivity(getActivity(), VideoDetailActivity.class, "video_KEY", (Video) objectItem);
            } else if (objectItem.getClass().equals(Project.class)) {
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Page 1 is requested, so its response replaces findDate and turns paging on again.
        pageNum = 1;
        getDataAndAdapterData();
        if (noGuanzView.getVisibility() == View.VISIBLE) {
            noGuanzView.setVisibility(View.GONE);
        }
    }

    public void logout() {
        // Only sort "3" depends on login, so the empty view is shown only there, and only once the
        // user is no longer logged in. The list contents are left as they are.
        if ("3".equals(selectClassifyId)) {
            if (!isLogin(getActivity(), false, "首页")) {
                noGuanzView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void login() {
        if ("3".equals(selectClassifyId)) {
            // In sort "3", grid position 2 is selected again and the follower check reruns with
            // the new login.
            classifyView.setSelectedPosition(2);
            guanzhuAction();
        }
    }

}
