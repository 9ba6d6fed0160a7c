/*
 * Builds the rows of a feed list on top of SimpleAdapter, drawing each item row from a Video or
 * Project in a FindDate rather than from the map list handed to the superclass. When
 * selectClassIndex is 0 and selectClassifyId is "1", getCount adds one row and getView renders
 * position 0 as a banner header with four shortcut buttons, shifting every item row one place down
 * in the data list. Item rows are inflated fresh on each call, filled from the item's fields, and
 * wired to open profile, detail or comment screens, or to run share and like requests on a worker
 * thread that post count updates back to the UI thread. None of the setters calls
 * notifyDataSetChanged, so the caller must refresh the list after changing data or selection.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import io.dcloud.H5AF334AE.activity.project.HotProjectActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.show.ChoiceVideoActivity;
import io.dcloud.H5AF334AE.activity.show.MakerListActivity;
import io.dcloud.H5AF334AE.activity.ugc.HotTopicActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.activity.video.VideoCommentActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.activity.video.VideoTopicActivity;
import io.dcloud.H5AF334AE.model.FindDate;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils.OnCompleteCall;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.utils.TopicClickableSpanUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.SlideShowView;

import java.util.List;
import java.util.Map;

public class FindFragmentListAdapter extends SimpleAdapter {

	/**
	 * Width-to-height ratio for the item image before its bitmap loads, e.g. a 1080 px wide
	 * display gives 1080 / 1.5 = 720 px high.
	 */
	public static final float Video_PIC_W_H = 1.5f;
	/**
	 * A from/to pair callers can pass to the constructor: the map key "detailTittle" is bound to
	 * the detailTittle TextView.
	 */
	public static final String[] from = new String[] { "detailTittle" };
	public static final int[] to = new int[] { R.id.detailTittle };
	/**
	 * Full display width in pixels, taken once in the constructor and applied to every item image.
	 */
	public int VideoWidth = 0;
	public int VideoHight = 0;
	/**
	 * -1 and "-1" match no category, so banner mode stays off until both setters are called with 0
	 * and "1".
	 */
	int selectClassIndex = -1;
	String selectClassifyId = "-1";

	Context context;
	/**
	 * Source of the Video/Project items and banner items that getView reads by position. Outside
	 * banner mode the row count comes from the superclass map list, so that list must not be
	 * longer than the data items list, or get(tempPosition) goes out of range.
	 */
	FindDate datas;

	/**
	 * The context must be an Activity: it is cast to one here to read the window width, and again
	 * later for string resources, sharing and runOnUiThread.
	 */
	public FindFragmentListAdapter(Context context, List<? extends Map<String, ?>> data,
			int layout, String[] from, int[] to, FindDate datas) {
		super(context, data, layout, from, to);
		this.context = context;
		this.datas = datas;
		VideoWidth = CommonUtils.getDisplayWidth(((Activity) context).getWindow());
		VideoHight = (int) (VideoWidth / Video_PIC_W_H);
	}

	@Override
	public int getCount() {
		// The first category with classify id "1" lists the banner row and then the data items
		if (selectClassIndex == 0 && selectClassifyId.equals("1")) {
			// Ten data items give eleven rows, the extra one being the banner at position 0.
			return datas.getDataItems().size() + 1;
		}
		return super.getCount();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		// Any data is enough; the banner row itself reads only the banner items. Both branches below
		// inflate a new layout, so the row list's own view is built only when there is no data, which
		// is never in banner mode (whose extra row has no entry in that list).
		if (datas == null || datas.getDataItems() == null) {
			return super.getView(position, view, viewGroup);
		}
		// The first row of the first category shows the banner header
		if (position == 0 && selectClassIndex == 0 && selectClassifyId.equals("1")) {
			// The recycled view is ignored and inflated with no parent, so each call builds a new
			// row.
			view = LayoutInflater.from(context).inflate(R.layout.fragment_find_list_item_1, null);
			SlideShowView slideshowView = (SlideShowView) view.findViewById(R.id.slideshowView);
			// With no banner items the slideshow is left without image URLs but the shortcut
			// buttons are still wired.
			if (datas != null && datas.getBannerItems() != null) {
				slideshowView.setImageUrls(datas.getBannerItems());
			}
			View hotTopicBtn = view.findViewById(R.id.hotTopicBtn);
			hotTopicBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CommonUtils.startActivity(context, HotTopicActivity.class);
				}
			});

			View makerListBtn = view.findViewById(R.id.makerListBtn);
			makerListBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					CommonUtils.startActivity(context, MakerListActivity.class);
				}
			});

			View wonderfulVideoBtn = view.findViewById(R.id.wonderfulVideoBtn);
			wonderfulVideoBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CommonUtils.startActivity(context, ChoiceVideoActivity.class);
				}
			});

			View hotCrowdfundingBtn = view.findViewById(R.id.hotCrowdfundingBtn);
			hotCrowdfundingBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CommonUtils.startActivity(context, HotProjectActivity.class);
				}
			});

		} else {
			// A fresh item layout is inflated every time, so no state carries over from an earlier
			// row.
			view = LayoutInflater.from(context).inflate(R.layout.fragment_find_list_item, null);
			// 设置topview
			if (position == 0) {
				view.setPadding(0, 0, 0, 0);
			}
			final ImageView detailImg = (ImageView) view.findViewById(R.id.detailImg);
			// Sizes the image box to full width and width / 1.5 height before loading; video
			// images reset the height once their bitmap arrives, project images keep this box.
			detailImg.getLayoutParams().width = VideoWidth;
			detailImg.getLayoutParams().height = VideoHight;
			ImageView view1 = (ImageView) view.findViewById(R.id.playBtn);

			CircleImageView userIcon = (CircleImageView) view.findViewById(R.id.userIcon);
			TextView userName = (TextView) view.findViewById(R.id.userName);
			TextView userType = (TextView) view.findViewById(R.id.userType);
			TextView pubTime = (TextView) view.findViewById(R.id.pubTime);

			LinearLayout projectProcessLayout = (LinearLayout) view
					.findViewById(R.id.projectProcessLayout);
			TextView detailCurMoney = (TextView) view.findViewById(R.id.detailCurMoney);
			TextView detailCurPer = (TextView) view.findViewById(R.id.detailCurPer);
			TextView detailLast = (TextView) view.findViewById(R.id.detailLast);
			ProgressBar hotItemProcess = (ProgressBar) view.findViewById(R.id.hotItemProcess);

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
			final String authorIdTemp;
			final String itemIdTemp;
			final String tittleTemp;
			final String typeTemp;
			final String contentTemp;
			final String urlTemp;
			final String picUrlTemp;

			// Position in the data items list; differs from the row position only in banner mode.
			int tempPosition = position;
			// In banner mode row 0 is the banner, so item rows read the data list one position
			// earlier.
			if (selectClassIndex == 0 && selectClassifyId.equals("1")) {
				tempPosition -= 1;
			}
			String authorId = "";
			String itemId = "";
			// type stays null when the item is neither exactly a Video nor exactly a Project
			// (getClass().equals does not match subclasses); such a row keeps the layout's default
			// views and its open and comment clicks do nothing.
			String type = null;
			String tittle = "";
			String content = "";
			String url = "";
			String picUrl = "";
			Object objectItem = datas.getDataItems().get(tempPosition);
			if (objectItem.getClass().equals(Video.class)) {
				Video video = (Video) objectItem;

				ImageLoader.getInstance().displayImage(video.getPhoto(), detailImg,
						Constant.IMG_OPTIONS, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0, View view,
									Bitmap loadedImage) {
								int hight = loadedImage.getHeight();
								int width = loadedImage.getWidth();
								// Keeps the bitmap's aspect ratio at full width, e.g. 1080 wide
								// with a 640x480 bitmap gives 1080 * 480 / 640 = 810 px high.
								// Multiplying first keeps integer division from losing precision.
								view.getLayoutParams().height = VideoWidth * hight / width;
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});

				ImageLoader.getInstance().displayImage(video.getUserIcon(), userIcon,
						Constant.IMG_OPTIONS);
				userName.setText(video.getUserName());
				userType.setText(R.string.public_video_text);
				pubTime.setText(StringUtils.getFormatTimeFromMillis(video.getPubTime()));

				// Videos hide the funding progress block and the title, showing only the
				// introduction.
				projectProcessLayout.setVisibility(View.GONE);
				detailTittle.setText(video.getVideoTitle());
				detailTittle.setVisibility(View.GONE);
				// The introduction goes through TopicClickableSpanUtils, which also receives the
				// target TextView.
				detailDesc.setText(TopicClickableSpanUtils.getWeiBoContent(context,
						video.getIntroduction(), detailDesc));
				findLiked.setText(video.getLikedCount() + "");
				findComment.setText(video.getCommentsCount() + "");
				findShear.setText(video.getCollectionCount() + "");
				readNum.setText(context.getString(R.string.read_time_templet_text,
						video.getViewTimesCount()));

				if (video.isLiked()) {
					findLikedIcon.setImageResource(R.drawable.icon_like_1);
				} else {
					findLikedIcon.setImageResource(R.drawable.icon_like_0);
				}

				authorId = video.getUserId();
				itemId = video.getId();
				type = "video";
				tittle = video.getVideoTitle();
				content = video.getIntroduction();
				// Share link built from a string resource template filled with the video id.
				url = ((Activity) context).getString(R.string.url_store_detail, video.getId());
				picUrl = video.getPhoto();
			} else if (objectItem.getClass().equals(Project.class)) {
				Project project = (Project) objectItem;

				ImageLoader.getInstance().displayImage(project.getP_photo(), detailImg,
						Constant.IMG_OPTIONS);

				ImageLoader.getInstance().displayImage(project.getUserIcon(), userIcon,
						Constant.IMG_OPTIONS);
				userName.setText(project.getUserName());
				userType.setText(R.string.public_project_text);
				pubTime.setText(StringUtils.getFormatTimeFromMillis(project.getPubTime()));

				// Projects show the funding block that the video branch hides, so both branches
				// set visibility explicitly.
				projectProcessLayout.setVisibility(View.VISIBLE);
				detailCurMoney.setText(project.getP_current_money());
				detailCurPer.setText(project.getBar_percentage());
				detailLast.setText(project.getLastDay());
				// The percentage text loses its "%" before parsing, e.g. "45%" gives progress 45;
				// text that does not parse gives 0.
				hotItemProcess.setProgress(StringUtils.paseInt(
						project.getBar_percentage().replace("%", ""), 0));

				detailTittle.setText(project.getP_name());
				detailTittle.setVisibility(View.VISIBLE);
				detailDesc.setText(project.getP_introduction());
				findLiked.setText(project.getLikedCount() + "");
				findComment.setText(project.getCommentsCount() + "");
				findShear.setText(project.getCollectionCount() + "");
				readNum.setText(context.getString(R.string.read_time_templet_text,
						project.getViewTimesCount()));
				if (project.isLiked()) {
					findLikedIcon.setImageResource(R.drawable.icon_like_1);
				} else {
					findLikedIcon.setImageResource(R.drawable.icon_like_0);
				}

				authorId = project.getUserId();
				itemId = project.getId();
				type = "project";
				tittle = project.getP_name();
				content = project.getP_introduction();
				url = ((Activity) context).getString(R.string.url_project_detail, project.getId());
				picUrl = project.getP_photo();
			}
			// Copies the branch results into final locals so the anonymous click listeners below
			// can capture them.
			authorIdTemp = authorId;
			itemIdTemp = itemId;
			typeTemp = type;
			tittleTemp = tittle;
			contentTemp = content;
			urlTemp = url;
			picUrlTemp = picUrl;
			// 设置事件
			userIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtils.startActivity(context, OtherInfoActivity.class,
							"OTHER_USER_ID_KEY", authorIdTemp);
				}
			});

			// Clicking the row opens the detail screen with a stub object carrying only the id and
			// an empty name. The extra key differs per type, "PROJECT_KEY" versus "video_KEY".
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("project".equals(typeTemp)) {
						Project project = new Project();
						project.setId(itemIdTemp);
						project.setP_name("");

						Intent intentProject = new Intent(context, ProjectDetailActivity.class);
						intentProject.putExtra("PROJECT_KEY", project);
						context.startActivity(intentProject);

					} else if ("video".equals(typeTemp)) {
						Video video = new Video();
						video.setId(itemIdTemp);
						video.setVideoTitle("");

						Intent intentVideo = new Intent(context, VideoDetailActivity.class);
						intentVideo.putExtra("video_KEY", video);
						context.startActivity(intentVideo);
					}
				}
			});
			// Projects open VideoTopicActivity with a Video stub of type "project"; videos open
			// VideoCommentActivity with type "videonew". Both pass the stub under "VIDEO_KEY"
			// through CommonUtils.startSubActivity.
			findCommentBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("project".equals(typeTemp)) {
						Intent in = new Intent(context, VideoTopicActivity.class);
						Video video = new Video();
						video.setId(itemIdTemp);
						video.setType("project");
						video.setVideoTitle("");
						in.putExtra("VIDEO_KEY", video);
						CommonUtils.startSubActivity(context, in);
					} else if ("video".equals(typeTemp)) {
						Video video = new Video();
						video.setId(itemIdTemp);
						video.setVideoTitle("");
						Intent in = new Intent(context, VideoCommentActivity.class);
						video.setType("videonew");
						in.putExtra("VIDEO_KEY", video);
						CommonUtils.startSubActivity(context, in);
					}
				}
			});
			findShearBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {

					// Share content is set up on the UI thread before the share request is sent
					// from a worker thread.
					new ShearUtils((Activity) context).setShareContent((Activity) context,
							tittleTemp, contentTemp, urlTemp, picUrlTemp);
					// The request runs off the main thread; each callback hops back with
					// runOnUiThread before touching views or showing messages.
					new Thread(new Runnable() {
						@Override
						public void run() {
							OnCompleteCall onCompleteCall = new OnCompleteCall() {

								@Override
								public void onSuccess() {
									((Activity) context).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// v is the clicked share button, so findShear is
											// looked up within that button's view tree rather than
											// through the row.
											TextView findShear = (TextView) v
													.findViewById(R.id.findShear);
											// Bumps the displayed count by one, e.g. "12" becomes
											// "13"; text that does not parse counts as 0 and
											// becomes "1".
											findShear.setText((StringUtils.paseInt(findShear
													.getText().toString(), 0) + 1) + "");

										}
									});
								}

								@Override
								public void onFail(final String msg) {
									((Activity) context).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// The failure message from the request is shown as
											// given.
											ShowMessageUtils.show(context, msg);
										}
									});
								}
							};
							ServiceRequestUtils.callShareRequest(context, typeTemp, itemIdTemp,
									onCompleteCall);
						}
					}).start();
				}
			});

			// The like button runs only after UserUtils.isLogin passes; the request then carries
			// the logged-in user's id.
			findLikedBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (UserUtils.isLogin(context, true, "首页")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								OnCompleteCall onCompleteCall = new OnCompleteCall() {

									@Override
									public void onSuccess() {
										((Activity) context).runOnUiThread(new Runnable() {

											@Override
											public void run() {

												((ImageView) v.findViewById(R.id.findLikedIcon))
														.setImageResource(R.drawable.icon_like_1);

												// A successful like always sets the liked icon and
												// adds one; there is no unlike path here, even when
												// the row already showed the liked icon.
												TextView findLiked = (TextView) v
														.findViewById(R.id.findLiked);
												findLiked.setText((StringUtils.paseInt(findLiked
														.getText().toString(), 0) + 1) + "");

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
								// Sends the item type and id, with the logged-in user's id read
								// again on the worker thread.
								ServiceRequestUtils.callUpRequest(context, typeTemp, itemIdTemp,
										UserUtils.getLoginUser(context).getId(), onCompleteCall);
							}
						}).start();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Replaces the data source without notifying the list; getView reads the new items on the next
	 * redraw.
	 */
	public void setDatas(FindDate datas) {
		this.datas = datas;
	}

	public int getSelectClassIndex() {
		return selectClassIndex;
	}

	/**
	 * Banner mode needs this to be 0 together with a classify id of "1"; getCount and getView both
	 * check the same pair.
	 */
	public void setSelectClassIndex(int selectClassIndex) {
		this.selectClassIndex = selectClassIndex;
	}

	public String getSelectClassifyId() {
		return selectClassifyId;
	}

	/**
	 * Compared with equals against "1", so a null id here makes getCount and getView throw when
	 * the index is 0.
	 */
	public void setSelectClassifyId(String selectClassifyId) {
		this.selectClassifyId = selectClassifyId;
	}

}
