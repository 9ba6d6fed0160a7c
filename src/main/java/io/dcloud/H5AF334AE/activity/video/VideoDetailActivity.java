/*
 * Shows the detail page of one video. It reads a Video from the launching intent, fetches the full
 * record from the server on a background thread, then fills in the author, counters, tags, fans,
 * project card, goods card, recommendations and comments in one pass on the UI thread. The shared
 * video field is replaced by the server result, and every click handler then reads and changes it,
 * so a click handled before loading finishes sees only the intent copy. The follow, like, share,
 * collect and comment-like requests each run on their own thread and post view changes back with
 * runOnUiThread, while scrolling hides or shows the title and bottom bars.
 */
package io.dcloud.H5AF334AE.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.activity.mall.GoodsDetailActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.adpter.GridViewAdapter;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.utils.TopicClickableSpanUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.AutoNextLineLinearlayout;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.GridViewInScroll;
import io.dcloud.H5AF334AE.view.ObservableScrollView;
import io.dcloud.H5AF334AE.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频详情
 * 
 */
public class VideoDetailActivity extends BaseActivity implements OnClickListener, ScrollViewListener {
	/**
	 * Intent extra key under which the Video arrives; recommendation clicks reuse it to open
	 * another instance of this screen with a different video.
	 */
	public static final String VIDEO_KEY = "video_KEY";
	/**
	 * Starts as the copy from the intent and is replaced by the parsed server detail in
	 * loadDataFromNet; all click handlers read this field, and several change it in place.
	 */
	Video video;
	/**
	 * Screen width in pixels, set in initData; used as the fixed width of the main picture and as
	 * the base for its height once the bitmap loads.
	 */
	public int engineWidth = 0;
	/**
	 * Derived in initData as engineWidth / ENGINE_PIC_W_H, so a 1080 pixel wide screen gives 720.
	 */
	public int engineHight = 0;
	/**
	 * Height in pixels of small thumbnails on the project card and recommendation items; their
	 * width is this times ENGINE_PIC_W_H_2, so 270 × 1.4 gives 378.
	 */
	public int littlePicHight = 270;
	public static final float ENGINE_PIC_W_H = 3.0f / 2.0f;// w/h
	public static final float ENGINE_PIC_W_H_2 = 1.4f;// w/h
	CircleImageView userImg;
	TextView userName, userName2, fenText, fenText2;
	TextView userName3;
	TextView publicTime;
	View zhongcLayout;
	ImageButton userGuanzBtn;
	ImageView detailImg;
	ImageView playBtn;
	TextView detailTittle;
	TextView detailDesc;
	AutoNextLineLinearlayout tagLayout;
	LinearLayout fansIconLayout;
	TextView userGuanzBtn2;
	ImageView upBtn;
	TextView upNum;
	ImageView upBtn2;
	TextView upNum2;
	TextView palyNum;
	TextView palyNum2;
	ImageView commentBtn;
	TextView commentNum;
	ImageView commentBtn2;
	TextView commentNum2, commentNum3;
	ImageView shearBtn;
	TextView shearNum;
	ImageView shearBtn2;
	TextView shearNum2;
	/**
	 * Loads video.getContent() as a URL with JavaScript enabled; it is hidden when the content is
	 * blank.
	 */
	WebView projectDesc;
	// 话题
	LinearLayout topicLayout;
	LinearLayout topicList;
	TextView showAllComment;
	View tittleLayout;
	View buttonLayout;
	TextView addCommentBtn;
	ImageView detailItemImg;
	TextView detailItemTittle, detailCurMoney, detailCurPer, detailLast;
	ProgressBar detailItemProcess;
	ObservableScrollView mainScrollView;
	ShearUtils shearUtils;
	/**
	 * Embedded player used only when setVideoPic picks the inline case; it is paused and resumed
	 * with the activity lifecycle.
	 */
	WebView videoView;
	CommonProgressDialog progressDialog;
	LinearLayout mayBeInterestedLayout;
	// 商品模块
	LinearLayout goodsLayout;
	ImageView goodsImg;
	TextView goodsName;
	TextView goodsPrice;
	ImageView goodsCollect;
	// 猜你喜欢
	LinearLayout mayBeInterestedList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail2);
		// Both init steps must run before loading, because the request reads video set by initData
		// and shows the progress dialog created by initView.
		initData();
		initView();
		// Without a network only a message is shown and no request is made, so the page keeps the
		// state the layout gives it.
		if (CommonUtils.isNetworkAvailable(this)) {
			loadDataFromNet();
		} else {
			ShowMessageUtils.show(this, R.string.network_is_not_ok_text);
		}
	}

	public void initData() {
		shearUtils = new ShearUtils(this);
		// The intent must carry a Video under VIDEO_KEY, since the next line dereferences it at
		// once.
		video = (Video) getIntent().getSerializableExtra(VIDEO_KEY);
		// 单个视频详情分享
		video.setUrl(getString(R.string.url_store_detail, video.getId()));
		this.engineWidth = CommonUtils.getDisplayWidth(getWindow());
		this.engineHight = (int) (this.engineWidth / ENGINE_PIC_W_H);
	}

	public void initView() {
		progressDialog = new CommonProgressDialog(this);
		userImg = (CircleImageView) findViewById(R.id.userImg);
		userImg.setOnClickListener(this);
		userName = (TextView) findViewById(R.id.userName);
		userName2 = (TextView) findViewById(R.id.userName2);
		userName2.setOnClickListener(this);
		userName3 = (TextView) findViewById(R.id.userName3);
		fenText = (TextView) findViewById(R.id.fenText);
		fenText2 = (TextView) findViewById(R.id.fenText2);
		publicTime = (TextView) findViewById(R.id.publicTime);
		userGuanzBtn = (ImageButton) findViewById(R.id.userGuanzBtn);
		userGuanzBtn.setOnClickListener(this);
		detailImg = (ImageView) findViewById(R.id.detailImg);
		playBtn = (ImageView) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(this);
		detailTittle = (TextView) findViewById(R.id.detailTittle);
		detailDesc = (TextView) findViewById(R.id.detailDesc);
		tagLayout = (AutoNextLineLinearlayout) findViewById(R.id.tagLayout);
		fansIconLayout = (LinearLayout) findViewById(R.id.fansIconLayout);
		userGuanzBtn2 = (TextView) findViewById(R.id.userGuanzBtn2);
		userGuanzBtn2.setOnClickListener(this);
		upBtn = (ImageView) findViewById(R.id.upBtn);
		upBtn.setOnClickListener(this);
		upNum = (TextView) findViewById(R.id.upNum);
		upBtn2 = (ImageView) findViewById(R.id.upBtn2);
		upBtn2.setOnClickListener(this);
		upNum2 = (TextView) findViewById(R.id.upNum2);
		palyNum = (TextView) findViewById(R.id.palyNum);
		palyNum2 = (TextView) findViewById(R.id.palyNum2);
		commentBtn = (ImageView) findViewById(R.id.commentBtn);
		commentBtn.setOnClickListener(this);
		commentNum = (TextView) findViewById(R.id.commentNum);
		commentBtn2 = (ImageView) findViewById(R.id.commentBtn2);
		commentBtn2.setOnClickListener(this);
		commentNum2 = (TextView) findViewById(R.id.commentNum2);
		commentNum3 = (TextView) findViewById(R.id.commentNum3);
		shearBtn = (ImageView) findViewById(R.id.shearBtn);
		shearBtn.setOnClickListener(this);
		shearNum = (TextView) findViewById(R.id.shearNum);
		shearBtn2 = (ImageView) findViewById(R.id.shearBtn2);
		shearBtn2.setOnClickListener(this);
		shearNum2 = (TextView) findViewById(R.id.shearNum2);
		projectDesc = (WebView) findViewById(R.id.projectDesc);
		// The description WebView may run scripts from the page it loads.
		projectDesc.getSettings().setJavaScriptEnabled(true);
		topicLayout = (LinearLayout) findViewById(R.id.topic_layout);
		topicList = (LinearLayout) findViewById(R.id.topicList);
		showAllComment = (TextView) findViewById(R.id.showAllComment);
		showAllComment.setOnClickListener(this);
		addCommentBtn = (TextView) findViewById(R.id.addCommentBtn);
		addCommentBtn.setOnClickListener(this);
		mayBeInterestedLayout = (LinearLayout) findViewById(R.id.may_be_interested_layout);
		mayBeInterestedList = (LinearLayout) findViewById(R.id.mayBeInterestedList);
		
		zhongcLayout = findViewById(R.id.zhongcLayout);
		zhongcLayout.setOnClickListener(this);
		
		detailItemImg = (ImageView) findViewById(R.id.detailItemImg);
		detailItemTittle = (TextView) findViewById(R.id.detailItemTittle);
		detailCurMoney = (TextView) findViewById(R.id.detailCurMoney);
		detailCurPer = (TextView) findViewById(R.id.detailCurPer);
		detailItemProcess = (ProgressBar) findViewById(R.id.detailItemProcess);
		
		detailLast = (TextView) findViewById(R.id.detailLast);
		tittleLayout = findViewById(R.id.tittleLayout);
		buttonLayout = findViewById(R.id.buttonLayout);
		mainScrollView = (ObservableScrollView) findViewById(R.id.mainScrollView);
		// This activity receives both move and onScrollChanged from the scroll view, and both end
		// in moveAction.
		mainScrollView.setScrollViewListener(this);
		videoView = (WebView) findViewById(R.id.videoView);
		videoView.getSettings().setJavaScriptEnabled(true);
		//goodsLayout
		goodsLayout = (LinearLayout) findViewById(R.id.goodsLayout);
		goodsLayout.setOnClickListener(this);	
		goodsImg = (ImageView) findViewById(R.id.goodsImg);
		goodsName = (TextView) findViewById(R.id.goodsName);
		goodsPrice = (TextView) findViewById(R.id.goodsPrice);
		goodsCollect = (ImageView) findViewById(R.id.goodsCollect);
		goodsCollect.setOnClickListener(this);
		
		
	}

	/**
	 * 次方法用户新加载数据请求，得到数据插入view中
	 */
	public void loadDataFromNet() {
		// Shown on the UI thread before the worker starts; every branch of the worker dismisses it
		// again.
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				// The network is checked again on the worker thread; if that fails the dialog is
				// just dismissed and no request is sent.
				if (checkNet()) {
					try {
						String url = VideoDetailActivity.this.getString(R.string.url_base);
						Map<String, String> params = new HashMap<String, String>();
						params.put("service", "video_detail");
						params.put("video_id", video.getId());
						// Only a logged-in user's id is added, so anonymous requests carry just
						// service and video_id.
						if (isLogin(VideoDetailActivity.this, false, "视频详情")) {
							userSaving.read();
							params.put("my_user_id", userSaving.getUser().getId());
						}
						String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
						// The parsed result replaces the intent copy, so everything drawn
						// afterwards comes from the server response.
						video = JsonUtils.getVideoDetailNew(resultJson);
						// updateView touches views, so it is posted to the UI thread instead of
						// running on this worker.
						runOnUiThread(new Runnable() {
							public void run() {
								updateView();
							}
						});
					} catch (Exception e) {
						// Any failure in the request or parsing ends here, with a retry message
						// and no call to updateView.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								ShowMessageUtils.show(VideoDetailActivity.this, "异常了，请重试");
							}
						});
					} finally {
						// Runs on success and on failure alike, so the dialog never stays open
						// after the request ends.
						_handler.post(new Runnable() {
							public void run() {
								progressDialog.dismiss();
							}
						});
					}

				} else {
					_handler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Paired controls such as upBtn and upBtn2, or shearBtn and shearBtn2, route to the same
		// action.
		switch (v.getId()) {
		case R.id.userImg:
		case R.id.userName2:
			CommonUtils.startActivity(this, OtherInfoActivity.class, "OTHER_USER_ID_KEY", video.getUserId());
			break;
		case R.id.shearBtn:
		case R.id.shearBtn2:
			shearBtnClick();
			break;
		case R.id.playBtn:
			palyAction();
			break;
		case R.id.goodsLayout:
			// Opens the goods screen with the goods item's link passed as WEB_URL.
			CommonUtils.startActivity(this,GoodsDetailActivity.class, "WEB_URL",video.getGoods().getTbUrl());
			break;
		case R.id.upBtn:
		case R.id.upBtn2:
			upBtnClick();
			break;
		case R.id.commentBtn:
		case R.id.showAllComment:
		case R.id.addCommentBtn:
		case R.id.commentBtn2:
			addComment();
			break;
		case R.id.userGuanzBtn2:
		case R.id.userGuanzBtn:
			guanzClick();
			break;
		case R.id.zhongcLayout:
			// Only the first project's id is passed, wrapped in a new Project with an empty name;
			// the card is hidden by setTagFanAndZhongc when the video has no projects.
			Project project = new Project();
			project.setId(video.getProjects().get(0).getId());
			project.setP_name("");
			Intent intentProject = new Intent(this, ProjectDetailActivity.class);
			intentProject.putExtra("PROJECT_KEY", project);
			startActivity(intentProject);
			break;
		case R.id.goodsCollect:
			goodsCollectAction();
			break;
		}

	}

	/**
	 * Toggles the goods collect state on the server; the service name depends on the current flag,
	 * and the flag is flipped only after the server answers res true.
	 */
	public void goodsCollectAction() {
		if (UserUtils.isLogin(VideoDetailActivity.this, true, "首页")) {
			// Disabled so repeat taps cannot start a second request while one is running; the
			// finally block turns it back on via the UI thread.
			goodsCollect.setEnabled(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String urlString = getString(R.string.url_base);
						Map<String, String> params = new HashMap<String, String>();
						// Picks the service from the current state, so a collected item sends
						// uncollect_goods and an uncollected one sends collect_goods.
						if (video.getGoods().isCollected()) {
							params.put("service", "uncollect_goods");
						} else {
							params.put("service", "collect_goods");
						}
						UserSaving userSaving = new UserSaving(VideoDetailActivity.this);
						userSaving.read();
						params.put("my_user_id", userSaving.getUser().getId());
						params.put("goods_id", video.getGoods().getId());
						String resultJson = BaseHttpClient.doPostWithSignRequest(urlString, params);
						JSONObject jsonObject = new JSONObject(resultJson);
						// When res is false nothing is shown and neither the icon nor the flag
						// changes.
						boolean res = jsonObject.getBoolean("res");
						if (res) {
							runOnUiThread(new Runnable() {
								public void run() {
									// The icon and message are chosen from the old flag before it
									// is flipped, so an item that was collected ends up with
									// good_like_0 and collected false.
									if (video.getGoods().isCollected()) {
										ShowMessageUtils.show(VideoDetailActivity.this, "取消收藏成功");
										goodsCollect.setImageResource(R.drawable.good_like_0);
									} else {
										ShowMessageUtils.show(VideoDetailActivity.this, "收藏成功");
										goodsCollect.setImageResource(R.drawable.good_like_1);
									}
									//修改标识
									video.getGoods().setCollected(!video.getGoods().isCollected());
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ShowMessageUtils.show(VideoDetailActivity.this, "异常了，请重试");
							}
						});
					} finally {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								goodsCollect.setEnabled(true);
							}
						});
					}
				}
			}).start();
		}
	}

	public void palyAction() {
		AnalyticsUtil.videoEventVideoPaly(this, video.getVideoTitle());
		// Youku URLs are sent to VideoPalyActivity with the id cut out between "id_" and ".html";
		// for example "…id_abc123.html" gives "abc123".
		if (video.getVideoUrl().contains("youku")) {
			String videoUrl = video.getVideoUrl();
			String videoId = videoUrl.substring(videoUrl.indexOf("id_") + 3, videoUrl.indexOf(".html"));
			Intent intent = new Intent(this, VideoPalyActivity.class);
			intent.putExtra("VID_KEY", videoId);
			// Started for a result with request code 9999.
			CommonUtils.startActivityForResult(this, intent, 9999);
		}else{
			// Any other URL goes unchanged to ExoPlayerAvtivity under URL_KEY.
			CommonUtils.startActivity(this, ExoPlayerAvtivity.class, "URL_KEY", video.getVideoUrl());
			
		}
	}

	public void guanzClick() {
		// Runs only while the author is not followed; a tap after a follow does nothing.
		if (video.isFollow() == false) {
			if (UserUtils.isLogin(VideoDetailActivity.this, true, "视频详情")) {
				AnalyticsUtil.videoEventFollow(this, video.getVideoTitle());
				new Thread(new Runnable() {
					public void run() {
						ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {

							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// On success the follow buttons are hidden and the fan
										// count is raised locally, for example from 41 to 42 in
										// both labels, without reloading the page.
										userGuanzBtn.setVisibility(View.GONE);
										userGuanzBtn2.setVisibility(View.INVISIBLE);
										video.setIsFollow(true);
										video.setFanSum(video.getFanSum() + 1);
										fenText.setText("" + video.getFanSum());
										fenText2.setText(video.getFanSum() + "个粉丝");
										ShowMessageUtils.show(VideoDetailActivity.this, "关注成功");
									}
								});
							}

							@Override
							public void onFail(final String msg) {
								runOnUiThread(new Runnable() {
									public void run() {
										ShowMessageUtils.show(VideoDetailActivity.this, msg);
									}
								});
							};
						};
						// userSaving is an inherited field; it is read before its user id is
						// taken.
						userSaving.read();
						ServiceRequestUtils.callGuanzRequest(VideoDetailActivity.this, userSaving.getUser().getId(),
								video.getUserId(), onCompleteCall);
					}
				}).start();
			}
		}
	}

	public void upBtnClick() {
		// Only one like is sent per load; once video is marked liked, a tap shows a message
		// instead.
		if (video.isLiked() == false) {
			if (UserUtils.isLogin(VideoDetailActivity.this, true, "视频详情")) {
				new Thread(new Runnable() {
					public void run() {
						ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										upBtn.setImageResource(R.drawable.icon_like_1);
										upBtn2.setImageResource(R.drawable.icon_like_1);
										// The new count is read back from the label text rather
										// than from video, so "12" becomes 13 in both labels; the
										// like count inside video is left unchanged.
										int upCount = StringUtils.paseInt(upNum.getText().toString(), 0) + 1;
										upNum.setText("" + upCount);
										upNum2.setText("" + upCount);
										video.setIsLiked(true);
									}
								});
							}

							@Override
							public void onFail(final String msg) {
								runOnUiThread(new Runnable() {
									public void run() {
										ShowMessageUtils.show(VideoDetailActivity.this, msg);
									}
								});
							};
						};
						userSaving.read();
						// Sends the video's current type, which addComment or a reply tap may
						// already have changed to "videonew".
						ServiceRequestUtils.callUpRequest(VideoDetailActivity.this, video.getType(), video.getId(),
								userSaving.getUser().getId(), onCompleteCall);
					}
				}).start();
			}
		} else {
			ShowMessageUtils.show(VideoDetailActivity.this, "已经UP过了^o^");
		}
	}

	public void addComment() {
		Intent in = new Intent(this, VideoCommentActivity.class);
		// Sets the type on the shared video before passing it, so the comment screen gets
		// "videonew" and later like requests from this page send that type too.
		video.setType("videonew");
		in.putExtra("VIDEO_KEY", video);
		CommonUtils.startSubActivity(this, in);
	}

	public void shearBtnClick() {
		// A new local instance is used here, separate from the field created in initData.
		ShearUtils shearUtils = new ShearUtils(this);
		shearUtils.setShareContent(this, video.getVideoTitle(), video.getIntroduction(),
				getString(R.string.url_store_detail, video.getId()), video.getPhoto());
		// The server is told of the share on a worker thread, and the counters are raised only
		// when that call succeeds.
		new Thread(new Runnable() {
			public void run() {
				ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// shearNum starts from getCollectionCount in setUserAndDesc and is
								// raised by one from its current text, for example "7" becomes 8.
								int shearCount = StringUtils.paseInt(shearNum.getText().toString(), 0) + 1;
								shearNum.setText("" + shearCount);
								shearNum2.setText("" + shearCount);
							}
						});
					}

					@Override
					public void onFail(final String msg) {
						runOnUiThread(new Runnable() {
							public void run() {
								ShowMessageUtils.show(VideoDetailActivity.this, msg);
							}
						});
					};
				};
				// Unlike the like request, the share request always sends the literal type
				// "video".
				ServiceRequestUtils.callShareRequest(VideoDetailActivity.this, "video", video.getId(), onCompleteCall);
			}
		}).start();

	}

	public void updateView() {
		// setComments must run after setUserAndDesc, because it overwrites the comment counts with
		// getTotalComments when comments exist.
		setUserAndDesc();
		setTagFanAndZhongc();
		setVideoPic();
		setRecommends();
		setComments();
		// 设置商品模块
		setGoodsView();
		// The main content and both bars are made visible only after every section has been
		// filled.
		mainScrollView.setVisibility(View.VISIBLE);
		tittleLayout.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
	}

	public void setUserAndDesc() {
		// 设置用户和描述
		ImageLoader.getInstance().displayImage(video.getUserIcon(), userImg, Constant.IMG_OPTIONS);
		userName.setText(video.getUserName());
		userName2.setText(video.getUserName());
		userName3.setText(video.getUserName());
		fenText.setText("" + video.getFanSum());
		fenText2.setText(video.getFanSum() + "个粉丝");
		publicTime.setText(StringUtils.getFormatTimeFromMillis(video.getPubTime()));
		if (video.isFollow()) {
			// Only hides the follow buttons; nothing here shows them again, so the layout's
			// default visibility covers the not-followed case.
			userGuanzBtn.setVisibility(View.GONE);
			userGuanzBtn2.setVisibility(View.INVISIBLE);
		}
		detailTittle.setText(video.getVideoTitle());
		detailDesc.setText(TopicClickableSpanUtils.getWeiBoContent(VideoDetailActivity.this,
				video.getIntroduction(), detailDesc));

		// The liked icon is set only when true; otherwise the layout's default icon stays.
		if (video.isLiked()) {
			upBtn.setImageResource(R.drawable.icon_like_1);
			upBtn2.setImageResource(R.drawable.icon_like_1);
		}
		upNum.setText("" + video.getLikedCount());
		upNum2.setText("" + video.getLikedCount());
		palyNum.setText("" + video.getViewTimesCount());
		palyNum2.setText("" + video.getViewTimesCount());
		commentNum.setText("" + video.getCommentsCount());
		commentNum2.setText("" + video.getCommentsCount());
		commentNum3.setText("" + video.getCommentsCount());
		// The share counters show getCollectionCount, the same value that shearBtnClick later
		// raises.
		shearNum.setText("" + video.getCollectionCount());
		shearNum2.setText("" + video.getCollectionCount());
		if (StringUtils.isNotBlank(video.getContent())) {
			// The content string is treated as a URL and loaded into the description WebView.
			projectDesc.loadUrl(video.getContent());
		} else {
			projectDesc.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标签粉丝和众筹
	 */
	public void setTagFanAndZhongc() {
		// 设置粉丝icon
		if (video != null && video.getFans() != null && video.getFans().size() > 0) {

			// Each fan icon is 30 dp square with a 10 pixel left margin, because setMargins takes
			// pixels while the size is converted from dp.
			LinearLayout.LayoutParams fanIconImgLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this,
					30f), DensityUtil.dip2px(this, 30f));
			fanIconImgLayoutParams.setMargins(10, 0, 0, 0);
			for (int i = 0; i < video.getFans().size(); i++) {

				ImageView fanIconImg = (ImageView) LayoutInflater.from(this).inflate(
						R.layout.video_round_user_image, null);
				ImageLoader.getInstance().displayImage(video.getFans().get(i).getUserFace(), fanIconImg,
						Constant.IMG_OPTIONS);
				// The id is copied into a final local so that each listener opens its own fan's
				// profile rather than the last one in the loop.
				final String fanUserId = video.getFans().get(i).getId();
				fanIconImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonUtils.startActivity(VideoDetailActivity.this, OtherInfoActivity.class, "OTHER_USER_ID_KEY",
								fanUserId);
					}
				});
				fansIconLayout.addView(fanIconImg, fanIconImgLayoutParams);
			}
		} else {
			// The whole fans block is hidden when the list is null or empty.
			findViewById(R.id.fansLayout).setVisibility(View.GONE);
		}
		// 设置标签
		if (video != null && video.getTags() != null && video.getTags().size() > 0) {
			LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tagLayoutParams.setMargins(10, 0, 0, 0);
			for (int i = 0; i < video.getTags().size(); i++) {

				TextView tabTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.video_tab_text, null);
				tabTextView.setText(video.getTags().get(i));
				tagLayout.addView(tabTextView, tagLayoutParams);
			}

		} else {
			tagLayout.setVisibility(View.GONE);
		}
		// 设置众筹
		if (video != null && video.getProjects() != null && video.getProjects().size() > 0) {
			// Only the first project is shown, matching the zhongcLayout click, which also uses
			// index 0.
			Project project = video.getProjects().get(0);
			// The thumbnail is fixed at 378 by 270 pixels.
			detailItemImg.getLayoutParams().width = (int) (littlePicHight * ENGINE_PIC_W_H_2);
			detailItemImg.getLayoutParams().height = littlePicHight;
			//设置图片
			ImageLoader.getInstance().displayImage(project.getP_photo(),detailItemImg, Constant.IMG_OPTIONS);
			detailItemTittle.setText(project.getP_name());
			detailCurMoney.setText(getString(R.string.money_text, project.getP_current_money()));
			// The percent sign is stripped before parsing, so "45%" sets the bar to 45, with 0
			// passed as the fallback for text that does not parse.
			detailItemProcess.setProgress(StringUtils.paseInt(project.getBar_percentage().replace("%", ""), 0));
			detailLast.setText(project.getLastDay());
			detailCurPer.setText(project.getBar_percentage());
		} else {
			zhongcLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置视频play图片
	 */
	public void setVideoPic() {
		// 设置视频图片
		String videoHtmlDate = video.getVideoUrl();
		// The literal text "false" as the video URL means there is no playable video, so only the
		// picture is shown, with no play button.
		if ("false".equals(videoHtmlDate)) {
			detailImg.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.GONE);
			showDetailPic();
		} else if (!(video.getVideoUrl().contains("youku") || video.getVideoUrl().contains("themakers"))
				&& !StringUtils.isBlank(video.getContent())) {
			// URLs that contain neither "youku" nor "themakers", when the content is not blank,
			// play inline in the WebView from getVideoUrl2 instead of opening a player screen.
			detailImg.setVisibility(View.GONE);
			playBtn.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			// The inline player gets a fixed height of 220 dp.
			videoView.getLayoutParams().height = DensityUtil.dip2px(this, 220);
			videoView.loadUrl(video.getVideoUrl2());
		} else {
			// Youku and themakers videos, and any video with blank content, show the picture with
			// a play button that leads to palyAction.
			videoView.setVisibility(View.GONE);
			detailImg.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.VISIBLE);
			showDetailPic();
		}
	}

	/**
	 * 设置视频图片，根据图片尺寸修改图片view的尺寸
	 */
	public void showDetailPic() {
		// The width is fixed first, and the height is set only once the bitmap is known.
		detailImg.getLayoutParams().width = engineWidth;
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
						int hight = loadedImage.getHeight();
						int width = loadedImage.getWidth();
						// Keeps the bitmap's aspect ratio at screen width; a 640 by 360 image on a
						// 1080 wide screen gives 1080 × 360 / 640 = 607 after integer division.
						view.getLayoutParams().height = VideoDetailActivity.this.engineWidth * hight / width;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	public void setRecommends() {
		// 设置推荐view
		if (video.getRecommends() == null || video.getRecommends().size() <= 0) {
			// With no recommendations the whole "maybe interested" block is hidden.
			mayBeInterestedLayout.setVisibility(View.GONE);
		} else {
			mayBeInterestedLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams recommendViewLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			recommendViewLayoutParams.setMargins(0, 10, 0, 10);
			final List<Video> recommends = video.getRecommends();
			for (int i = 0; i < recommends.size(); i++) {
				final Video recommendItem = recommends.get(i);
				View recommendView = LayoutInflater.from(this).inflate(R.layout.video_product_item, null);
				ImageView productItemImg = (ImageView) recommendView.findViewById(R.id.productItemImg);
				// 设置图片
				productItemImg.getLayoutParams().width = (int) (littlePicHight * ENGINE_PIC_W_H_2);
				productItemImg.getLayoutParams().height = littlePicHight;
				ImageLoader.getInstance().displayImage(recommendItem.getPhoto(), productItemImg, Constant.IMG_OPTIONS);
				TextView productItemName = (TextView) recommendView.findViewById(R.id.productItemName);
				productItemName.setText(recommendItem.getVideoTitle());
				TextView productItemGroup = (TextView) recommendView.findViewById(R.id.productItemGroup);
				// Joins the two category names with " | ", for example "A | B"; with only the
				// second present it gives " | B", and with only the first, "A".
				String category = (StringUtils.isNotEmpty(recommendItem.getCategory1Name()) == true ? recommendItem
						.getCategory1Name() : "")
						+ (StringUtils.isNotEmpty(recommendItem.getCategory2Name()) == true ? " | "
								+ recommendItem.getCategory2Name() : "");
				productItemGroup.setText(category);
				// A tap opens a new instance of this activity for the recommended video; the
				// analytics event is given the current video's title.
				recommendView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
						intent.putExtra(VIDEO_KEY, recommendItem);
						CommonUtils.startSubActivity(VideoDetailActivity.this, intent);
						AnalyticsUtil.videoEventRecommendVideo(VideoDetailActivity.this, video.getVideoTitle());
					}
				});
				// 添加view到list
				if (i % 2 != 0) {
					// Items at odd indexes get 10 pixel top and bottom margins and those at even
					// indexes get default parameters, so index 0 has no margin and index 1 does.
					mayBeInterestedList.addView(recommendView, recommendViewLayoutParams);
				} else {
					mayBeInterestedList.addView(recommendView);
				}
			}

		}
	}

	public void setComments() {
		// 设置话题
		if (video.getComments() != null && video.getComments().size() > 0) {
			topicLayout.setVisibility(View.VISIBLE);
			// When comments exist, the three comment counters switch from getCommentsCount to
			// getTotalComments.
			commentNum.setText("" + video.getTotalComments());
			commentNum2.setText("" + video.getTotalComments());
			commentNum3.setText("" + video.getTotalComments());
			final List<Comment> comments = video.getComments();
			for (int i = 0; i < comments.size(); i++) {
				final Comment commentItem = comments.get(i);
				View commentView = LayoutInflater.from(this).inflate(R.layout.video_comment_list_item, null);
				CircleImageView comUserImg = (CircleImageView) commentView.findViewById(R.id.comUserImg);
				ImageLoader.getInstance().displayImage(commentItem.getUserFace(), comUserImg, Constant.IMG_OPTIONS);
				comUserImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonUtils.startActivity(VideoDetailActivity.this, OtherInfoActivity.class,
								"OTHER_USER_ID_KEY", commentItem.getUserId());
					}
				});
				TextView comUserName = (TextView) commentView.findViewById(R.id.comUserName);
				comUserName.setText(commentItem.getUserName());
				TextView comDic = (TextView) commentView.findViewById(R.id.comDic);
				comDic.setText(commentItem.getComment());
				TextView comTime = (TextView) commentView.findViewById(R.id.comTime);
				comTime.setText(StringUtils.getFormatTimeFromMillis(commentItem.getAddTime()));
				// 设置话题评论的图片
				GridViewInScroll gridView = (GridViewInScroll) commentView.findViewById(R.id.gridView);
				// The photo grid is shown only for comments that have photos; otherwise it is
				// hidden.
				if (commentItem.getPhotos() != null && commentItem.getPhotos().size() > 0) {
					GridViewAdapter mAdapter = new GridViewAdapter(this, commentItem.getPhotos());
					gridView.setAdapter(mAdapter);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// The photos are copied into an ArrayList for the intent extra, and
							// the tapped position is passed as the start index.
							ArrayList<String> urls2 = new ArrayList<String>();
							urls2.addAll(commentItem.getPhotos());
							Intent intent = new Intent(VideoDetailActivity.this, ImagePagerActivity.class);
							intent.putExtra("image_urls", urls2);
							intent.putExtra("image_index", arg2);
							startActivity(intent);
						}
					});

				} else {
					gridView.setVisibility(View.GONE);
				}
				// 话题点赞和回复
				LinearLayout videoCommentLikeBtn = (LinearLayout) commentView.findViewById(R.id.videoCommentLikeBtn);
				ImageView videoCommentLike = (ImageView) commentView.findViewById(R.id.videoCommentLike);
				TextView videoCommentLikeCount = (TextView) commentView.findViewById(R.id.videoCommentLikeCount);
				videoCommentLikeCount.setText(commentItem.getLiked());
				// The like listener is attached only to comments not yet liked, so a liked
				// comment's button does nothing.
				if (commentItem.isLiked()) {
					videoCommentLike.setImageResource(R.drawable.icon_like_small_1);
					videoCommentLikeCount.setTextColor(getResources().getColor(R.color.main_pink_color));
				} else {
					videoCommentLike.setImageResource(R.drawable.icon_like_small_0);
					videoCommentLikeCount.setTextColor(getResources().getColor(R.color.topic_count_color));
					//添加的点赞的监听
					videoCommentLikeBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							if (UserUtils.isLogin(VideoDetailActivity.this, true, "视频详情")) {
								new Thread(new Runnable() {
									public void run() {
										ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
											@Override
											public void onSuccess() {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														// The views are looked up from the tapped button
														// layout, so the icon and count must sit inside
														// videoCommentLikeBtn in the item layout.
														ImageView videoCommentLike = (ImageView) v.findViewById(R.id.videoCommentLike);
														videoCommentLike.setImageResource(R.drawable.icon_like_small_1);
														TextView videoCommentLikeCount = (TextView) v.findViewById(R.id.videoCommentLikeCount);
														int liked = StringUtils.paseInt(videoCommentLikeCount.getText().toString(), 0) + 1;
														videoCommentLikeCount.setText(""+liked);
														videoCommentLikeCount.setTextColor(getResources().getColor(R.color.main_pink_color));
													}
												});
											}

											@Override
											public void onFail(final String msg) {
												runOnUiThread(new Runnable() {
													public void run() {
														ShowMessageUtils.show(VideoDetailActivity.this, msg);
													}
												});
											};
										};
										// Comment likes send the type "comment" and take the user
										// id from UserUtils instead of userSaving.
										ServiceRequestUtils.callUpRequest(VideoDetailActivity.this, "comment",
												commentItem.getId(), UserUtils.getLoginUser(VideoDetailActivity.this).getId(), onCompleteCall);
									}
								}).start();
							}
						}
					});

				}
				LinearLayout videoCommentEditeBtn = (LinearLayout) commentView.findViewById(R.id.videoCommentEditeBtn);
				// The reply button on each comment opens the same comment screen as addComment.
				videoCommentEditeBtn.setOnClickListener(addTopicBtnClick);
				TextView videoCommentEditeCount = (TextView) commentView.findViewById(R.id.videoCommentEditeCount);
				videoCommentEditeCount.setText(""+commentItem.getReplyCount());
				topicList.addView(commentView);
			}
		} else {
			topicLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置商品模块
	 */
	public void setGoodsView(){
		// The goods card appears only when the video carries a goods item, and its heart icon
		// follows the collected flag.
		if(video.getGoods()!=null){
			goodsLayout.setVisibility(View.VISIBLE);
			// Uses the image options without a default picture, unlike the other images on this
			// page.
			ImageLoader.getInstance().displayImage(video.getGoods().getPhoto(), goodsImg,Constant.IMG_OPTIONS_NO_DEFAULT);
			goodsName.setText(video.getGoods().getName());
			goodsPrice.setText(getString(R.string.money_text, video.getGoods().getPrice()));
			if(video.getGoods().isCollected()){
				goodsCollect.setImageResource(R.drawable.good_like_1);
			}else{
				goodsCollect.setImageResource(R.drawable.good_like_0);
			}
			
		}else{
			goodsLayout.setVisibility(View.GONE);
		}
	}
	
	// 添加话题的点击实现
	View.OnClickListener addTopicBtnClick = new OnClickListener() {
		// Built when the activity object is created, but it reads video only when tapped, so it
		// always passes the current video, with its type set to "videonew".
		@Override
		public void onClick(View v) {
			Intent in = new Intent(VideoDetailActivity.this, VideoCommentActivity.class);
			video.setType("videonew");
			in.putExtra("VIDEO_KEY", video);
			CommonUtils.startSubActivity(VideoDetailActivity.this, in);
		}
	};

	@Override
	public void move(boolean isUp) {
		// Direction callback from ObservableScrollView, handled the same way as a scroll change.
		moveAction(isUp);
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// A growing offset counts as up, so scrolling from 100 to 140 hides the bars, and
		// scrolling back to 90 shows them again.
		moveAction(y > oldy);
	}

	/**
	 * 滚动监听事件
	 * 
	 * @param isUp
	 */
	public void moveAction(boolean isUp) {
		if (isUp) {
			// Each bar is changed only when it is not already in the target state, so repeated
			// scroll events do not reset visibility.
			if (tittleLayout.getVisibility() == View.VISIBLE) {
				tittleLayout.setVisibility(View.GONE);
			}
			if (buttonLayout.getVisibility() == View.VISIBLE) {
				buttonLayout.setVisibility(View.GONE);
			}
		} else {
			if (tittleLayout.getVisibility() == View.GONE) {
				tittleLayout.setVisibility(View.VISIBLE);
			}
			if (buttonLayout.getVisibility() == View.GONE) {
				buttonLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The inline player WebView is paused and its loading stopped whenever the activity leaves
		// the foreground.
		videoView.onPause();
		videoView.stopLoading();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resumes the inline player WebView paused in onPause.
		videoView.onResume();
	}
	
}
