/*
 * Binds a project's pledges into list rows. SimpleAdapter fills the text views from each data map,
 * and getView adds the photo and support button from the Pledge at the same position in the shared
 * Project. So the data list and project.getPledges() must share order and length. Tapping support
 * stores the chosen index in the project and opens the order page with it.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.OrderDetailActivity;
import io.dcloud.H5AF334AE.model.Pledge;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class DetailPledgeAdapter  extends SimpleAdapter {
	Project project;
	/**
	 * Each key pairs by index with the view id at the same place in to; for example, the
	 * "pledgePrice" value goes into R.id.pledgePrice.
	 */
	public static String[] from = new String[] {//
		"pledgePrice" , "pledgeQuantity" , "pledgeDesc" , "pledgeShippingDays" , "pledgeSupporeredNum" };
	
	public static int[] to = new int[] {//
		R.id.pledgePrice , R.id.pledgeQuantity , R.id.pledgeDesc , R.id.pledgeShippingDays ,R.id.pledgeSupporeredNum };
	
	/** 整个SimpleAdapter的上下文信息 */
	Context context;
	
	/**
	 * @param context 上下文信息
	 * @param resource 子项的布局
	 * @param data 所有内容的值
	 * @see 用from属性给定的key找到data中对应的值进行to中对应View的对接
	 */
	public DetailPledgeAdapter(Context context, int resource,
			List<? extends Map<String, ?>> data ,Project project) {
		super(context, data, resource, from , to);
		this.context = context;
		this.project = project;
	}

	public void setProject(Project project) {
		this.project = project;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rootview = super.getView(position, convertView, parent);
		// Read by row position, so project.getPledges() needs at least as many entries as the data
		// list.
		Pledge p = project.getPledges().get(position);
		ImageView pledgeImg = (ImageView)rootview.findViewById(R.id.pledgeImg);
		ImageLoader.getInstance().displayImage(p.getPhoto(), pledgeImg,Constant.IMG_OPTIONS_NO_DEFAULT);
		
		TextView pledgeSupporerBtn = (TextView)rootview.findViewById(R.id.pledgeSupporerBtn);
		
		// 项目未结束时才能支持
		if(StringUtils.paseInt(project.getLastDay(),0)>0){
			pledgeSupporerBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, OrderDetailActivity.class);
					// The index is set on the project before it goes into the Intent, so the order
					// page gets the pledge that was picked.
					project.setSelectPledgeIndex(position);
					in.putExtra("SUPPORT_PLEDGE", project);
					CommonUtils.startSubActivity(context, in);
					AnalyticsUtil.crowdfundingEventSupportItem(context, project.getP_name(), project.getPledges().get(position).getTittle());
				}
			});
		}else{
			// Reached when lastDay parses to 0 or less. A missing or non-numeric value also lands
			// here, since the parse falls back to 0. The button then gets no click handler from
			// this call.
			pledgeSupporerBtn.setBackgroundResource(R.color.dark6);
		}
		
		
		return rootview;
	}
}
