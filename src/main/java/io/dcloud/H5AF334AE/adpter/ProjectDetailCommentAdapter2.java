/*
 * Binds the full comment list of a project, with a reply button on each row. SimpleAdapter fills
 * the name, text and time from the data maps, and the Comment list supplies the avatar URL and
 * user id at the same position. The owning ProjectDetailCommentActivity is kept so that avatar
 * taps start the profile screen from it. Reply taps are handed back to its replyAction with the
 * row position.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailCommentActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectDetailCommentAdapter2 extends SimpleAdapter {

	public static String[] from = new String[] { "comUserName", "comDic",
			"comTime" };
	public static int[] to = new int[] { R.id.comUserName, R.id.comDic,
			R.id.comTime };

	List<Comment> comments = new ArrayList<Comment>();

	/**
	 * Typed as the concrete activity rather than a Context because the reply button calls its
	 * replyAction.
	 */
	ProjectDetailCommentActivity commentActivity;

	public ProjectDetailCommentAdapter2(ProjectDetailCommentActivity context,
			List<? extends Map<String, ?>> data, List<Comment> comments) {
		super(context, data, R.layout.project_detail_comment2, from, to);
		commentActivity = context;
		this.comments = comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * getCount is not overridden, so the number of rows is the size of the data map list; the
	 * Comment list needs an entry for each of those positions.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);

		CircleImageView comUserImg = (CircleImageView) view
				.findViewById(R.id.comUserImg);

		ImageLoader.getInstance().displayImage(
				comments.get(position).getUserFace(), comUserImg,
				Constant.IMG_OPTIONS);

		// The listener reads comments when clicked, so a list set later through setComments
		// decides which profile opens.
		comUserImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(commentActivity, OtherInfoActivity.class);
				in.putExtra("OTHER_USER_ID_KEY", comments.get(position)
						.getUserId());
				CommonUtils.startSubActivity(commentActivity, in);
			}
		});

		TextView replyBtn = (TextView) view.findViewById(R.id.replyBtn);

		// Only the position is passed; the activity decides which comment the reply targets.
		replyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentActivity.replyAction(position);
			}
		});
		return view;
	}

}
