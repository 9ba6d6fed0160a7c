/*
 * Renders a mixed list of Video and Project items as feed cards, each with a cover, author, counts
 * and like, comment and share buttons. When the datas list is set, getCount and getView go by it;
 * otherwise they fall back to SimpleAdapter's map list. For each row, the item's exact class picks
 * one branch, which fills the views and records the author id, item id, a type string and share
 * fields. Listeners then route by that type string to the detail, comment or topic screens. Like
 * and share each run a ServiceRequestUtils call on a new thread and post the count change or error
 * message back to the UI thread.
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
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.activity.video.VideoCommentActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.activity.video.VideoTopicActivity;
import io.dcloud.H5AF334AE.model.Project;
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

public class VideoOrProjectListAdapter extends SimpleAdapter {

	/**
	 * Initial cover ratio, e.g. 1080 px wide gives 720 px tall until the real image arrives.
	 */
	public static final float Video_PIC_W_H = 1.5f;
	Context context;
	List<?> datas;
	public int VideoWidth = 0;
	public int VideoHight = 0;
	public VideoOrProjectListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to,List<?> datas) {
		super(context, data, resource, from, to);
		this.context = context;
		this.datas = datas;
		
		// The context must be an Activity for this cast, and also for the later casts in the
		// listeners.
		VideoWidth = CommonUtils.getDisplayWidth(((Activity) context).getWindow());
		VideoHight = (int)(VideoWidth / Video_PIC_W_H);
	}
	
	@Override
	public int getCount() {
		// When datas is set, its size decides the number of rows, so every position given to
		// getView is a valid index into datas.
		return datas != null ? datas.size() : super.getCount();
	}
	
	public final static String[] from = { "detailTittle"};
	public final static int[] to = { R.id.detailTittle};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = super.getView(position, convertView, parent);
		}
		
		if (datas != null) {
			// When datas is set, a fresh fragment_find_list_item layout is inflated for every row,
			// replacing the convertView or SimpleAdapter view, so no state from a recycled card
			// carries over.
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
			TextView readNum  = (TextView) view.findViewById(R.id.readNum);
			
			final int index = position;
			
			String authorId;
			String itemId;
			String type;
			String tittle;
			String content;
			String url;
			String picUrl;
			
			// These defaults stay in place when the item is neither class: type remains null, so
			// the row and comment taps do nothing, and sharing uses empty strings.
			authorId = "";
			itemId = "";
			type = null;
			tittle = "";
			content = "";
			url = "";
			picUrl = "";
			
			Object objectItem = datas.get(index);
			// Exact class comparison, so a subclass of Video or Project takes neither branch.
			if (objectItem.getClass().equals(Video.class)) {
				
				final Video video = (Video) objectItem;
				ImageLoader.getInstance().displayImage(video.getPhoto(), detailImg, Constant.IMG_OPTIONS,new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Once loaded, the height is recomputed from the bitmap's own aspect at
						// full width, multiplying before dividing to keep integer precision: a
						// 640x480 image on a 1080 px screen gives 1080*480/640 = 810.
						int hight = loadedImage.getHeight();
						int width = loadedImage.getWidth();
						
						view.getLayoutParams().height = VideoWidth * hight/width;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					
				});
				ImageLoader.getInstance().displayImage(video.getUserIcon(), userIcon, Constant.IMG_OPTIONS);
				userName.setText(video.getUserName());
				userType.setText(R.string.public_video_text);
				pubTime.setText(StringUtils.getFormatTimeFromMillis(video.getPubTime()));
				
				projectProcessLayout.setVisibility(View.GONE);
				
				detailTittle.setText(video.getVideoTitle());
				// Video cards hide the title, and the introduction goes through
				// TopicClickableSpanUtils, which builds the text shown in detailDesc.
				detailTittle.setVisibility(View.GONE);
				detailDesc.setText(TopicClickableSpanUtils.getWeiBoContent(this.context, video.getIntroduction(), detailDesc));
				
				findLiked.setText(""+video.getLikedCount());
				findComment.setText(""+video.getCommentsCount());
				// The share counter displays the collection count, and a successful share later
				// increments this same text.
				findShear.setText(""+video.getCollectionCount());
				// View count is formatted into the read_time_templet_text string resource.
				readNum.setText(context.getString(R.string.read_time_templet_text,video.getViewTimesCount()));
				
				if(video.isLiked()){
					findLikedIcon.setImageResource(R.drawable.icon_like_1);
				}else{
					findLikedIcon.setImageResource(R.drawable.icon_like_0);
				}
				
				authorId = video.getUserId();
				itemId = video.getId();
				type = "video";
				tittle =  video.getVideoTitle();
				content =  video.getIntroduction();
				// The share link comes from a string resource filled with the item id.
				url =  ((Activity)context).getString(R.string.url_store_detail, video.getId());
				picUrl = video.getPhoto();
			}else  if (objectItem.getClass().equals(Project.class)) {
				Project project = (Project) objectItem;
				ImageLoader.getInstance().displayImage(project.getP_photo(), detailImg, Constant.IMG_OPTIONS);
				ImageLoader.getInstance().displayImage(project.getUserIcon(), userIcon, Constant.IMG_OPTIONS);
				userName.setText(project.getUserName());
				userType.setText(R.string.public_project_text);
				pubTime.setText(StringUtils.getFormatTimeFromMillis(project.getPubTime()));
				
				projectProcessLayout.setVisibility(View.VISIBLE);
				
				detailCurMoney.setText(project.getP_current_money());
				detailCurPer.setText(project.getBar_percentage());
				detailLast.setText(project.getLastDay());
				// The percent sign is stripped before parsing, so "45%" sets the progress bar to
				// 45.
				hotItemProcess.setProgress(StringUtils.paseInt(project.getBar_percentage().replace("%", ""), 0));
				
				detailTittle.setText(project.getP_name());
				detailTittle.setVisibility(View.VISIBLE);
				detailDesc.setText(project.getP_introduction());
				
				findLiked.setText(""+project.getLikedCount());
				findComment.setText(""+project.getCommentsCount());
				findShear.setText(""+project.getCollectionCount());
				readNum.setText(context.getString(R.string.read_time_templet_text,project.getViewTimesCount()));
				
				if(project.isLiked()){
					findLikedIcon.setImageResource(R.drawable.icon_like_1);
				}else{
					findLikedIcon.setImageResource(R.drawable.icon_like_0);
				}
				
				authorId = project.getUserId();
				itemId = project.getId();
				type = "project";
				
				tittle =  project.getP_name();
				content =  project.getP_introduction();
				url =  ((Activity)context).getString(R.string.url_project_detail, project.getId());
				picUrl = project.getP_photo();
			}
			
			// Final copies let the anonymous listeners below capture whichever values the matching
			// branch assigned.
			final String authorIdTemp = authorId;
			final String itemIdTemp = itemId;
			final String typeTemp = type;
			
			final String tittleTemp = tittle;
			final String contentTemp = content;
			final String urlTemp = url;
			final String picUrlTemp = picUrl;
			
			
			userIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.startActivity(context, OtherInfoActivity.class, "OTHER_USER_ID_KEY", authorIdTemp);
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Detail screens receive a stub object holding only the id and an empty name
					// or title, not the full item bound here.
					if("project".equals(typeTemp)){
						Project project = new Project();
						project.setId(itemIdTemp);
						project.setP_name("");
						
						Intent intentProject = new Intent(context, ProjectDetailActivity.class);
						intentProject.putExtra("PROJECT_KEY", project);
						context.startActivity(intentProject);
					}else if("video".equals(typeTemp)){
						Video video = new Video();
						video.setId(itemIdTemp);
						video.setVideoTitle("");
						Intent intentVideo = new Intent(context, VideoDetailActivity.class);
						intentVideo.putExtra("video_KEY", video);
						context.startActivity(intentVideo);
					}
				}
			});
			findCommentBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Project comments open VideoTopicActivity and video comments open
					// VideoCommentActivity; both receive a Video stub carrying the id and a type
					// field of "project" or "videonew".
					if("project".equals(typeTemp)){
						Intent in = new Intent(context, VideoTopicActivity.class);
						Video video = new Video();
						video.setId(itemIdTemp);
						video.setType("project");
						video.setVideoTitle("");
						in.putExtra("VIDEO_KEY", video);
						CommonUtils.startSubActivity(context, in);
					}else if("video".equals(typeTemp)){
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
			findShearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Share content is set on the UI thread before the background request is
					// started.
					ShearUtils shearUtils = new ShearUtils((Activity)context);
					shearUtils.setShareContent((Activity)context,tittleTemp,contentTemp,urlTemp,picUrlTemp);
					
					// The request runs off the main thread; both callbacks go through
					// runOnUiThread because the views and the message display must be touched on
					// the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
								@Override
								public void onSuccess() {
									((Activity)context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// v is the tapped share button, so the counter is
											// looked up inside it; its text is parsed and
											// incremented locally, "12" becoming "13", without
											// reading a new count from the server.
											TextView findShear = (TextView) v.findViewById(R.id.findShear);
											findShear.setText("" + (StringUtils.paseInt(findShear.getText().toString(), 0) + 1));
										}
									});
								}
								@Override
								public void onFail(final String msg) {
									((Activity)context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ShowMessageUtils.show(context, msg);
										}
									});
								}
							};
							ServiceRequestUtils.callShareRequest(context, typeTemp, itemIdTemp, onCompleteCall);
						}
					}).start();
				}
			});
			findLikedBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Liking goes ahead only when UserUtils.isLogin returns true for this context.
					if (UserUtils.isLogin(context,true,"众筹引擎")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
									@Override
									public void onSuccess() {
										((Activity)context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// On success the filled like icon is set and the
												// counter inside the tapped button is incremented,
												// e.g. "7" to "8".
												ImageView findLikedIcon = (ImageView) v.findViewById(R.id.findLikedIcon);
												findLikedIcon.setImageResource(R.drawable.icon_like_1);
												
												TextView findLiked = (TextView) v.findViewById(R.id.findLiked);
												findLiked.setText("" + (StringUtils.paseInt(findLiked.getText().toString(), 0) + 1));
											}
										});
									}

									@Override
									public void onFail(final String msg) {
										((Activity)context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ShowMessageUtils.show(context, msg);
											}
										});
									}
								};
								// The logged-in user's id is read on the worker thread just before
								// the request is sent.
								ServiceRequestUtils.callUpRequest(context, typeTemp, itemIdTemp, UserUtils.getLoginUser(context).getId(), onCompleteCall);
							}
						}).start();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Replaces the list that getCount and getView read; the list is not redrawn until the adapter
	 * is next asked for views.
	 */
	public void setDatas(List<?> datas) {
		this.datas = datas;
	}

}
