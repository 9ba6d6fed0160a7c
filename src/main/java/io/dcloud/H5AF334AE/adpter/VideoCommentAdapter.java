/*
 * Binds a video's comment rows. SimpleAdapter fills the name, text and time from the map list,
 * while a parallel Comment list at the same positions supplies the avatar, like count and state,
 * attached photos and reply count. The two lists must line up index by index. Tapping an avatar
 * opens the author's profile, and tapping an unliked heart sends a like on a background thread and
 * updates the row on the UI thread. Tapping a photo opens the image pager at that photo.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.activity.video.ImagePagerActivity;
import io.dcloud.H5AF334AE.activity.video.VideoCommentActivity;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.GridViewInScroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoCommentAdapter extends SimpleAdapter {

	/**
	 * Needs at least as many entries as the map list, since getView indexes both with the same
	 * position.
	 */
	List<Comment> comments = new ArrayList<Comment>();
	VideoCommentActivity context;

	/**
	 * Replaces only the Comment list read by getView; the map list given to the constructor stays
	 * as it was.
	 */
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public VideoCommentAdapter(VideoCommentActivity context,
			List<? extends Map<String, ?>> data, List<Comment> comments) {
		super(context, data, R.layout.video_comment_list_item, from, to);
		this.context = context;
		this.comments = comments;
	}

	/**
	 * These static arrays are set when the class loads, so they are ready when the constructor
	 * passes them to super, even though they are declared below it.
	 */
	public static String[] from = { "comUserName", "comDic", "comTime" };
	public static int[] to = { R.id.comUserName, R.id.comDic,
			R.id.comTime };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// super binds the three mapped text fields and may hand back a recycled row, so every
		// other view below is set again on each call.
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
				in.putExtra("OTHER_USER_ID_KEY", comments.get(position).getUserId());

				CommonUtils.startSubActivity(context, in);
			}
		});
		final TextView videoCommentLikeCount = (TextView) view
				.findViewById(R.id.videoCommentLikeCount);
		videoCommentLikeCount.setText(comments.get(position).getLiked());
		final ImageView videoCommentLike = (ImageView) view
				.findViewById(R.id.videoCommentLike);
		// Each bind sets the icon, colour and listener for both cases, so a recycled row never
		// keeps the previous comment's like state.
		if (comments.get(position).isLiked()) {
			videoCommentLike.setImageResource(R.drawable.icon_like_small_1);
			videoCommentLikeCount.setTextColor(context.getResources().getColor(R.color.main_pink_color));
			// The listener is cleared because a recycled row may still hold the one set for an
			// unliked comment.
			videoCommentLike.setOnClickListener(null);
		} else {
			videoCommentLike.setImageResource(R.drawable.icon_like_small_0);
			videoCommentLikeCount.setTextColor(context.getResources()
					.getColor(R.color.topic_count_color));
			videoCommentLike.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// The like is sent only when UserUtils.isLogin reports a logged-in user.
					if (UserUtils.isLogin(context, true, "话题列表")) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
									@Override
									public void onSuccess() {
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												((ImageView) v)
														.setImageResource(R.drawable.icon_like_small_1);
												((ImageView) v).setClickable(false);
												// After a successful like, the heart stops taking
												// clicks and the count is read back from the label
												// and raised by one. Text that can't be parsed
												// counts as 0, so "4" becomes "5" and an empty label
												// becomes "1".
												videoCommentLikeCount
														.setText(""
																+ (StringUtils.paseInt(
																		videoCommentLikeCount.getText().toString(),
																		0) + 1));
												videoCommentLikeCount.setTextColor(context.getResources().getColor(R.color.main_pink_color));
												// The comment keeps the like, so a row bound again shows it too.
												comments.get(position).setIsLiked(true);
												comments.get(position).setLiked(videoCommentLikeCount.getText().toString());
											}
										});
									}

									@Override
									public void onFail(final String msg) {
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ShowMessageUtils.show(context, msg);
											}
										});
									}
								};
								// The request sends type "comment", the comment's id and the
								// logged-in user's uid.
								ServiceRequestUtils.callUpRequest(context,
										"comment",
										comments.get(position).getId(),
										UserUtils.getLoginUser(context).getUid(), onCompleteCall);
							}
						}).start();
					}
				}
			});
		}
		GridViewInScroll gridView = (GridViewInScroll) view
				.findViewById(R.id.gridView);
		if (comments.get(position).getPhotos() != null
				&& comments.get(position).getPhotos().size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			// A new GridViewAdapter is built for this comment's photos on every bind.
			GridViewAdapter mAdapter = new GridViewAdapter(context,
					comments.get(position).getPhotos());
			gridView.setAdapter(mAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position2, long id) {
					// position is the comment row and position2 the tapped photo. The photos are
					// copied into an ArrayList so the Intent can carry them.
					ArrayList<String> urls = new ArrayList<String>();
					urls.addAll(comments.get(position).getPhotos());
					imageBrower(position2, urls);
				}
			});
		} else {
			// Comments without photos hide the grid, so a recycled row drops the grid of the
			// comment it showed before.
			gridView.setVisibility(View.GONE);
		}
		TextView videoCommentEditeCount = (TextView) view
				.findViewById(R.id.videoCommentEditeCount);
		// Concatenating with an empty string turns the reply count into text for the label.
		videoCommentEditeCount
				.setText("" + comments.get(position).getReplyCount());
		return view;
	}

	/**
	 * 打开图片查看器
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// Opens the pager with the full URL list and the index of the photo to show first.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

}
