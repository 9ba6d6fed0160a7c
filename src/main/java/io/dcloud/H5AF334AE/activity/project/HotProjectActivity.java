/*
 * Builds the hot-projects page at runtime. onCreate loads the label and key arrays and prepares
 * shared layout params, finds the views, then starts a worker thread that posts the signed
 * hot_projects request and parses it into dataMap. On the UI thread the totals are shown, and
 * three kinds of child are appended to hotProjectGroup in order: one featured block per project
 * list, a more-categories block, and a bottom banner image. The progress dialog stays up until
 * those views are added.
 */
package io.dcloud.H5AF334AE.activity.project;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.activity.common.WebActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.FeaturedCategoriesView;
import io.dcloud.H5AF334AE.view.MoreCategoriesView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotProjectActivity extends BaseActivity {

    TextView allMoney ,allPeople;
    LinearLayout hotProjectGroup;

    LinearLayout.LayoutParams hotProjectGroupLayoutParams;
    LinearLayout.LayoutParams hotProjectGroupLayoutParamsImage;


    /**
     * Written by JsonUtils.getHotProject on the worker thread and read by the UI-thread builders
     * through the keys totalMoney, totalSupport, projectData, branchImgs, branchNames,
     * bottomPhotoUrl and bottomJumpUrl.
     */
    Map<String,Object> dataMap = new HashMap<String, Object>();

    /**
     * Parallel arrays indexed by featured block: entry i gives the label and key passed along with
     * the i-th project list.
     */
    String[] showProType ;
    String[] showProTypeKey ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_project);

        // Must run before the load, because the UI-thread callback indexes showProType and uses
        // the layout params created here.
        initDate();
        initView();
        loadDataFromNet();
    }

    public void initDate(){

        showProType = getResources().getStringArray(R.array.hot_project_type);
        showProTypeKey = getResources().getStringArray(R.array.hot_project_type_key);

        hotProjectGroupLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10dp top margin between stacked blocks, converted to pixels for the screen density.
        hotProjectGroupLayoutParams.setMargins(0, DensityUtil.dip2px(this,10),0,0);

        hotProjectGroupLayoutParamsImage = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hotProjectGroupLayoutParamsImage.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
    }

    public void initView(){
        progressDialog = new CommonProgressDialog(this);
        allMoney = (TextView)findViewById(R.id.allMoney);
        allPeople = (TextView)findViewById(R.id.allPeople);
        hotProjectGroup = (LinearLayout)findViewById(R.id.hotProjectGroup);
    }

    public void loadDataFromNet(){
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<String, String>();
                params.put("service", "hot_projects");

                String resultJson = BaseHttpClient.doPostWithSignRequest(url,params);

                // dataMap is replaced before runOnUiThread is called, so the posted runnable reads
                // the parsed result.
                dataMap = JsonUtils.getHotProject(resultJson);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appending an empty string turns a null value into the text null instead
                        // of throwing.
                        String currentMoneys = dataMap.get("totalMoney")+"";
                        allMoney.setText(getString(R.string.wan_text,currentMoneys));
                        String currentSupport = dataMap.get("totalSupport")+"";
                        allPeople.setText(getString(R.string.wan_text,currentSupport));

                        featuredCategories();
                        moreCategories();
                        otherView();

                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Each entry of projectData becomes one FeaturedCategoriesView; showProType and showProTypeKey
     * need at least as many entries as there are lists, or indexing them goes out of bounds.
     */
    public void featuredCategories(){
        List<List<Project>> projectDatas = (List<List<Project>>)dataMap.get("projectData");
        for(int i = 0;i<projectDatas.size();i++){
            FeaturedCategoriesView featuredCategoriesView = new FeaturedCategoriesView(
                    this, projectDatas.get(i),showProType[i],showProTypeKey[i]);
            hotProjectGroup.addView(featuredCategoriesView.getView(), hotProjectGroupLayoutParams);
        }
    }

    public void moreCategories(){
        List<String> branchImg = (List<String>)dataMap.get("branchImgs");
        List<String> branchName = (List<String>)dataMap.get("branchNames");
        // Keys come from resources while images and names come from the server; MoreCategoriesView
        // receives the three lists side by side.
        List<String> branchKeys = Arrays.asList(getResources().getStringArray(R.array.branch_keys));
        MoreCategoriesView moreCategoriesView = new MoreCategoriesView(
                this,branchImg,branchName,branchKeys );
        hotProjectGroup.addView(moreCategoriesView.getView(),hotProjectGroupLayoutParams);
    }

    public void otherView(){

        final String bottomPhotoUrl = (String)dataMap.get("bottomPhotoUrl");
        final String bottomJumpUrl = (String)dataMap.get("bottomJumpUrl");

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bottomJumpUrl is captured when the banner is built and opened in WebActivity
                // under the WEB_URL key.
                CommonUtils.startActivity(HotProjectActivity.this, WebActivity.class,
                        "WEB_URL", bottomJumpUrl );
            }
        });

        int width = CommonUtils.getDisplayWidth(getWindow());

        hotProjectGroupLayoutParamsImage.width = width;
        // Height is a quarter of the screen width, so a 1080px-wide display gives a 1080x270 slot;
        // FIT_XY stretches the picture to fill it.
        hotProjectGroupLayoutParamsImage.height = (int)(width * 0.25);

        hotProjectGroup.addView(imageView, hotProjectGroupLayoutParamsImage);

        ImageLoader.getInstance().displayImage(bottomPhotoUrl, imageView, Constant.IMG_OPTIONS_NO_DEFAULT);
    }
}
