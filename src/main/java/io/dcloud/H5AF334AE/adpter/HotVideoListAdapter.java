/*
 * Shows a video feed. Each row holds a sized cover image, a description, counters, and like,
 * comment and share buttons. When datas is set it drives both the count and the content, and each
 * row is inflated fresh from hot_video_list_item. Only Video entries get filled in. Tapping the
 * row opens VideoDetailActivity, and the comment button opens VideoCommentActivity; both receive a
 * new Video that carries only the id. Share and like run their request on a background thread,
 * then post the result back to the UI thread, bumping the counter on success or showing the
 * message on failure.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.video.VideoCommentActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.utils.TopicClickableSpanUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;

import java.util.List;
import java.util.Map;

public class HotVideoListAdapter extends SimpleAdapter {

	/**
	 * Width-to-height ratio of 1.5; a 1080 px width gives 720 px of height.
	 */
	public static final float Video_PIC_W_H = (float) (3 / 2.0);
	public static final String[] from = { "detailTittle" };
	public static final int[] to = { R.id.detailTittle };
	public int VideoWidth = 0;
	public int VideoHight = 0;

	Context context;
	List<?> datas;

	public HotVideoListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, List<?> datas) {
		super(context, data, resource, from, to);
		this.context = context;
		this.datas = datas;

		// Requires an Activity context; the later casts in the click handlers depend on it too.
		this.VideoWidth = CommonUtils.getDisplayWidth(((Activity) context)
				.getWindow());
		this.VideoHight = (int) (VideoWidth / Video_PIC_W_H);
	}

	@Override
	public int getCount() {
		// Once datas is set, it alone sets the row count and SimpleAdapter's map list is ignored.
		if (datas != null) {
			return datas.size();
		}
		return super.getCount();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			// This view is only used when datas is null; otherwise it is thrown away below.
			view = super.getView(position, convertView, parent);
		}
		if (datas != null) {

			LayoutInflater layoutInflater = LayoutInflater.from(context);

			// A new row is inflated on every call with datas set, so recycled views are never
			// reused here.
			view = layoutInflater.inflate(R.layout.hot_video_list_item, null);

			ImageView detailImg = (ImageView) view.findViewById(R.id.detailImg);

			detailImg.getLayoutParams().width = VideoWidth;
			detailImg.getLayoutParams().height = VideoHight;

			ImageView playBtn = (ImageView) view.findViewById(R.id.playBtn);

			LinearLayout projectProcessLayout = (LinearLayout) view
					.findViewById(R.id.projectProcessLayout);

			TextView detailCurMoney = (TextView) view
					.findViewById(R.id.detailCurMoney);
			TextView detailCurPer = (TextView) view
					.findViewById(R.id.detailCurPer);
			TextView detailLast = (TextView) view.findViewById(R.id.detailLast);
			ProgressBar processBar = (ProgressBar) view
					.findViewById(R.id.hotItemProcess);

			TextView detailTittle = (TextView) view
					.findViewById(R.id.detailTittle);
			TextView detailDesc = (TextView) view.findViewById(R.id.detailDesc);

			LinearLayout findLikedBtn = (LinearLayout) view
					.findViewById(R.id.findLikedBtn);
			final TextView findLiked = (TextView) view
					.findViewById(R.id.findLiked);

			LinearLayout findCommentBtn = (LinearLayout) view
					.findViewById(R.id.findCommentBtn);
			TextView findComment = (TextView) view
					.findViewById(R.id.findComment);

			LinearLayout findShearBtn = (LinearLayout) view
					.findViewById(R.id.findShearBtn);
			final TextView findShear = (TextView) view
					.findViewById(R.id.findShear);

			TextView readNum = (TextView) view
					.findViewById(R.id.readNum);

			final ImageView findLikedIcon = (ImageView) view
					.findViewById(R.id.findLikedIcon);

			final int index = position;

			// Defaults for entries that are not Video; they leave an empty id and a null type for
			// the click handlers.
			String itemId = "";
			String type = null;
			String tittle = "";
			String content = "";
			String url = "";
			String picUrl = "";

			Object objectItem = datas.get(index);
			// Matches the exact class only, so a subclass of Video is not filled in.
			if (objectItem.getClass().equals(Video.class)) {
				Video video = (Video) objectItem;
				ImageLoader.getInstance().displayImage(
						video.getPhoto(),
						detailImg, Constant.IMG_OPTIONS); 
				projectProcessLayout.setVisibility(View.GONE);
				
				detailTittle.setText(video.getVideoTitle());
				// The title text is set but the view is hidden; the description carries the
				// visible text.
				detailTittle.setVisibility(View.GONE);
				detailDesc.setText(TopicClickableSpanUtils.getWeiBoContent(
						context, video.getIntroduction(),
						detailDesc));

				findLiked.setText(video.getLikedCount() + "");
				findComment.setText(video.getCommentsCount() + "");
				// The share counter label starts from the collection count.
				findShear.setText(video.getCollectionCount() + "");
				readNum.setText(context.getString(R.string.read_time_templet_text, video.getViewTimesCount()));

				if (video.isLiked()) {
					findLikedIcon.setImageResource(R.drawable.icon_like_1);
				} else {
					findLikedIcon.setImageResource(R.drawable.icon_like_0);
				}

				video.getUserId();
				itemId = video.getId();
				type = "video";
				tittle = video.getVideoTitle();
				content = video.getIntroduction();
				// The share link comes from a string resource formatted with the video id.
				url = ((Activity)context).getString(R.string.url_store_detail, video.getId());
				picUrl = video.getPhoto();
			}

			// Final copies so the anonymous listeners below can capture the values.
			final String itemIdTemp = itemId;
			final String typeTemp = type;

			final String tittleTemp = tittle;
			final String contentTemp = content;
			final String urlTemp = url;
			final String picUrlTemp = picUrl;

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final Video video = new Video();
					video.setId(itemIdTemp);
					video.setVideoTitle("");

					Intent intentVideo = new Intent(context,
							VideoDetailActivity.class);
					intentVideo.putExtra("video_KEY", video);
					context.startActivity(intentVideo);
				}
			});

			// The extra key is VIDEO_KEY here and video_KEY for the detail screen; extra keys are
			// case-sensitive.
			findCommentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Video video = new Video();
					video.setId(itemIdTemp);
					video.setVideoTitle("");
					Intent in = new Intent(context,
							VideoCommentActivity.class);
					video.setType("videonew");
					in.putExtra("VIDEO_KEY", video);
					CommonUtils.startSubActivity(context, in);
				}
			});

			findShearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					
					ShearUtils shear = new ShearUtils(
							(Activity) context);
					
					shear.setShareContent((Activity) context, tittleTemp, contentTemp, urlTemp, picUrlTemp);
					
					// The request runs off the UI thread; the callbacks use runOnUiThread because
					// views may only be changed on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {

							ServiceRequestUtils.OnCompleteCall call = new ServiceRequestUtils.OnCompleteCall() {

								@Override
								public void onSuccess() {
									((Activity) context)
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// v is the share button, so findShear must be inside
													// its layout. The label goes up by one, for example
													// "12" becomes "13", with a 0 fallback for text that
													// does not parse. The Video model is not changed, so
													// a later bind shows the model's count again.
													TextView findShear = (TextView) v
															.findViewById(R.id.findShear);

													findShear.setText((StringUtils
															.paseInt(findShear
																	.getText()
																	.toString(),
																	0) + 1)
															+ "");
												}
											});
								}

								@Override
								public void onFail(final String msg) {
									((Activity) context)
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ShowMessageUtils.show(
															context, msg);
												}
											});
								}
							};

							ServiceRequestUtils.callShareRequest(context,
									typeTemp, itemIdTemp, call);

						}
					}).start();
				}
			});

			findLikedBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					// The like request is sent only when isLogin returns true.
					if (UserUtils.isLogin(context, true, "\u4f17\u7b79\u5f15\u64ce")) {

						new Thread(new Runnable() {
							@Override
							public void run() {

								ServiceRequestUtils.OnCompleteCall call = new ServiceRequestUtils.OnCompleteCall() {

									@Override
									public void onSuccess() {
										((Activity) context)
												.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														
														// On success the icon switches to liked and the
														// label is increased in the view only; the Video
														// model keeps its old values.
														ImageView imgLiked = (ImageView) v
																.findViewById(R.id.findLikedIcon);
														
														imgLiked.setImageResource(R.drawable.icon_like_1);
														
														TextView findLiked = (TextView) v
																.findViewById(R.id.findLiked);
														findLiked
																.setText((StringUtils
																		.paseInt(findLiked
																				.getText()
																				.toString(),
																				0) + 1)
																		+ "");
													}
												});
									}

									@Override
									public void onFail(final String msg) {
										((Activity) context)
												.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														ShowMessageUtils.show(
																context, msg);
													}
												});
									}
								};

								// The login user's id is read on the background thread, after the
								// login check.
								ServiceRequestUtils.callUpRequest(
										context,
										typeTemp,
										itemIdTemp,
										UserUtils.getLoginUser(context)
												.getId(), call);

							}
						}).start();
					}

				}
			});
		}

		return view;
	}

	/**
	 * getCount follows the new list at once, but the list view shows it only after a refresh.
	 */
	public void setDatas(List<?> datas) {
		this.datas = datas;
	}
}
