/*
 * Shows a project across two pages in a NoScrollViewPager, chosen through a RadioGroup tab bar. A
 * colour bar half the screen wide slides under the selected tab. Checking a tab moves the pager,
 * animates the bar and records select_page. setPage works the other way: it checks the tab for a
 * page index, and that in turn fires onCheckedChanged. A share button shares the project's name,
 * summary, detail URL and photo. A support button opens the supporter list for this project.
 */
package io.dcloud.H5AF334AE.activity.project;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseFragmentActivity;
import io.dcloud.H5AF334AE.activity.show.SupportListActivity;
import io.dcloud.H5AF334AE.adpter.ProjectDetailPagerAdapter;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.view.NoScrollViewPager;

public class ProjectDetailIntroductionActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    ShearUtils shearUtils;
    ImageView shearBtn;
    TextView pledgeSupporerBtn;
    NoScrollViewPager pagers;
    LinearLayout tabColorBar;
    private RadioButton tabList;
    private RadioButton tabWeb;
    private RadioGroup tabBar;
    private ProjectDetailPagerAdapter pagersAdapter;
    Project project;
    /**
     * Page indices that match pager positions: tabWeb is page 0 and tabList is page 1.
     */
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    public int select_page = PAGE_ONE;
    public int tabColorBarWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_introduction);
        initData();
        initView();
    }

    public void initData() {
        project = (Project) getIntent().getSerializableExtra("PROJECT_KEY");
        shearUtils = new ShearUtils(this);
        // The pager adapter gets the starting page and the project from the "PROJECT_KEY" extra.
        pagersAdapter = new ProjectDetailPagerAdapter(getSupportFragmentManager(), select_page, project);
        // With two tabs, each takes half the display width; the bar moves in multiples of this.
        tabColorBarWidth = CommonUtils.getDisplayWidth(getWindow()) / 2;
    }

    public void initView() {
        shearBtn = (ImageView) findViewById(R.id.shearBtn);
        shearBtn.setOnClickListener(shearBtnClick);
        pledgeSupporerBtn = (TextView) findViewById(R.id.pledgeSupporerBtn);
        pledgeSupporerBtn.setOnClickListener(pledgeSupporerBtnAction);
        tabColorBar = (LinearLayout) findViewById(R.id.tabColorBar);
        // The bar's width is set before layout, so it covers exactly one tab.
        tabColorBar.getLayoutParams().width = tabColorBarWidth;
        tabBar = (RadioGroup) findViewById(R.id.tabBar);
        tabWeb = (RadioButton) findViewById(R.id.tabWeb);
        tabList = (RadioButton) findViewById(R.id.tabList);
        tabBar.setOnCheckedChangeListener(this);
        pagers = (NoScrollViewPager) findViewById(R.id.pagers);
        pagers.setAdapter(pagersAdapter);
        // The checked-change listener and the pager adapter are set before this call. Checking the
        // tab therefore runs onCheckedChanged, which sets the pager item and moves the bar.
        setPage(select_page);
    }

    View.OnClickListener shearBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            shearUtils.setShareContent(
                    ProjectDetailIntroductionActivity.this,
                    project.getP_name(),
                    project.getP_summary(),
                    getString(R.string.url_project_detail, project.getId()),
                    project.getP_photo().replace("small_", "")
            );
        }
    };
    View.OnClickListener pledgeSupporerBtnAction = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ProjectDetailIntroductionActivity.this, SupportListActivity.class);
            // SupportListActivity receives the whole project under "SUPPORT_PLEDGE".
            intent.putExtra("SUPPORT_PLEDGE", project);
            CommonUtils.startSubActivity(ProjectDetailIntroductionActivity.this, intent);
        }
    };


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tabWeb:
                pagers.setCurrentItem(0);
                switchEngineTabColorBar(0);
                select_page = PAGE_ONE;
                break;
            case R.id.tabList:
                pagers.setCurrentItem(1);
                switchEngineTabColorBar(1);
                select_page = PAGE_TWO;
                break;

        }
    }

    public void switchEngineTabColorBar(int index) {
        // Animates the bar's x to width × index. On a 1080 px screen, index 1 moves it to 540.
        ObjectAnimator animX = ObjectAnimator.ofFloat(tabColorBar, "x", tabColorBarWidth * index);
        animX.setDuration(200);
        animX.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * When the pager settles, the matching tab is checked so the tab bar follows the page.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            setPage(pagers.getCurrentItem());
        }
    }

    /**
     * Index values other than PAGE_ONE and PAGE_TWO are ignored.
     */
    public void setPage(int indexParh) {
        switch (indexParh) {
            case PAGE_ONE:
                tabWeb.setChecked(true);
                break;
            case PAGE_TWO:
                tabList.setChecked(true);
                break;

        }
    }
}
