/*
 * Binds comment rows. SimpleAdapter fills the user name, text and time from the map list, then the
 * Comment at the same position in comments supplies the avatar, the like icon and a photo grid.
 * The comments list must cover every position of the map list. Listeners call
 * comments.get(position) when tapped, so after setComments a tap reads the new list.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.activity.video.ImagePagerActivity;
import io.dcloud.H5AF334AE.activity.video.VideoTopicActivity;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.GridViewInScroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoTopicAdapter extends SimpleAdapter {

	/**
	 * Typed as VideoTopicActivity so getView can call its showTopicLike.
	 */
	VideoTopicActivity context;
	public static String[] from = new String[] { "comUserName", "comDic", "comTime" };
	public static int[] to = new int[] { R.id.comUserName, R.id.comDic, R.id.comTime };

	List<Comment> comments = new ArrayList<Comment>();
	
	public VideoTopicAdapter(VideoTopicActivity context,List<? extends Map<String, ?>> data, List<Comment> comments) {
		super(context, data,
				R.layout.video_topic_list_item, from, to);
		this.context = context;
		
		this.comments  = comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Delegates to SimpleAdapter first on every call, so recycled rows get their text rebound
		// before the extra views are set.
		View v = super.getView(position, convertView, parent);
		
		CircleImageView comUserImg = (CircleImageView)v.findViewById(R.id.comUserImg);
		ImageLoader.getInstance().displayImage(comments.get(position).getUserFace(), comUserImg,Constant.IMG_OPTIONS);
		comUserImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, OtherInfoActivity.class);
				in.putExtra("OTHER_USER_ID_KEY", comments.get(position).getUserId());
				CommonUtils.startSubActivity(context, in);
			}
		});
		
		ImageView videoCommentLike = (ImageView) v.findViewById(R.id.videoCommentLike);
		// The like icon is handed to the activity together with this comment's id and a label
		// string.
		context.showTopicLike(videoCommentLike, comments.get(position).getId(), "话题列表");
		
		GridViewInScroll gridView = (GridViewInScroll) v.findViewById(R.id.gridView);
		// A null or empty photo list hides the grid; otherwise a new GridViewAdapter is built for
		// this comment on every bind.
		if(comments.get(position).getPhotos() != null && comments.get(position).getPhotos().size() > 0){
			gridView.setVisibility(View.VISIBLE);
			GridViewAdapter mAdapter = new GridViewAdapter(context,comments.get(position).getPhotos());
			gridView.setAdapter(mAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// The photos are copied into an ArrayList for the intent extra; arg2 is the
					// tapped cell's index and becomes the starting image.
					ArrayList<String> urls2 = new ArrayList<String>();
					urls2.addAll(comments.get(position).getPhotos());
					imageBrower(arg2, urls2);
				}
			});
		}else{
			gridView.setVisibility(View.GONE);
		}
		
		return v;
	}

	/**
	 * Opens ImagePagerActivity with the full URL list under "image_urls" and the starting index
	 * under "image_index".
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

}
