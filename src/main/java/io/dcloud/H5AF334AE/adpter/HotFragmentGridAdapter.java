/*
 * Binds Project entries from a SlideDataObject into grid cells that are half the screen wide. The
 * constructor computes the cell sizes once from the display width. getView fills the title, the
 * raised money in units of ten thousand, the days left, the photo and the progress bar, and slides
 * the percentage label along the bar. A tap opens ProjectDetailActivity with the bound project.
 * SimpleAdapter's own data list still sets the row count, and each position also indexes
 * datas.objects, so both lists must line up.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 用于热门界面的列表数据绑定
 * 
 * 
 */
public class HotFragmentGridAdapter extends SimpleAdapter {
	/**
	 * Width-to-height ratio for the image; a 490 px width gives 490 / 1.33 = 368 px of height.
	 */
	public static final float ENGINE_PIC_W_H = 1.33F;
	/**
	 * Keys paired by index with the view ids in to; the constructor uses whatever arrays it is
	 * passed, so these apply only when a caller passes them in.
	 */
	public static final String[] from = { "hotItemTittle", "hotItemAllMoney",
			"hotItemLast" };
	public static final int[] to = { R.id.hotItemTittle, R.id.hotItemAllMoney,
			R.id.hotItemLast };
	/**
	 * Image width minus 50 px; it is used only to derive engineHight.
	 */
	public int engineWidth = 0;
	public int engineHight = 0;
	/**
	 * Half the display width; for a 1080 px screen this is 540, so engineWidth is 490 and
	 * engineHight is 368.
	 */
	public int engineWidth2 = 0;

	Context context;
	SlideDataObject datas;

	public HotFragmentGridAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, SlideDataObject datas) {
		super(context, data, resource, from, to);
		this.context = context;
		this.datas = datas;

		// The context must be an Activity, or this cast throws ClassCastException.
		this.engineWidth2 = CommonUtils.getDisplayWidth(((Activity) context)
				.getWindow()) / 2;
		this.engineWidth = engineWidth2 - 50;
		this.engineHight = (int) (engineWidth / ENGINE_PIC_W_H);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated only when there is no recycled one; a recycled view is rebound
		// below, so every field it shows must be overwritten there.
		View view = convertView;
		if (view == null) {
			view = super.getView(position, convertView, parent);
		}
		// With no project data, a recycled view is returned unchanged and keeps the previous row's
		// content.
		if (datas != null && datas.objects != null) {
			// Every entry in objects must be a Project, or this cast fails.
			final Project project = (Project) datas.objects.get(position);

			TextView tv = (TextView) view.findViewById(R.id.hotItemTittle);
			tv.setText(project.getP_name());

			tv = (TextView) view.findViewById(R.id.hotItemAllMoney);
			
			// Parsed with 0 passed as the fallback.
			double curMoney = StringUtils.paseFloat(project.getP_current_money(),0);
			
					
			DecimalFormat decimalFormat=new DecimalFormat("0.0");
			// Converts to units of ten thousand with one decimal; for example 123456 becomes
			// 12.3456 and is shown as "12.3".
			String strCurMoney=decimalFormat.format(curMoney  / 10000);
				
			
			
			tv.setText(context.getString(R.string.wan_text,
					strCurMoney));

			tv = (TextView) view.findViewById(R.id.hotItemLast);
			tv.setText(context.getString(R.string.last_day2_text,
					project.getLastDay()));

			ImageView imageView = (ImageView) view
					.findViewById(R.id.hotItemImg);
			// The width is the full half-screen engineWidth2, while the height comes from the
			// narrower engineWidth.
			imageView.getLayoutParams().width = engineWidth2;
			imageView.getLayoutParams().height = engineHight;

			ImageLoader.getInstance().displayImage(project.getP_photo(),
					imageView, Constant.IMG_OPTIONS);
			
			
			// Whole-number percentage, parsed with 0 as the fallback; the bar's max is 100, so 100
			// fills it.
			int per=StringUtils.paseInt(project.getPercentage(),0);
			ProgressBar processBar = (ProgressBar) view
					.findViewById(R.id.hotItemProcess);
			processBar.setMax(100);
			processBar.setProgress(per);
			
			
			
			// Usable width of the bar track. For example, if dip2px returns 70, a 540 px cell
			// gives 470.
			int maxPerLayoutWidth=engineWidth2-DensityUtil.dip2px(context, (float)23.5);
			
			// The product is computed in int before the division by 100.0; 470 * 45 = 21150, /
			// 100.0 = 211.5, truncated to 211.
			int curPerLayoutWidth=(int)(maxPerLayoutWidth * per/ (double)100);
			
			// Clamps percentages over 100; 150% would give 705, which is cut back to 470.
			if(curPerLayoutWidth>maxPerLayoutWidth)curPerLayoutWidth=maxPerLayoutWidth;
			
			
			TextView hotItemPerTV=(TextView) view
					.findViewById(R.id.hotItemPer);
			
			hotItemPerTV.setText(context.getString(R.string.per_text,
					project.getPercentage()));
			
			int perTvWidth=DensityUtil.dip2px(context, 40);
			
			
			
			// The label's parent must be a RelativeLayout for this cast to hold.
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) hotItemPerTV.getLayoutParams();
					
			// Once the filled part is wider than the 40 dp label, the left margin moves the label
			// so it follows the end of the fill. For example, 211 - 120 + 5 = 96 px. Otherwise the
			// label is pinned at the left.
			if(curPerLayoutWidth>perTvWidth){
				int blankSpace=curPerLayoutWidth-perTvWidth;
				if(blankSpace>=0)blankSpace=blankSpace+5;
				params.setMargins(blankSpace, 0,	0, 0);
			}else{
				params.setMargins(0, 0,	0, 0);
			}
						
			// Both branches reset the margin, so a recycled view does not keep the previous row's
			// offset.
			hotItemPerTV.setLayoutParams(params);

			// A new listener is set on every bind, so a recycled view opens the project it
			// currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ProjectDetailActivity.class);
					intent.putExtra("PROJECT_KEY", project);
					CommonUtils.startSubActivity(context, intent);
				}
			});
		}

		return view;
	}

	/**
	 * Replaces the project source only; the caller must refresh the list for the change to show.
	 */
	public void setDatas(SlideDataObject datas) {
		this.datas = datas;
	}
}
