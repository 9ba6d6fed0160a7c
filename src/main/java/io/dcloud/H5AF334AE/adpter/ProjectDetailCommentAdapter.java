/*
 * Shows up to three comments on a project-detail page. SimpleAdapter fills the name, text and time
 * views from the map list. A parallel list of Comment objects supplies, by the same position, the
 * avatar URL and the user id. getView first lets the superclass inflate or reuse the row, then
 * loads the avatar through the shared ImageLoader and makes it open the commenter's profile.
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

public class ProjectDetailCommentAdapter extends SimpleAdapter {

	/**
	 * Keys of each data map, matched by index to the view ids in to, so the value under "comDic"
	 * lands in R.id.comDic.
	 */
	public static String[] from = new String[] { "comUserName", "comDic",
			"comTime" };
	public static int[] to = new int[] { R.id.comUserName, R.id.comDic,
			R.id.comTime };

	List<Comment> comments = new ArrayList<Comment>();

	Context context;

	public ProjectDetailCommentAdapter(Context context,
			List<? extends Map<String, ?>> data, List<Comment> comments) {
		super(context, data, R.layout.project_detail_comment, from, to);
		this.context = context;
		this.comments = comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// The row count comes from the Comment list, not the maps, capped at three: five comments
		// give 3 rows, two give 2, and an empty list gives none.
		return comments.size() <= 3 ? comments.size() : 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The superclass inflates or recycles the row and binds the three text fields before the
		// avatar is set here.
		convertView = super.getView(position, convertView, parent);

		CircleImageView comUserImg = (CircleImageView) convertView
				.findViewById(R.id.comUserImg);

		ImageLoader.getInstance().displayImage(
				comments.get(position).getUserFace(), comUserImg,
				Constant.IMG_OPTIONS);

		// A new listener is set on every bind, so a recycled row opens the user at its current
		// position; it reads comments when clicked, so a list swapped in by setComments is used.
		comUserImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, OtherInfoActivity.class);
				in.putExtra("OTHER_USER_ID_KEY", comments.get(position).getUserId());
				CommonUtils.startSubActivity(context,in);
			}
		});

		return convertView;
	}

}
