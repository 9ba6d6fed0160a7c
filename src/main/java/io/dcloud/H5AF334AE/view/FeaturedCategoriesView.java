/*
 * Builds one section of a project list: a titled header with a "more" link and up to four project
 * cards in two rows of two. The constructor sizes the card images from the screen width, then
 * inflates and fills the layout once, and getView returns the finished view. Each card shows the
 * name, the raised amount in ten-thousands, the days left, a cover image and a progress bar. A
 * percentage label follows the bar's filled end, and tapping the card opens the project's detail
 * screen.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.HotProjectGroupActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class FeaturedCategoriesView {

    /**
     * Width-to-height ratio of the card image; the height is a width divided by this.
     */
    public static final float ENGINE_PIC_W_H = 1.33F;
    Context context;
    List<Project> projects;
    String tittle;
    String key;
    public int engineWidth = 0;
    public int engineHight = 0;
    public int engineWidth2 = 0;
    View view;

    public FeaturedCategoriesView(Context context, List<Project> projects, String tittle, String key){
        this.context = context;
        this.projects = projects;
        this.tittle = tittle;
        this.key = key;
        // The context is cast to Activity to read the window width, so any other Context throws
        // ClassCastException. With a 1080 px display: engineWidth2 = 540, engineWidth = 490 and
        // engineHight = (int)(490 / 1.33) = 368.
        engineWidth2 = CommonUtils.getDisplayWidth(((Activity)context).getWindow())/2;
        engineWidth = engineWidth2 - 50;
        engineHight = (int)(engineWidth / ENGINE_PIC_W_H);
        view = onCreateView();
    }


    public View onCreateView(){
        View view = LayoutInflater.from(context).inflate(R.layout.hot_project_featured_categories,null);
        initView(view);
        return view;
    }

    public void initView(View view) {
        TextView tittleView = (TextView)view.findViewById(R.id.tittleView);
        tittleView.setText(tittle);
        TextView moreBtn = (TextView)view.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,HotProjectGroupActivity.class);
                // The "more" screen receives the section title and key under "proTypeName" and
                // "proClass".
                intent.putExtra("proTypeName",tittle);
                intent.putExtra("proClass",key);
                CommonUtils.startSubActivity(context,intent);
            }
        });

        View itemGroup1 = view.findViewById(R.id.itemGroup1);
        View itemGroup2 = view.findViewById(R.id.itemGroup2);
        // An empty list hides the whole section, header included.
        if(projects.size() == 0){
            view.setVisibility(View.GONE);
        }else {
            // The second row is hidden only when it holds no project (two or fewer).
            if(projects.size() <= 2){
                itemGroup2.setVisibility(View.GONE);
            }
            // Projects map to fixed slots by index: 0 and 1 fill the first row, 2 and 3 the
            // second, and any project after the fourth is ignored. With three projects the fourth
            // slot is never filled and keeps its layout defaults.
            for (int i = 0; i < projects.size(); i++) {
                switch (i) {
                    case 0:
                        setProjectView(projects.get(i), itemGroup1.findViewById(R.id.item1));
                        break;
                    case 1:
                        setProjectView(projects.get(i), itemGroup1.findViewById(R.id.item2));
                        break;
                    case 2:
                        setProjectView(projects.get(i), itemGroup2.findViewById(R.id.item3));
                        break;
                    case 3:
                        setProjectView(projects.get(i), itemGroup2.findViewById(R.id.item4));
                        break;
                    default:
                }
            }
        }

    }

    public void setProjectView(final Project project, View projectView) {

        TextView hotItemTittle = (TextView)projectView.findViewById(R.id.hotItemTittle);
        hotItemTittle.setText(project.getP_name());

        TextView hotItemAllMoney = (TextView)projectView.findViewById(R.id.hotItemAllMoney);
        double currentMoney = StringUtils.paseFloat(project.getP_current_money(),0);
        // The amount is shown in ten-thousands with one decimal: 123456 becomes 12.3456, formatted
        // as "12.3".
        String currentMoneys = new DecimalFormat("0.0").format(currentMoney/10000);
        hotItemAllMoney.setText(context.getString(R.string.wan_text,currentMoneys));

        TextView hotItemLast = (TextView)projectView.findViewById(R.id.hotItemLast);
        hotItemLast.setText(context.getString(R.string.last_day2_text,project.getLastDay()));

        ImageView engineItemImg = (ImageView)projectView.findViewById(R.id.hotItemImg);
        // The image takes the full half-screen width but the height computed from the narrower
        // engineWidth, so with the example above it is 540 x 368.
        engineItemImg.getLayoutParams().width = engineWidth2;
        engineItemImg.getLayoutParams().height = engineHight;

        ImageLoader.getInstance().displayImage(project.getP_photo(),engineItemImg, Constant.IMG_OPTIONS);

        int process = StringUtils.paseInt(project.getPercentage(),0);
        ProgressBar hotItemProcess = (ProgressBar)projectView.findViewById(R.id.hotItemProcess);
        hotItemProcess.setMax(100);
        hotItemProcess.setProgress(process);
        int hotItemProcessWidth = engineWidth2 - DensityUtil.dip2px(context,23.5f);
        // The filled part of the bar in pixels, capped at the bar width so a percentage above 100
        // cannot push the label past the bar; with a 470 px bar and 50 percent it is 235.
        int hotItemProcess2Width = (int)(hotItemProcessWidth * process / 100d);
        if(hotItemProcess2Width > hotItemProcessWidth){
            hotItemProcess2Width = hotItemProcessWidth;
        }
        TextView hotItemPer = (TextView)projectView.findViewById(R.id.hotItemPer);
        hotItemPer.setText(context.getString(R.string.per_text, project.getPercentage()));
        int hotItemPerWidth = DensityUtil.dip2px(context,40);
        RelativeLayout.LayoutParams hotItemPerLayoutParams = (RelativeLayout.LayoutParams)hotItemPer.getLayoutParams();
        // When the filled part is wider than the 40 dp label, the label moves so that its right
        // edge sits 5 px beyond the filled end: for a 120 px label, 235 - 120 + 5 = 120 px margin.
        // Otherwise the label stays at the left edge.
        if(hotItemProcess2Width > hotItemPerWidth){
            int marginLeft = hotItemProcess2Width-hotItemPerWidth;
            if(marginLeft >= 0){
                marginLeft += 5;
            }
            hotItemPerLayoutParams.setMargins(marginLeft,0,0,0);
        }else {
            hotItemPerLayoutParams.setMargins(0,0,0,0);
        }
        hotItemPer.setLayoutParams(hotItemPerLayoutParams);
        projectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ProjectDetailActivity.class);
                // putExtra only accepts Project here if Project is Serializable or Parcelable.
                intent.putExtra("PROJECT_KEY",project);
                CommonUtils.startSubActivity(context,intent);
            }
        });
    }

    public View getView() {
        return view;
    }
}
