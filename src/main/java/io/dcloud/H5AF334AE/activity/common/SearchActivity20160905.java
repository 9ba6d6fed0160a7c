/*
 * A search screen with two result pages, video and project, each a fragment in a ViewPager that is
 * kept in step with a RadioGroup. Pressing Enter in the search box stores the keyword, empties
 * both fragments' lists and starts a background request for the current type. The parsed result is
 * posted back to the UI thread, where it fills the matching fragment and shows or hides the data
 * layout. Switching tabs sets the shared type field and, if that tab's list is still empty, loads
 * it with the box's current text. The code assumes fragment index 0 is the video fragment and
 * index 1 is the project fragment.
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
import io.dcloud.H5AF334AE.fragment.SearchProjectFragment;
import io.dcloud.H5AF334AE.fragment.SearchVideoFragment;
import io.dcloud.H5AF334AE.model.ProjectList;
import io.dcloud.H5AF334AE.model.VideoList;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
public class SearchActivity20160905 extends BaseFragmentActivity {

    TextView cancelTv;

    EditText searchEdt;

    RadioGroup radioGroup;

    RadioButton videoRb, crowdfundingRb;

    ViewPager viewPager;

    SearchFragmentPagerAdapter pagerAdapter;

    List<Fragment> fragmentList = new ArrayList<>();

    RelativeLayout searchDataLayout;

    Map<String, Object> dataMap = new HashMap<>();

    /**
     * The order of types matches the page positions and the fragmentList indices, so types[0] is
     * page 0 and the video fragment.
     */
    String[] types = new String[]{"video", "project"};
    String type = types[0];
    String keyword = "";

    /**
     * Only loads tagged FROM_SEARCH_BTN report an empty result with a toast and hide the data
     * layout; a FROM_SLIDE load with no results leaves the screen unchanged.
     */
    final String FROM_SEARCH_BTN = "from_search_btn";
    final String FROM_SLIDE = "from_slide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must run first because initData calls notifyDataSetChanged on the pagerAdapter
        // that initView creates from this same fragmentList.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Adding in this order is what makes the casts of fragmentList.get(0) and get(1) elsewhere
        // hold.
        fragmentList.add(new SearchVideoFragment());
        fragmentList.add(new SearchProjectFragment());
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化View
     */
    public void initView() {
        // Each load shows this dialog, and the update runnables dismiss it when a result arrives.
        progressDialog = new CommonProgressDialog(this);

        searchDataLayout = (RelativeLayout) findViewById(R.id.searchactivity_data_layout);

        radioGroup = (RadioGroup) findViewById(R.id.searchactivity_radiogroup);

        videoRb = (RadioButton) findViewById(R.id.video_rb);
        // The video button is checked before the listener is attached on the next lines, so
        // nothing is loaded at startup.
        videoRb.setChecked(true);
        crowdfundingRb = (RadioButton) findViewById(R.id.crowdfunding_rb);
        radioGroup.setOnCheckedChangeListener(radioGroupChecked);

        viewPager = (ViewPager) findViewById(R.id.searchactivity_viewpager);
        // Swiping to a page checks the matching radio button, which fires radioGroupChecked and
        // can start a load.
        viewPager.setOnPageChangeListener(viewPagerChanged);
        pagerAdapter = new SearchFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);

        searchEdt = (EditText) findViewById(R.id.searchactivity_search_edt);
        setSeachEditTextDrawable();
        searchEdt.setOnTouchListener(searchOnTouchListener);
        searchEdt.setOnKeyListener(searchOnKeyListener);

        cancelTv = (TextView) findViewById(R.id.searchactivity_cancel);
        cancelTv.setOnClickListener(cancelClick);
    }


    /**
     * 设置搜索框DrawableLeft和DrawableRight图片
     */
    public void setSeachEditTextDrawable() {
        // Both icons are drawn as 15dp squares converted to pixels; setCompoundDrawables draws
        // only within these bounds.
        int searchDrawable = DensityUtil.dip2px(this, 15f);
        Drawable left = getResources().getDrawable(R.drawable.search);
        left.setBounds(0, 0, searchDrawable, searchDrawable);
        Drawable right = getResources().getDrawable(R.drawable.cancel);
        right.setBounds(0, 0, searchDrawable, searchDrawable);
        searchEdt.setCompoundDrawables(left, null, right, null);
        searchEdt.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5));
    }

    /**
     * 从服务端获取数据
     */
    public void loadDataFromNet(final String keyword, final String from) {
        progressDialog.show();
        final String searchType = type;
        // The HTTP call runs on a plain new thread, and the results reach the views only through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<String, String>();
                params.put("service", "search_video_project");
                params.put("keyword", keyword);
                // type is read when the load starts, and the same value decides which parser and
                // fragment receive the response.
                params.put("type", searchType);
                String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                if (searchType.equals(types[0])) {
                    VideoList videoList = JsonUtils.getSearchVideoList(resultJson);
                    runOnUiThread(new UpdateVideoDataRunnable(videoList, from));
                } else if (searchType.equals(types[1])) {
                    ProjectList projectList = JsonUtils.getSearchProjectList(resultJson);
                    runOnUiThread(new UpdateProjectDataRunnable(projectList, from));
                }
            }
        }).start();
    }

    public String getKeyword(){
        return keyword;
    }

    /**
     * 把原先的数据给清空
     */
    public void clearData(){
        // Empty lists make the size-zero check in radioGroupChecked true, so the other tab reloads
        // with the new keyword when the user switches to it.
        VideoList videoList = new VideoList(0, new ArrayList<>());
        ((SearchVideoFragment)fragmentList.get(0)).setVideoList(videoList);
        ProjectList projectList = new ProjectList(0, new ArrayList<>());
        ((SearchProjectFragment)fragmentList.get(1)).setProjectList(projectList);
    }

    /**
     * 取消点击事件
     */
    View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * 点击searchEdt右侧图标时清空输入
     */
    View.OnTouchListener searchOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isTouch = false;
            // Index 2 is the right-hand (clear) icon. For example, with a 600px-wide box and a
            // 45px icon, a finger lifted at x ≥ 555 clears the text. Returning true consumes only
            // that touch; any other touch returns false so normal editing continues.
            if (searchEdt.getCompoundDrawables()[2] != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (searchEdt.getWidth()
                            - searchEdt.getCompoundDrawables()[2].getBounds().width())
                    ) {
                        searchEdt.setText("");
                        isTouch = true;
                    }
                }
            }
            return isTouch;
        }
    };

    View.OnKeyListener searchOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is acted on, so one Enter press starts one search. The listener
            // returns false, so the key event still reaches the default handling.
            if (keyCode == event.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                keyword = searchEdt.getText().toString();
                clearData();
                loadDataFromNet(keyword, FROM_SEARCH_BTN);
            }
            return false;
        }
    };

    RadioGroup.OnCheckedChangeListener radioGroupChecked = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.video_rb: {
                    viewPager.setCurrentItem(0);
                    type = types[0];
                    // A load starts only when this tab has no results yet, and it uses the box's
                    // current text, which may differ from the last keyword searched with Enter.
                    if (((SearchVideoFragment) fragmentList.get(0)).getVideoList().getVideoList().size() == 0) {
                        keyword = searchEdt.getText().toString();
                        loadDataFromNet(keyword, FROM_SLIDE);
                    }
                }
                break;
                case R.id.crowdfunding_rb: {
                    viewPager.setCurrentItem(1);
                    type = types[1];
                    if (((SearchProjectFragment) fragmentList.get(1)).getProjectList().getProjectList().size() == 0) {
                        keyword = searchEdt.getText().toString();
                        loadDataFromNet(keyword, FROM_SLIDE);
                    }
                }
                break;
            }
        }
    };

    /**
     * 在UI线程更新视频搜索结果
     */
    class UpdateVideoDataRunnable implements Runnable {
        VideoList videoList;
        String from;

        public UpdateVideoDataRunnable(VideoList videoList, String from) {
            this.videoList = videoList;
            this.from = from;
        }

        @Override
        public void run() {
            progressDialog.dismiss();
            // Non-empty results always replace the fragment's list. Empty results change the view
            // only when the search came from the Enter key.
            if (videoList.getVideoList().size() > 0) {
                searchDataLayout.setVisibility(View.VISIBLE);
                ((SearchVideoFragment) fragmentList.get(0)).setVideoList(videoList);
            }
            if (videoList.getVideoList().size() == 0 && from.equals(FROM_SEARCH_BTN)) {
                searchDataLayout.setVisibility(View.INVISIBLE);
                ShowMessageUtils.show(SearchActivity20160905.this, "没有搜索到视频");
            }
        }
    }

    /**
     * Project-side counterpart of UpdateVideoDataRunnable: it fills fragmentList.get(1) and uses
     * the project toast text.
     */
    class UpdateProjectDataRunnable implements Runnable {

        ProjectList projectList;
        String from;

        public UpdateProjectDataRunnable(ProjectList projectList, String from) {
            this.projectList = projectList;
            this.from = from;
        }

        @Override
        public void run() {
            progressDialog.dismiss();
            if (projectList.getProjectList().size() > 0) {
                searchDataLayout.setVisibility(View.VISIBLE);
                ((SearchProjectFragment) fragmentList.get(1)).setProjectList(projectList);
            }
            if (projectList.getProjectList().size() == 0 && from.equals(FROM_SEARCH_BTN)) {
                searchDataLayout.setVisibility(View.INVISIBLE);
                ShowMessageUtils.show(SearchActivity20160905.this, "没有搜索到项目");
            }
        }
    }

    /**
     * ViewPager页面切换时的监听器
     */
    ViewPager.OnPageChangeListener viewPagerChanged = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The type is also set here, so that a swipe changes the target of the next Enter
            // search even before the radio listener runs.
            switch (position) {
                case 0: {
                    videoRb.setChecked(true);
                    type = types[0];
                }
                break;
                case 1: {
                    crowdfundingRb.setChecked(true);
                    type = types[1];
                }
                break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
