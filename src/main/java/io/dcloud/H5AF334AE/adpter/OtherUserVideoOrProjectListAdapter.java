/*
 * Shows another user's profile as a list. Row 0 is a header with avatar, name, description and
 * counters, and each later row is one `Video` or `Project` from `User.getVideoList()`. `getCount`
 * and `getView` both read the `User` held in `datas`, which `setDatas` replaces. `getView`
 * inflates a fresh row each time, fills it by the item's exact runtime class and copies the item's
 * id, type and share data into final locals. Those locals feed click handlers for author profile,
 * detail, comments, share and like. Share and like run their network calls on a new thread and
 * post count updates back through `runOnUiThread`.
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
import io.dcloud.H5AF334AE.model.User;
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

public class OtherUserVideoOrProjectListAdapter extends SimpleAdapter {
	public int VideoWidth = 0;
	public int VideoHight = 0;
	public static final float Video_PIC_W_H = 1.5f;
	Context context;
	User datas;
	public OtherUserVideoOrProjectListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,User datas) {
		super(context, data, resource, from, to);
		this.context=context;
		this.datas=datas;
		// The context must be an `Activity`. Media spans the full screen width at a 1.5 ratio, so
		// 1080 px gives a height of 720 px.
		this.VideoWidth=CommonUtils.getDisplayWidth(((Activity)context).getWindow());
		this.VideoHight=(int) (VideoWidth/Video_PIC_W_H);
	}
	
	// the first row is the user header, followed by one row per video or project
	@Override
	public int getCount() {
		// With no user set, the count falls back to the map list passed to `SimpleAdapter`.
		if(datas!=null){
			if(datas.getVideoList()!=null){
				return datas.getVideoList().size()+1;
			}else{
				return 1;
			}
		}
		return super.getCount();
	}
	
	public static final String[] from={
		"detailTittle",
	};
	
	public static final int[] to={
		R.id.detailTittle,
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(datas!=null){
			// When `datas` is set, `convertView` is ignored and each row is inflated anew. This
			// avoids reusing a header as an item row or the reverse.
			if(position==0){
				view = LayoutInflater.from(context).inflate(R.layout.other_user_tittle_view, null);
				CircleImageView userImg = (CircleImageView) view.findViewById(R.id.userImg);
				TextView userNikeName = (TextView) view.findViewById(R.id.userNikeName);
				TextView userDesc = (TextView) view.findViewById(R.id.userDesc);
				TextView userMaker = (TextView) view.findViewById(R.id.userMaker);
				TextView userFenCount = (TextView) view.findViewById(R.id.userFenCount);
				TextView noDataView = (TextView) view.findViewById(R.id.noDataView);
				
				ImageLoader.getInstance().displayImage(datas.getUserFace(), userImg, Constant.IMG_OPTIONS);
				userNikeName.setText(datas.getName());
				if(StringUtils.isBlank(datas.getNtroduction())){
					userDesc.setText(context.getString(R.string.other_no_desc_text));
				}else{
					userDesc.setText(datas.getNtroduction());
				}
				userMaker.setText(datas.getMakerNum());
				userFenCount.setText(datas.getFans());
				
				// The empty-list message appears only in the header, when the list is null or
				// empty.
				if(datas.getVideoList()==null||datas.getVideoList().size()<=0){
					noDataView.setVisibility(View.VISIBLE);
				}
				
			}else{
				view =LayoutInflater.from(context).inflate(R.layout.fragment_find_list_item, null);
				ImageView detailImg = (ImageView) view.findViewById(R.id.detailImg);
				detailImg.getLayoutParams().width=VideoWidth;
				detailImg.getLayoutParams().height=VideoHight;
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
				TextView readNum = (TextView) view.findViewById(R.id.readNum);
				
				final String typeTemp;
				final String itemIdTemp;
				final String authorIdTemp;
				final String tittleTemp;
				final String contentTemp;
				final String urlTemp;
				final String picUrlTemp;
				// Row 0 is the header, so row n shows list element n − 1; position 3 reads element
				// 2.
				int index = position-1;
				String authorId = "",itemId="",type = null,tittle="",content="",url="",picUrl="";
				Object objectItem = datas.getVideoList().get(index);
				// Matching uses exact class equality. An element of any other class, subclasses
				// included, leaves `type` null and the strings empty, so the row and comment
				// clicks do nothing.
				if(objectItem.getClass().equals(Video.class)){
					Video video = (Video) objectItem;
					ImageLoader.getInstance().displayImage(video.getPhoto(), detailImg, Constant.IMG_OPTIONS,new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View loadedView) {}
						@Override
						public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {}
						@Override
						public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
							int hight = loadedImage.getHeight();
							int width = loadedImage.getWidth();
							// Once loaded, the image keeps the full width and its height follows
							// the bitmap's ratio. A 640×480 bitmap on a 1080 px screen gives 1080
							// × 480 / 640 = 810 px. Multiplying before dividing keeps integer
							// precision.
							loadedView.getLayoutParams().height=VideoWidth*hight/width;
						}
						@Override
						public void onLoadingCancelled(String imageUri, View loadedView) {}
					});
					ImageLoader.getInstance().displayImage(video.getUserIcon(), userIcon, Constant.IMG_OPTIONS);
					userName.setText(video.getUserName());
					userType.setText(R.string.public_video_text);
					pubTime.setText(StringUtils.getFormatTimeFromMillis(video.getPubTime()));
					projectProcessLayout.setVisibility(View.GONE);
					detailTittle.setText(video.getVideoTitle());
					// Videos show their introduction with clickable topic spans instead of the
					// title, so the title is set but hidden.
					detailTittle.setVisibility(View.GONE);
					detailDesc.setText(TopicClickableSpanUtils.getWeiBoContent(context, video.getIntroduction(), detailDesc));
					
					findLiked.setText(""+video.getLikedCount());
					findComment.setText(""+video.getCommentsCount());
					// The share counter shows the item's collection count, and share success
					// increments that same text.
					findShear.setText(""+video.getCollectionCount());
					readNum.setText(context.getString(R.string.read_time_templet_text, video.getViewTimesCount()));
					if(video.isLiked()){
						findLikedIcon.setImageResource(R.drawable.icon_like_1);
					}else{
						findLikedIcon.setImageResource(R.drawable.icon_like_0);
					}
					
					authorId=video.getUserId();
					itemId=video.getId();
					type="video";
					tittle=video.getVideoTitle();
					content=video.getIntroduction();
					// The share link is a string resource formatted with the item id, from a
					// different resource for videos and for projects.
					url=((Activity)context).getString(R.string.url_store_detail, video.getId());
					picUrl=video.getPhoto();
				}else
				if(objectItem.getClass().equals(Project.class)){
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
					// The percentage text loses its "%" before parsing, with 0 passed as the
					// fallback; "45%" gives progress 45.
					hotItemProcess.setProgress(StringUtils.paseInt(project.getBar_percentage().replace("%", ""), 0));
					detailTittle.setText(project.getP_name());
					detailTittle.setVisibility(View.VISIBLE);
					detailDesc.setText(project.getP_introduction());
					findLiked.setText(""+project.getLikedCount());
					findComment.setText(""+project.getCommentsCount());
					findShear.setText(""+project.getCollectionCount());
					readNum.setText(context.getString(R.string.read_time_templet_text, project.getViewTimesCount()));
					if(project.isLiked()){
						findLikedIcon.setImageResource(R.drawable.icon_like_1);
					}else{
						findLikedIcon.setImageResource(R.drawable.icon_like_0);
					}
					authorId=project.getUserId();
					itemId=project.getId();
					type="project";
					tittle=project.getP_name();
					content=project.getP_introduction();
					url=((Activity)context).getString(R.string.url_project_detail, project.getId());
					picUrl=project.getP_photo();
				}
				
				// The anonymous listeners below can read only final locals, so the values chosen
				// in the branches above are copied here once.
				authorIdTemp=authorId;
				itemIdTemp=itemId;
				typeTemp=type;
				tittleTemp=tittle;
				contentTemp=content;
				urlTemp=url;
				picUrlTemp=picUrl;
				
				userIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.startActivity(context, OtherInfoActivity.class,"OTHER_USER_ID_KEY",authorIdTemp);
					}
				});
				// The detail screen receives a stub holding only the id and an empty title. The
				// project branch calls `context.startActivity` directly, while the comment handler
				// below goes through `CommonUtils.startSubActivity`.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("project".equals(typeTemp)){
							Project project = new Project();
							project.setId(itemIdTemp);
							project.setP_name("");
							Intent intentProject = new Intent(context,ProjectDetailActivity.class);
							intentProject.putExtra("PROJECT_KEY", project);
							context.startActivity(intentProject);
						}else 
						if("video".equals(typeTemp)){
							Video video = new Video();
							video.setId(itemIdTemp);
							video.setVideoTitle("");
							Intent intentVideo = new Intent(context,VideoDetailActivity.class);
							intentVideo.putExtra("video_KEY", video);
							context.startActivity(intentVideo);
						}
					}
				});
				
				// A project opens the topic screen with a `Video` stub typed "project". A video
				// opens the comment screen with its stub typed "videonew".
				findCommentBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("project".equals(typeTemp)){
							Intent in = new Intent(context,VideoTopicActivity.class);
							Video video = new Video();
							video.setId(itemIdTemp);
							video.setType("project");
							video.setVideoTitle("");
							in.putExtra("VIDEO_KEY", video);
							CommonUtils.startSubActivity(context, in);
						}else 
						if("video".equals(typeTemp)){
							Video video = new Video();
							video.setId(itemIdTemp);
							video.setVideoTitle("");
							
							Intent in = new Intent(context,VideoCommentActivity.class);
							video.setType("videonew");
							in.putExtra("VIDEO_KEY", video);
							CommonUtils.startSubActivity(context, in);
						}
					}
				});
				
				
				findShearBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The share content is prepared on the calling thread. The share request
						// then runs on a new thread, so the UI thread is not blocked.
						new ShearUtils((Activity)context).setShareContent((Activity)context, tittleTemp, contentTemp, urlTemp, picUrlTemp);
						new Thread(new Runnable() {
							@Override
							public void run() {
								ServiceRequestUtils.OnCompleteCall onCompleteCall=new ServiceRequestUtils.OnCompleteCall() {
									@Override
									public void onSuccess() {
										((Activity)context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// `v` is the clicked share layout, so the lookup
												// finds the counter inside it. The count is read
												// back from its text and incremented, so "12"
												// becomes "13" and unparsable text becomes 1.
												TextView findShear = (TextView) v.findViewById(R.id.findShear);
												findShear.setText(""+(StringUtils.paseInt(findShear.getText().toString(), 0)+1));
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
						// Nothing is sent unless the login check passes. The `true` flag and label
						// are passed to `UserUtils.isLogin` as given.
						if(UserUtils.isLogin(context,true,"他人个人中心")){
							new Thread(new Runnable() {
								@Override
								public void run() {
									ServiceRequestUtils.OnCompleteCall onCompleteCall=new ServiceRequestUtils.OnCompleteCall() {
										@Override
										public void onSuccess() {
											((Activity)context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ImageView findLikedIcon = (ImageView) v.findViewById(R.id.findLikedIcon);
													// On success the icon switches to the liked image
													// and the number inside the clicked layout goes up
													// by one, parsed the same way as the share count.
													findLikedIcon.setImageResource(R.drawable.icon_like_1);
													TextView findLiked = (TextView) v.findViewById(R.id.findLiked);
													findLiked.setText(""+(StringUtils.paseInt(findLiked.getText().toString(), 0)+1));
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
									// The like is recorded under the logged-in user's id, fetched
									// when the thread runs.
									ServiceRequestUtils.callUpRequest(context, typeTemp, itemIdTemp, UserUtils.getLoginUser(context).getId(), onCompleteCall);
								}
							}).start();
						}
					}
				});
				
				
				
			}
		}
		return view;
	}

	
	/**
	 * Replaces the user read by `getCount` and `getView`; rows built earlier keep the values they
	 * captured.
	 */
	public void setDatas(User datas) {
		this.datas = datas;
	}
}
