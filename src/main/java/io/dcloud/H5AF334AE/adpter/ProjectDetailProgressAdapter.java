/*
 * Binds a project's progress updates, each held as a Comment with the poster's avatar, an optional
 * video link and an optional list of photos. SimpleAdapter fills the name, text and time from the
 * data maps, and the rest comes from the Comment list at the same position. getView shows or hides
 * the play button and the photo grid for each entry. Tapping a photo hands all of that entry's
 * photo URLs and the tapped index to ImagePagerActivity through imageBrower.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.activity.video.ImagePagerActivity;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.GridViewInScroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectDetailProgressAdapter extends SimpleAdapter {

	public static String[] from = new String[] { "comUserName", "comDic",
			"comTime" };
	public static int[] to = new int[] { R.id.comUserName, R.id.comDic,
			R.id.comTime };

	List<Comment> comments = new ArrayList<Comment>();

	Activity context;

	public ProjectDetailProgressAdapter(Activity context,
			List<? extends Map<String, ?>> data, List<Comment> comments) {
		super(context, data, R.layout.project_progress_list_item, from, to);
		this.context = context;
		this.comments = comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// No getCount override, so rows follow the data map list; the Comment list must cover
		// every one of those positions.
		View view = super.getView(position, convertView, parent);

		CircleImageView comUserImg = (CircleImageView) view
				.findViewById(R.id.comUserImg);

		ImageLoader.getInstance().displayImage(
				comments.get(position).getUserFace(), comUserImg,
				Constant.IMG_OPTIONS);

		comUserImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, OtherInfoActivity.class);
				in.putExtra("OTHER_USER_ID_KEY", comments.get(position)
						.getUserId());
				CommonUtils.startSubActivity(context, in);
			}
		});

		ImageView playBtn = (ImageView) view.findViewById(R.id.playBtn);

		final String videoUrl = comments.get(position).getVideo();

		// A recycled row may keep the previous entry's visibility, so both branches set it:
		// VISIBLE with a new listener when the URL is not blank, GONE otherwise.
		if (StringUtils.isNotBlank(videoUrl)) {
			playBtn.setVisibility(View.VISIBLE);
			playBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A plain ACTION_VIEW intent with the URL as data lets the system choose an
					// app that handles the link.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(videoUrl));
					context.startActivity(intent);
				}
			});
		} else {
			playBtn.setVisibility(View.GONE);
		}

		GridViewInScroll gridView = (GridViewInScroll) view.findViewById(R.id.gridView);
		
		// A null or empty photo list hides the grid. Otherwise a new GridViewAdapter is built on
		// every bind from that entry's photos.
		if(comments.get(position).getPhotos() != null && comments.get(position).getPhotos().size() > 0)
		{
			gridView.setVisibility(View.VISIBLE);
			GridViewAdapter mAdapter = new GridViewAdapter(context, comments.get(position).getPhotos());
			gridView.setAdapter(mAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// Copies the photos into an ArrayList so they can travel in the intent; index
					// is the tapped cell, so tapping the third photo opens the pager at 2.
					ArrayList<String> urls = new ArrayList<String>();
					urls.addAll(comments.get(position).getPhotos());
					imageBrower(index, urls);
				}
			});
		}
		else
		{
			gridView.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * position here is the photo index inside one entry, not the list row. The URLs go under
	 * "image_urls" and the start index under "image_index".
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

}
