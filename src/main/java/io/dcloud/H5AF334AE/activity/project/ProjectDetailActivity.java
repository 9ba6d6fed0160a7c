/*
 * Shows one crowdfunding project: it takes the Project passed in the launching intent, then
 * replaces it with a fresh copy fetched from the server on a worker thread. After a successful
 * fetch, updateView posts UI work to the inherited _handler. That work fills the header media, the
 * money and progress figures, the pledge cards and the comment rows. The shared project field is
 * what every click handler later sends on to sharing, video playback, pledge ordering, supporter
 * lists and comment screens. initData must run before initView, because initView reads project to
 * set the title.
 */
package io.dcloud.H5AF334AE.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.activity.show.OrderDetailActivity;
import io.dcloud.H5AF334AE.activity.show.SupportListActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.activity.video.ImagePagerActivity;
import io.dcloud.H5AF334AE.activity.video.VideoPalyActivity;
import io.dcloud.H5AF334AE.activity.video.VideoTopicActivity;
import io.dcloud.H5AF334AE.adpter.GridViewAdapter;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.model.Pledge;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.GridViewInScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectDetailActivity extends BaseActivity {

	/**
	 * Intent extra key used both to receive the project here and to pass it on to the
	 * introduction, comment and support screens.
	 */
	public static final String PROJECT_KEY = "PROJECT_KEY";
	/**
	 * Width-to-height ratio for the header image; for example, a 1080-pixel-wide display gives
	 * 1080 / 1.5 = 720 pixels of height.
	 */
	public static final float ENGINE_PIC_W_H = 1.5f;
	Project project;

	ImageView shearBtn;
	ShearUtils shearUtils;
	CommonProgressDialog progressDialog;
	ImageView detailImg;
	public int engineWidth = 0;
	public int engineHight = 0;
	LinearLayout detailMainLayout;
	TextView detailTittle;
	TextView detailCurMoney;
	TextView mubiaoJin;
	ProgressBar hotItemProcess;
	TextView detailCurPer;
	TextView detailLast;
	TextView detailDesc;
	LinearLayout detailShowBtn;

	LinearLayout detailSupperMainLayout;
	LinearLayout supperStandarList;

	LinearLayout detailSMainLayout;
	TextView commentNum;
	ImageView commentShowBtn;
	LinearLayout commentList;
	TextView supperNum;
	ImageView supperShowBtn;
	WebView videoView;
	ImageView playBtn;
	TextView pledgeSupporerBtn;

	View.OnClickListener shearBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The shared image URL is the project photo with every "small_" removed, so
			// ".../small_a.jpg" becomes ".../a.jpg".
			shearUtils.setShareContent(ProjectDetailActivity.this,
					project.getP_name(), project.getP_summary(),
					getString(R.string.url_project_detail, project.getId()),
					project.getP_photo().replace("small_", ""));
			AnalyticsUtil.crowdfundingEventShear(ProjectDetailActivity.this,
					project.getP_name());

		}
	};
	OnClickListener playBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only a non-blank video id starts the player, so projects without a video ignore taps
			// on the play icon.
			String videoId = project.getP_video();
			if (StringUtils.isNotBlank(videoId)) {
				Intent intent = new Intent(ProjectDetailActivity.this,
						VideoPalyActivity.class);
				intent.putExtra("VID_KEY", videoId);
				CommonUtils.startActivityForResult(ProjectDetailActivity.this,
						intent, 9999);
				AnalyticsUtil.crowdfundingEventVideoPaly(
						ProjectDetailActivity.this, project.getP_name());
			}

		}
	};
	/**
	 * Reuses the video topic screen for projects by wrapping the project id in a Video typed
	 * "project"; the comment header icon and each comment's edit icon share this listener.
	 */
	View.OnClickListener addTopicBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent(ProjectDetailActivity.this,
					VideoTopicActivity.class);
			Video video = new Video();
			video.setId(project.getId());
			video.setType("project");
			in.putExtra("VIDEO_KEY", video);
			CommonUtils.startSubActivity(ProjectDetailActivity.this, in);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail);
		// initData must come first: it loads project and the header size that initView and later
		// updates rely on.
		initData();
		initView();
		// Without a network only a message is shown, and the layout keeps the data carried by the
		// intent.
		if (CommonUtils.isNetworkAvailable(ProjectDetailActivity.this)) {
			loadDataFromNet();
		} else {
			ShowMessageUtils.show(this, R.string.network_is_not_ok_text);
		}
	};

	public void initData() {
		shearUtils = new ShearUtils(this);
		// The project extra is required; the following line dereferences it at once.
		project = (Project) getIntent().getSerializableExtra(PROJECT_KEY);
		project.setUrl(getString(R.string.url_project_detail, project.getId()));
		engineWidth = CommonUtils.getDisplayWidth(getWindow());
		// The height is truncated to an int, for example 1000 / 1.5 = 666.
		engineHight = (int) (engineWidth / ENGINE_PIC_W_H);
	}

	public void initView() {
		progressDialog = new CommonProgressDialog(this);
		shearBtn = (ImageView) findViewById(R.id.shearBtn);
		shearBtn.setOnClickListener(shearBtnClick);

		// 初始化 临时图片
		detailImg = (ImageView) findViewById(R.id.detailImg);
		playBtn = (ImageView) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(playBtnClick);
		videoView = (WebView) findViewById(R.id.videoView);
		// The video area is fixed at 220 dp, converted to pixels for the current density;
		// updateView sets the same height again before loading.
		videoView.getLayoutParams().height = DensityUtil.dip2px(this, 220);
		// JavaScript is enabled so that the page updateView loads into this WebView can run its
		// scripts.
		videoView.getSettings().setJavaScriptEnabled(true);

		detailMainLayout = (LinearLayout) findViewById(R.id.detailMainLayout);
		detailTittle = (TextView) findViewById(R.id.detailTittle);

		detailTittle.setText(project.getP_name());
		// 当前金额
		detailCurMoney = (TextView) findViewById(R.id.detailCurMoney);

		hotItemProcess = (ProgressBar) findViewById(R.id.hotItemProcess);
		detailCurPer = (TextView) findViewById(R.id.detailCurPer);

		detailLast = (TextView) findViewById(R.id.detailLast);

		detailDesc = (TextView) findViewById(R.id.detailDesc);

		detailShowBtn = (LinearLayout) findViewById(R.id.detailShowBtn);
		detailShowBtn.setOnClickListener(detailShowBtnClick);

		supperStandarList = (LinearLayout) findViewById(R.id.supperStandarList);

		mubiaoJin = (TextView) findViewById(R.id.mubiaoJin);

		commentNum = (TextView) findViewById(R.id.commentNum);

		commentShowBtn = (ImageView) findViewById(R.id.commentShowBtn);
		// The comment header icon opens the topic screen rather than ProjectDetailCommentActivity.
		commentShowBtn.setOnClickListener(addTopicBtnClick);

		detailSMainLayout = (LinearLayout) findViewById(R.id.detailSMainLayout);
		commentList = (LinearLayout) findViewById(R.id.commentList);
		supperNum = (TextView) findViewById(R.id.supperNum);
		supperShowBtn = (ImageView) findViewById(R.id.supperShowBtn);
		supperShowBtn.setOnClickListener(supperShowBtnClick);

		pledgeSupporerBtn = (TextView) findViewById(R.id.pledgeSupporerBtn);
		pledgeSupporerBtn.setOnClickListener(pledgeSupporerBtnAction);
	}

	View.OnClickListener detailImgClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	OnClickListener pledgeSupporerBtnAction = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProjectDetailActivity.this,
					SupportListActivity.class);
			intent.putExtra("SUPPORT_PLEDGE", project);
			CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);
			AnalyticsUtil.crowdfundingEventShowSupportList(
					ProjectDetailActivity.this, project.getP_name());
		}
	};
	View.OnClickListener detailShowBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProjectDetailActivity.this,
					ProjectDetailIntroductionActivity.class);
			intent.putExtra(PROJECT_KEY, project);
			CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);
			AnalyticsUtil.crowdfundingEventShowDetail(
					ProjectDetailActivity.this, project.getP_name());
		}
	};

	public void loadDataFromNet() {
		// The dialog is shown on the calling thread, before the worker starts.
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// checkNet is inherited; when it fails, the dialog is still dismissed through the
				// handler, so the spinner never stays up.
				if (checkNet()) {
					try {
						String url = getString(R.string.url_project);
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", project.getId());
						// The request blocks this worker thread, which is why it is kept off the
						// UI thread.
						String resultJson = BaseHttpClient.doGetRequest(url,
								params);

						// The whole Project field is replaced by the server copy when its id is
						// not blank, so every later click handler sends the parsed object rather
						// than the one from the intent. The view refreshes only in that case.
						Project result = JsonUtils.getProject(resultJson);
						if (result != null
								&& StringUtils.isNotBlank(result.getId())) {
							project = result;
							updateView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Dismissal sits in finally, so it runs after success, after a rejected
						// result and after any exception, and always on the handler's thread.
						_handler.post(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();

							}
						});

					}

				} else {
					_handler.post(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();

						}
					});
				}
			}
		}).start();
	}

	/**
	 * Sends a synchronous GET for supporters keyed by topId and ignores the returned body; it must
	 * not be called on the UI thread.
	 */
	public void getNetSupper() {
		String url = getString(R.string.url_get_supporter);
		Map<String, String> params = new HashMap<String, String>();
		params.put("topId", project.getId());
		BaseHttpClient.doGetRequest(url, params);
	}

	public void updateView() {
		// All view changes are posted to _handler because loadDataFromNet calls this from its
		// worker thread.
		_handler.post(new Runnable() {

			@Override
			public void run() {

				// The introduction is rewritten by replacing "content" with "onlyvideo" and later
				// loaded as the video page URL. The literal "false" contains no "content", so the
				// following test behaves as if it were made on the raw introduction.
				String videoHtmlDate = project.getP_introduction().replace(
						"content", "onlyvideo");
				// Three header layouts follow. An introduction of exactly "false" shows only the
				// photo. A video id without "www" shows the photo with a play button that opens
				// the native player. Any other value hides the photo and loads the rewritten
				// introduction into the WebView.
				if ("false".equals(videoHtmlDate)) {
					detailImg.setVisibility(View.VISIBLE);
					playBtn.setVisibility(View.GONE);
					detailImg.getLayoutParams().width = engineWidth;
					detailImg.getLayoutParams().height = engineHight;
					ImageLoader.getInstance().displayImage(
							project.getP_photo(), detailImg,
							Constant.IMG_OPTIONS);
				} else {

					if (!project.getP_video().contains("www")) {
						videoView.setVisibility(View.GONE);
						detailImg.setVisibility(View.VISIBLE);
						playBtn.setVisibility(View.VISIBLE);
						detailImg.getLayoutParams().width = engineWidth;
						detailImg.getLayoutParams().height = engineHight;
						ImageLoader.getInstance().displayImage(
								project.getP_photo(), detailImg,
								Constant.IMG_OPTIONS);
					} else {

						detailImg.setVisibility(View.GONE);
						playBtn.setVisibility(View.GONE);
						videoView.getLayoutParams().height = DensityUtil
								.dip2px(ProjectDetailActivity.this, 220);
						videoView.loadUrl(videoHtmlDate);

					}

				}
				detailMainLayout.setVisibility(View.VISIBLE);
				detailTittle.setText(project.getP_name());
				// 当前金额
				detailCurMoney.setText(project.getP_current_money());

				hotItemProcess = (ProgressBar) findViewById(R.id.hotItemProcess);
				// A percentage that does not parse falls back to 0, leaving the bar empty.
				hotItemProcess.setProgress(StringUtils.paseInt(
						project.getPercentage(), 0));
				detailCurPer = (TextView) findViewById(R.id.detailCurPer);
				detailCurPer.setText(getString(R.string.per_text,
						project.getPercentage()));

				mubiaoJin.setText(project.getP_total_money() + "元");
				detailLast = (TextView) findViewById(R.id.detailLast);
				detailLast.setText(project.getLastDay());

				detailDesc = (TextView) findViewById(R.id.detailDesc);
				detailDesc.setText(project.getP_summary());

				// This assignment must happen before updateSupperStandarListDate below, which sets
				// this layout's visibility without looking it up itself.
				detailSupperMainLayout = (LinearLayout) findViewById(R.id.detailSupperMainLayout);
				commentNum = (TextView) findViewById(R.id.commentNum);
				commentNum.setText(project.getTotalComments());

				supperNum = (TextView) findViewById(R.id.supperNum);
				supperNum.setText(project.getP_supporters());

				// Runs inline, because this code is already on the handler thread.
				updateSupperStandarListDate();

				// This call posts another runnable, so the comment rows are built after the
				// current update has finished.
				updateCommentsListView();
				AnalyticsUtil.crowdfundingEventCrowdfundingItem(
						ProjectDetailActivity.this, project.getP_name());

			}
		});

	}

	public void updateCommentsListView() {
		_handler.post(new Runnable() {

			@Override
			public void run() {
				// A null or empty comment list hides the whole comment section.
				if (project.getComments() != null
						&& project.getComments().size() > 0) {
					detailSMainLayout.setVisibility(View.VISIBLE);
					commentNum.setText(project.getTotalComments() + "");
					// 添加评论
					List<Comment> comments = project.getComments();
					for (int i = 0; i < comments.size(); i++) {
						// The variable is final so that the avatar and photo-grid listeners
						// created in this iteration keep the comment they were built for.
						final Comment commentItem = comments.get(i);
						View commentView = LayoutInflater.from(
								ProjectDetailActivity.this).inflate(
								R.layout.video_topic_list_item, null);
						CircleImageView comUserImg = (CircleImageView) commentView
								.findViewById(R.id.comUserImg);
						ImageLoader.getInstance().displayImage(
								commentItem.getUserFace(), comUserImg,
								Constant.IMG_OPTIONS);

						// Tapping an avatar opens that commenter's profile by user id.
						comUserImg.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent in = new Intent(
										ProjectDetailActivity.this,
										OtherInfoActivity.class);
								in.putExtra("OTHER_USER_ID_KEY",
										commentItem.getUserId());
								CommonUtils.startSubActivity(
										ProjectDetailActivity.this, in);

							}
						});

						TextView comUserName = (TextView) commentView
								.findViewById(R.id.comUserName);
						comUserName.setText(commentItem.getUserName());

						TextView comDic = (TextView) commentView
								.findViewById(R.id.comDic);
						// 去掉评论中的链接标签
						String comDicText = commentItem.getComment()
								.replaceAll("\\<[^>]*\\\">|</a>", "");
						comDic.setText(comDicText);

						TextView comTime = (TextView) commentView
								.findViewById(R.id.comTime);
						comTime.setText(commentItem.getAddTime());

						// 显示留言图片
						GridViewInScroll gridView = (GridViewInScroll) commentView
								.findViewById(R.id.gridView);
						// Comments without photos hide the grid instead of leaving an empty
						// adapter in place.
						if (commentItem.getPhotos() != null
								&& commentItem.getPhotos().size() > 0) {
							GridViewAdapter mAdapter = new GridViewAdapter(
									ProjectDetailActivity.this, commentItem
											.getPhotos());
							gridView.setAdapter(mAdapter);
							gridView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// The full photo list is copied into an ArrayList for the
									// intent extra, and the tapped position becomes the pager's
									// starting index.
									ArrayList<String> urls = new ArrayList<String>();
									urls.addAll(commentItem.getPhotos());
									Intent intent = new Intent(
											ProjectDetailActivity.this,
											ImagePagerActivity.class);
									intent.putExtra(
											"image_urls",
											urls);
									intent.putExtra(
											"image_index",
											arg2);
									startActivity(intent);
								}
							});
						} else {
							gridView.setVisibility(View.GONE);

						}

						ImageView videoCommentLike = (ImageView) commentView
								.findViewById(R.id.videoCommentLike);

						// The like icon is wired by the inherited showTopicLike, using this
						// comment's id and a label for this screen.
						showTopicLike(videoCommentLike, commentItem.getId(), "项目详情");

						ImageView videoCommentEdite = (ImageView) commentView
								.findViewById(R.id.videoCommentEdite);
						videoCommentEdite
								.setOnClickListener(addTopicBtnClick);
						commentList.addView(commentView);

					}
				} else {
					detailSMainLayout.setVisibility(View.GONE);
				}

			}
		});

	}

	/**
	 * The section is made visible before the checks, so it shows even when there are no pledges.
	 * The section layout must already be assigned by updateView.
	 */
	public void updateSupperStandarListDate() {
		detailSupperMainLayout.setVisibility(View.VISIBLE);

		if (project == null || project.getPledges() == null
				|| project.getPledges().size() <= 0) {
			return;
		}
		LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels; only cards after the first get this 20-pixel top gap, because the
		// first uses params1.
		params2.setMargins(0, 20, 0, 0);
		// Old cards are cleared first, so calling this again rebuilds the list instead of adding
		// duplicates.
		supperStandarList.removeAllViews();
		for (int i = 0; i < project.getPledges().size(); i++) {
			Pledge pledge = project.getPledges().get(i);
			View pledgeView = LayoutInflater.from(ProjectDetailActivity.this)
					.inflate(R.layout.project_detail_pledge, null);
			// 支持金额
			TextView pledgePrice = (TextView) pledgeView
					.findViewById(R.id.pledgePrice);
			// Every ".00" in the formatted text is dropped, so a price of "50.00" is shown as 50
			// while "50.50" is unchanged.
			pledgePrice.setText(getString(R.string.supporer_money_text,
					pledge.getPrice()).replace(".00", ""));

			TextView pledgeQuantity = (TextView) pledgeView
					.findViewById(R.id.pledgeQuantity);
			// A quantity of "0" shows the unlimited text; any other value is shown as the
			// remaining count.
			if ("0".equals(pledge.getQuantity())) {
				pledgeQuantity
						.setText(getString(R.string.supporer_num_no_limit_text));

			} else {
				pledgeQuantity.setText(getString(
						R.string.supporer_last_text, pledge.getQuantity()));

			}

			TextView pledgeDesc = (TextView) pledgeView
					.findViewById(R.id.pledgeDesc);
			String pledgeDescString = pledge.getTittle();
			// A blank title falls back to the pledge introduction.
			if (StringUtils.isBlank(pledgeDescString)) {
				pledgeDescString = pledge.getIntroduction();
			}
			pledgeDesc.setText(pledgeDescString);

			ImageView pledgeImg = (ImageView) pledgeView
					.findViewById(R.id.pledgeImg);
			ImageLoader.getInstance().displayImage(pledge.getPhoto(),
					pledgeImg, Constant.IMG_OPTIONS_NO_DEFAULT);

			// 回报
			TextView pledgeShippingDays = (TextView) pledgeView
					.findViewById(R.id.pledgeShippingDays);
			pledgeShippingDays.setText(getString(R.string.shipping_days_text,
					pledge.getShipping_days()));
			// 支持人数

			TextView pledgeSupporeredNum = (TextView) pledgeView
					.findViewById(R.id.pledgeSupporeredNum);
			pledgeSupporeredNum.setText(pledge.getBuy_amount());
			// 支持按钮
			final int supporerPosition = i;
			TextView pledgeSupporerBtn = (TextView) pledgeView
					.findViewById(R.id.pledgeSupporerBtn);
			// A pledge can be supported only while the days left parse above zero, with 0 as the
			// fallback. Otherwise the button gets no listener and a grey background.
			if (StringUtils.paseInt(project.getLastDay(), 0) > 0) {
				pledgeSupporerBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProjectDetailActivity.this,
								OrderDetailActivity.class);
						// The chosen index is stored on the shared project itself, which is then
						// sent whole to the order screen. The same index is read back for the
						// analytics title.
						project.setSelectPledgeIndex(supporerPosition);
						intent.putExtra("SUPPORT_PLEDGE",
								project);
						CommonUtils.startSubActivity(
								ProjectDetailActivity.this, intent);
						AnalyticsUtil
								.crowdfundingEventSupportItem(
										ProjectDetailActivity.this,
										project.getP_name(),
										project.getPledges()
												.get(supporerPosition)
												.getTittle());
					}
				});
			} else {
				pledgeSupporerBtn.setBackgroundResource(R.color.dark6);
			}

			// Only the first card uses params1, the layout without a top margin.
			if (i == 0) {
				supperStandarList.addView(pledgeView, params1);
			} else {
				supperStandarList.addView(pledgeView, params2);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the WebView and stopping any load keeps the embedded video page from running
		// while the screen is hidden; onResume undoes the pause.
		videoView.onPause();
		videoView.stopLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
		videoView.onResume();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The user logged in through the like's gate is read again.
		if (889 == requestCode && 778 == resultCode) {
			// On a matching request and result code, the inherited user store is re-read so that
			// savingUser reflects the current login before the base class handles the result.
			userSaving.read();
			savingUser = userSaving.getUser();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the project comment screen with the current project.
	 */
	View.OnClickListener addCommentBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProjectDetailActivity.this,
					ProjectDetailCommentActivity.class);
			intent.putExtra(PROJECT_KEY, project);
			CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);
		}
	};
	/**
	 * Opens the supporter screen with the current project; it is bound to the supporter icon in
	 * initView.
	 */
	View.OnClickListener supperShowBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProjectDetailActivity.this,
					ProjectDetailSupportActivity.class);
			intent.putExtra(PROJECT_KEY, project);
			CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);

		}
	};

}
