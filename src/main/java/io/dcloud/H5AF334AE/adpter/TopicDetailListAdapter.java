/*
 * Builds the rows of a topic's detail list. Position 0 is a header with the topic's background
 * image, name, view and follow counts and an optional description, and each later position shows
 * one video from the topic's video list. Image and row sizes come from the screen width, which the
 * constructor reads once. Each video row opens the author's profile, the video page or its
 * comments when tapped. Share and like requests run on a background thread and post count updates
 * or error messages back to the UI thread. When no topic is set, rows fall back to SimpleAdapter's
 * plain map binding.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.activity.video.VideoCommentActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.model.Topic;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.utils.TopicClickableSpanUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class TopicDetailListAdapter extends SimpleAdapter {
	/**
	 * Topic being shown; while it is null, getCount and getView defer to SimpleAdapter and its map
	 * list.
	 */
	Topic datas;
	Context context;
	/**
	 * Width-to-height ratios: the header image is 2.3 times as wide as it is high, and video
	 * thumbnails 1.5 times.
	 */
	public static final float Tittle_PIC_W_H = 2.3f;
	public static final float Video_PIC_W_H = 1.5f;
	/**
	 * Pixel sizes worked out once in the constructor and reused by every row.
	 */
	public int VideoWidth = 0, TittleHight = 0, VideoHight = 0;
	/**
	 * Key-to-view mapping, used only by the SimpleAdapter fallback path when no topic is set.
	 */
	public static final String[] from = { "detailTittle" };
	public static final int[] to = { R.id.detailTittle };

	public TopicDetailListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, Topic datas) {
		super(context, data, resource, from, to);
		this.context = context;
		this.datas = datas;
		// The context must be an Activity, because its window supplies the display width; any
		// other Context fails this cast with a ClassCastException.
		VideoWidth = CommonUtils.getDisplayWidth(((Activity) context).getWindow());
		// The int casts truncate. On a screen 1080 pixels wide, videos get 1080 / 1.5 = 720 and
		// the header 1080 / 2.3 = 469.56, stored as 469.
		VideoHight = (int) (VideoWidth / Video_PIC_W_H);
		TittleHight = (int) (VideoWidth / Tittle_PIC_W_H);
	}

	@Override
	public int getCount() {
		if (datas != null) {
			// 有话题的tittle
			return datas.getVideoList() != null ? datas.getVideoList().size() + 1 : 1;
		} else {
			return super.getCount();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (datas != null) {
			// 话题的tittle
			if (position == 0) {
				// Each call inflates a new layout instead of reusing convertView, so the listeners
				// set below belong only to this row.
				view = LayoutInflater.from(context).inflate(R.layout.topic_detail_tittle, null);
				// 背景图
				final ImageView bgImg = (ImageView) view.findViewById(R.id.bgImg);
				bgImg.getLayoutParams().width = VideoWidth;
				bgImg.getLayoutParams().height = TittleHight;
				ImageLoader.getInstance().displayImage(datas.getBgPhotoUrl(), bgImg, Constant.IMG_OPTIONS);

				// The description panel gets the same height as the background image above.
				view.findViewById(R.id.descLayout).getLayoutParams().height = TittleHight;

				// 话题名
				TextView name = (TextView) view.findViewById(R.id.name);
				name.setText(datas.getName());

				// 浏览数
				TextView viewsNum = (TextView) view.findViewById(R.id.viewsNum);
				viewsNum.setText(context.getString(R.string.view_num2_text, datas.getViewSum()));

				// 关注数
				TextView collectSum = (TextView) view.findViewById(R.id.collectSum);
				collectSum.setText(datas.getCollectSum());

				// 话题描述
				TextView desc = (TextView) view.findViewById(R.id.desc);

				// A blank intro hides the description view entirely rather than leaving it empty.
				if (StringUtils.isNotBlank(datas.getIntro())) {
					desc.setText(datas.getIntro());
					desc.setVisibility(View.VISIBLE);
				} else {
					desc.setVisibility(View.GONE);
				}

			} else {
				// 普通列表项
				view = LayoutInflater.from(context).inflate(R.layout.fragment_find_list_item, null);
				ImageView detailImg = (ImageView) view.findViewById(R.id.detailImg);
				detailImg.getLayoutParams().width = VideoWidth;
				detailImg.getLayoutParams().height = VideoHight;
				ImageView playBtn = (ImageView) view.findViewById(R.id.playBtn);

				CircleImageView userIcon = (CircleImageView) view.findViewById(R.id.userIcon);
				TextView userName = (TextView) view.findViewById(R.id.userName);
				TextView userType = (TextView) view.findViewById(R.id.userType);
				TextView pubTime = (TextView) view.findViewById(R.id.pubTime);

				LinearLayout projectProcessLayout = (LinearLayout) view.findViewById(R.id.projectProcessLayout);
				TextView detailCurMoney = (TextView) view.findViewById(R.id.detailCurMoney);
				TextView detailCurPer = (TextView) view.findViewById(R.id.detailCurPer);
				TextView detailLast = (TextView) view.findViewById(R.id.detailLast);
				ProgressBar bar = (ProgressBar) view.findViewById(R.id.hotItemProcess);

				TextView detailTittle = (TextView) view.findViewById(R.id.detailTittle);
				TextView detailDesc = (TextView) view.findViewById(R.id.detailDesc);

				LinearLayout findLikedBtn = (LinearLayout) view.findViewById(R.id.findLikedBtn);
				TextView findLiked = (TextView) view.findViewById(R.id.findLiked);
				LinearLayout findCommentBtn = (LinearLayout) view.findViewById(R.id.findCommentBtn);
				TextView findComment = (TextView) view.findViewById(R.id.findComment);
				LinearLayout findShearBtn = (LinearLayout) view.findViewById(R.id.findShearBtn);
				TextView findShear = (TextView) view.findViewById(R.id.findShear);
				ImageView findLikedIcon = (ImageView) view.findViewById(R.id.findLikedIcon);
				TextView readNum = (TextView) view.findViewById(R.id.readNum);

				// Shifted by one because position 0 is the header.
				Video video = datas.getVideoList().get(position - 1);
				ImageLoader.getInstance().displayImage(video.getPhoto(), detailImg, Constant.IMG_OPTIONS,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// Once the bitmap arrives, the row height is reset to keep the
								// bitmap's aspect ratio at full screen width. Multiplying before
								// dividing keeps integer precision: a 640×360 bitmap at a width of
								// 1080 gives 1080 * 360 / 640 = 607.
								int hight = loadedImage.getHeight();
								int width = loadedImage.getWidth();
								view.getLayoutParams().height = VideoWidth * hight / width;
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
				ImageLoader.getInstance().displayImage(video.getUserIcon(), userIcon, Constant.IMG_OPTIONS);
				userName.setText(video.getUserName());
				userType.setText(R.string.public_video_text);
				pubTime.setText(StringUtils.getFormatTimeFromMillis(video.getPubTime()));

				// Video rows hide the progress panel; its views above are looked up but never
				// filled.
				projectProcessLayout.setVisibility(View.GONE);

				detailTittle.setText(video.getVideoTitle());
				// The title text is set, but its view stays hidden in this list.
				detailTittle.setVisibility(View.GONE);
				detailDesc.setText(TopicClickableSpanUtils.getWeiBoContent(context, video.getIntroduction(),
						detailDesc));

				// The counts are concatenated into strings, because setText given a bare int would
				// read it as a string resource id.
				findLiked.setText("" + video.getLikedCount());// 点赞数
				findComment.setText("" + video.getCommentsCount());// 评论数
				findShear.setText("" + video.getCollectionCount());// 收藏数
				readNum.setText(context.getString(R.string.read_time_templet_text, video.getViewTimesCount()));

				// 是否点赞
				if (video.isLiked()) {
					findLikedIcon.setImageResource(R.drawable.icon_like_1);
				} else {
					findLikedIcon.setImageResource(R.drawable.icon_like_0);
				}

				// Copied into final locals so the anonymous listeners below can capture them.
				final String authorId = video.getUserId();
				final String itemId = video.getId();
				final String type = "video";
				final String tittle = video.getVideoTitle();
				final String content = video.getIntroduction();
				// The share link comes from a string resource template filled in with the video
				// id.
				final String url = ((Activity) context).getString(R.string.url_store_detail, video.getId());
				final String picUrl = video.getPhoto();

				// 点击头像  显示个人页面
				userIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.startActivity(context, OtherInfoActivity.class, "OTHER_USER_ID_KEY",
								authorId);
					}
				});

				// 点击视频项 打开视频播放页面
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The detail page receives a new Video that carries only the id and an
						// empty title, under the key "video_KEY".
						Video video = new Video();
						video.setId(itemId);
						video.setVideoTitle("");
						Intent intentVideo = new Intent(context, VideoDetailActivity.class);
						intentVideo.putExtra("video_KEY", video);
						context.startActivity(intentVideo);
					}
				});

				// 点击评论按钮  显示视频评论页面
				findCommentBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The same minimal Video goes to the comments page, marked with type
						// "videonew" and sent under "VIDEO_KEY" through startSubActivity.
						Video video = new Video();
						video.setId(itemId);
						video.setVideoTitle("");
						Intent in = new Intent(context, VideoCommentActivity.class);
						video.setType("videonew");
						in.putExtra("VIDEO_KEY", video);
						CommonUtils.startSubActivity(context, in);
					}
				});

				// 点击 分享按钮
				findShearBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The share content is set up on the UI thread first; the share request
						// then runs on its own thread.
						new ShearUtils((Activity) context).setShareContent((Activity) context, tittle, content, url,
								picUrl);
						new Thread(new Runnable() {

							@Override
							public void run() {
								// Both callbacks switch back with runOnUiThread before touching
								// views or showing a message.
								ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
									@Override
									public void onSuccess() {
										((Activity) context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// v is the tapped share button, so the lookup finds
												// the count in this row. paseInt falls back to 0 for
												// text it can't parse, so "12" becomes "13" and an
												// empty label becomes "1".
												TextView findShear = (TextView) v.findViewById(R.id.findShear);
												findShear.setText(""
														+ (StringUtils.paseInt(findShear.getText().toString(), 0) + 1));
											}
										});
									}

									@Override
									public void onFail(final String msg) {
										((Activity) context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ShowMessageUtils.show(context, msg);
											}
										});
									}
								};
								ServiceRequestUtils.callShareRequest(context, type, itemId, onCompleteCall);
							}
						}).start();

					}
				});

				// 点击 点赞按钮
				findLikedBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Nothing is sent unless UserUtils.isLogin reports a logged-in user.
						if (UserUtils.isLogin(context, true, "他人个人中心")) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
										@Override
										public void onSuccess() {
											((Activity) context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													((ImageView) v.findViewById(R.id.findLikedIcon))
															.setImageResource(R.drawable.icon_like_1);
													// Only the on-screen icon and count change; the
													// Video object's liked flag is left as it was.
													TextView findLiked = (TextView) v.findViewById(R.id.findLiked);
													findLiked.setText(""
															+ (StringUtils.paseInt(findLiked.getText().toString(), 0) + 1));
												}
											});

										}

										@Override
										public void onFail(final String msg) {
											((Activity) context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ShowMessageUtils.show(context, msg);
												}
											});

										}
									};
									// The like request sends type "video", the video id and the
									// logged-in user's id.
									ServiceRequestUtils.callUpRequest(context, type, itemId, UserUtils
											.getLoginUser(context).getId(), onCompleteCall);
								}
							}).start();
						}

					}
				});
			}
		} else {
			// With no topic, SimpleAdapter binds the row from the map list using from and to.
			view = super.getView(position, convertView, parent);
		}
		return view;
	}

	/**
	 * Replaces the topic; getCount and getView read it on the next redraw, for example after
	 * notifyDataSetChanged.
	 */
	public void setDatas(Topic datas) {
		this.datas = datas;
	}
}
