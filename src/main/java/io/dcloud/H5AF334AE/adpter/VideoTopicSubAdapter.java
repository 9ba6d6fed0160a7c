/*
 * Fills each comment row: SimpleAdapter binds user name, text and time from the data map at a
 * position, while the Comment at the same position in a parallel list supplies the avatar image
 * and the user id that a tap on the avatar opens.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoTopicSubAdapter extends SimpleAdapter {

	/**
	 * Entry i of from is the data-map key shown in view id to[i], so the two arrays must keep the
	 * same order and length.
	 */
	public static String[] from = new String[] {"comUserName","comDic", "comTime" };
	public static int[] to = new int[] { R.id.comUserName,R.id.comDic, R.id.comTime };
	Context context;
	/**
	 * Read by position alongside the data maps, so it needs at least as many entries as data;
	 * setComments swaps it without notifying the view.
	 */
	List<Comment> comments = new ArrayList();

	public VideoTopicSubAdapter(Context context, List<? extends Map<String, ?>> data, List<Comment> comments) {
		super(context, data, R.layout.video_topic_sub_list_item, from, to);
		this.context = context;
		this.comments = comments;
	}
	
	public void setComments(List<Comment> comments){
		this.comments = comments;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		CircleImageView comUserImg = (CircleImageView) view.findViewById(R.id.comUserImg);
		ImageLoader.getInstance().displayImage(comments.get(position).getUserFace(), comUserImg,
				Constant.IMG_OPTIONS);
		
		// A new listener is set on every call, so a recycled row opens the user of its current
		// position.
		comUserImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,OtherInfoActivity.class);
				in.putExtra("OTHER_USER_ID_KEY",comments.get(position).getUserId());
				CommonUtils.startSubActivity(context,in);
			}
		});

		return view;
	}



}
