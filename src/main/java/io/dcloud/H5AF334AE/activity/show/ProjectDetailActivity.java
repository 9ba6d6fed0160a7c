/*
 * Shows one funding project's details. onCreate reads the Project passed in the intent under
 * PROJECT_KEY, builds its detail URL, binds the views and sets up sharing with that URL, then
 * fetches fresh data on a background thread. That thread loads the project, then its comments,
 * then its supporters, and each view change is posted to _handler so it runs on the UI thread. The
 * progress dialog is dismissed in a finally block however the thread ends. Click listeners open
 * web pages or sub-activities, passing the project's id or the whole project.
 */
package io.dcloud.H5AF334AE.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.ProjectDetailSupporterAdapter;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.model.Pledge;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.Supporter;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 项目详情
 */
public class ProjectDetailActivity extends BaseActivity
{
	/**
	 * Intent extra key under which callers pass the serialized Project; this activity uses the
	 * same key to pass the project on to the comment and supporter screens.
	 */
	public static final String PROJECT_KEY = "PROJECT_KEY";

	ShearUtils shearUtils;

	/**
	 * Starts as the intent's Project and is replaced by the fetched one when parsing succeeds. The
	 * worker thread writes it, and posted runnables and click listeners read it.
	 */
	Project project;

	// 分享按钮
	ImageView shearBtn;

	WebView videoView;
	ImageView detailImg;
	TextView detailTittle;
	TextView detailCurMoney;
	TextView detailTarMoney;
	ProgressBar hotItemProcess;
	TextView detailCurPer;
	TextView detailLast;
	TextView detailDesc;
	ImageView detailShowBtn;
	LinearLayout supperStandarList;
	TextView commentNum;
	ImageView commentShowBtn;
	LinearLayout commentList;
	TextView addCommentBtn;
	TextView supperNum;
	ImageView supperShowBtn;
	GridView supportList;

	/**
	 * Holds supporterData and supporters; updateSupportersListView refills supporterData in place
	 * and hands over each new supporters list with setSupporters.
	 */
	ProjectDetailSupporterAdapter supperAdapter;

	/**
	 * Replaced as a whole by getNetComment; the posted preview runnable reads whichever list the
	 * field holds when it runs.
	 */
	List<Comment> comments = new ArrayList<Comment>();

	CommonProgressDialog progressDialog;

	List<Supporter> supporters = new ArrayList<Supporter>();

	// 适配器数据源
	List<Map<String, String>> supporterData = new ArrayList<Map<String, String>>();

	TextView pledgeSupporerBtn;

	// 图片宽高比
	public static final float ENGINE_PIC_W_H = 1.34f;
	/**
	 * Screen width in pixels and the height derived from ENGINE_PIC_W_H, used to size the cover
	 * image. For example, a width of 1080 gives 1080 / 1.34 = 805.97, which is truncated to 805.
	 */
	public int engineWidth = 0;
	public int engineHight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_project_detail);
		// initData must run before initView, because initView sets the title from project and
		// attaches supperAdapter, and both are created in initData. The sharing setup also needs
		// the URL that initData sets.
		initData();
		initView();
		shearUtils.configPlatforms(ProjectDetailActivity.this, project.getUrl());
		loadDataFromNet();

	}

	public void initData()
	{

		shearUtils = new ShearUtils();

		// Expects the caller to have put a Project under PROJECT_KEY. Its URL is then built from
		// the id by formatting the url_project_detail string resource.
		project = (Project) getIntent().getSerializableExtra(PROJECT_KEY);
		project.setUrl(getString(R.string.url_project_detail, project.getId()));

		engineWidth = CommonUtils.getDisplayWidth(getWindow());
		engineHight = (int) (engineWidth / ENGINE_PIC_W_H);

		supperAdapter = new ProjectDetailSupporterAdapter(this, supporterData, supporters);

	}

	public void initView()
	{

		progressDialog = new CommonProgressDialog(this);

		shearBtn = (ImageView) findViewById(R.id.shearBtn);
		shearBtn.setOnClickListener(shearBtnClick);
		detailImg = (ImageView) findViewById(R.id.detailImg);

		videoView = (WebView) findViewById(R.id.videoView);
		// JavaScript is turned on so that HTML which updateView loads into this view can run its
		// scripts.
		videoView.getSettings().setJavaScriptEnabled(true);// 可用JS

		detailTittle = (TextView) findViewById(R.id.detailTittle);
		detailTittle.setText(project.getP_name());
		detailCurMoney = (TextView) findViewById(R.id.detailCurMoney);
		detailTarMoney = (TextView) findViewById(R.id.detailTarMoney);
		hotItemProcess = (ProgressBar) findViewById(R.id.hotItemProcess);
		detailCurPer = (TextView) findViewById(R.id.detailCurPer);
		detailLast = (TextView) findViewById(R.id.detailLast);
		detailDesc = (TextView) findViewById(R.id.detailDesc);
		detailShowBtn = (ImageView) findViewById(R.id.detailShowBtn);
		detailShowBtn.setOnClickListener(detailShowBtnClick);
		supperStandarList = (LinearLayout) findViewById(R.id.supperStandarList);
		commentNum = (TextView) findViewById(R.id.commentNum);
		commentShowBtn = (ImageView) findViewById(R.id.commentShowBtn);
		commentShowBtn.setOnClickListener(commentShowBtnClick);
		commentList = (LinearLayout) findViewById(R.id.commentList);
		addCommentBtn = (TextView) findViewById(R.id.addCommentBtn);
		addCommentBtn.setOnClickListener(addCommentBtnClick);

		supperNum = (TextView) findViewById(R.id.supperNum);
		supperShowBtn = (ImageView) findViewById(R.id.supperShowBtn);
		supperShowBtn.setOnClickListener(supperShowBtnClick);
		supportList = (GridView) findViewById(R.id.supportList);
		supportList.setAdapter(supperAdapter);

		// GridView 不获取焦点
		supportList.setFocusable(false);
		pledgeSupporerBtn = (TextView) findViewById(R.id.pledgeSupporerBtn);
		pledgeSupporerBtn.setOnClickListener(pledgeSupporerBtnAction);

	}

	public void loadDataFromNet()
	{

		// Shown on the UI thread before the worker starts; the finally block posts the dismissal
		// back, so the dialog closes after success, after an early return or after an exception.
		progressDialog.show();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				try
				{
					// With no network the thread returns at once, and the finally block still
					// dismisses the dialog.
					if (!checkNet())
					{
						return;
					}

					String url = getString(R.string.url_project);
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", project.getId());
					String resultJson = BaseHttpClient.doGetRequest(url, params);

					// If parsing yields null, the intent's project is kept and the views keep
					// their initial values. Comments and supporters are still loaded as long as
					// that project has a non-blank id.
					Project result = JsonUtils.getProject(resultJson);
					if (result != null)
					{
						project = result;
						updateView();
					}

					if (project != null && StringUtils.isNotBlank(project.getId()))
					{
						// These two requests run one after the other on this same worker thread,
						// after the project request, and each one posts its own UI update.
						getNetComment();
						getNetSupper();
					}

				}
				catch (Exception e)
				{
					// Any failure, including one in the comment or supporter request, skips the
					// remaining steps and is only printed.
					e.printStackTrace();
				}
				finally
				{
					_handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							progressDialog.dismiss();
						}
					});
				}

			}
		}).start();
	}

	public void getNetComment()
	{

		String url = getString(R.string.url_get_comments);
		Map<String, String> params = new HashMap<String, String>();
		params.put("topId", project.getId());
		params.put("type", "project");
		// Only the first page of comments is requested.
		params.put("page", "1");
		String resultJson = BaseHttpClient.doGetRequest(url, params);
		comments = JsonUtils.getComments(resultJson);

		updateCommentsListView();
	}

	public void getNetSupper()
	{

		String url = getString(R.string.url_get_supporter);
		Map<String, String> params = new HashMap<String, String>();
		params.put("topId", project.getId());

		String resultJson = BaseHttpClient.doGetRequest(url, params);
		// Replaces the field's reference; updateSupportersListView copies from it inside its
		// posted runnable.
		supporters = JsonUtils.getSupporters(resultJson);

		updateSupportersListView();

	}

	// 更新控件
	public void updateView()
	{
		// Posted to _handler because loadDataFromNet calls this method from the worker thread.
		_handler.post(new Runnable()
		{

			@Override
			public void run()
			{

				String videoHtmlDate = project.getP_video();

				// A video value of the exact string "false" means there is no video. The full-size
				// photo is shown instead: "small_" is removed from the photo URL and the image is
				// sized engineWidth by engineHight.
				if ("false".equals(videoHtmlDate))
				{
					detailImg.setVisibility(ImageView.VISIBLE);
					detailImg.getLayoutParams().width = engineWidth;
					detailImg.getLayoutParams().height = engineHight;
					ImageLoader.getInstance().displayImage(project.getP_photo().replace("small_", ""), detailImg, Constant.IMG_OPTIONS);
				}
				else
				{
					detailImg.setVisibility(ImageView.GONE);
					// With a video, the image is hidden and the web view gets a fixed height of
					// 200 dp, converted to pixels.
					videoView.getLayoutParams().height = DensityUtil.dip2px(ProjectDetailActivity.this, 200.0f);
					// A value without "www" is wrapped between two constant HTML fragments. A
					// value that contains "www" is loaded unchanged as HTML.
					if (!project.getP_video().contains("www"))
					{
						videoHtmlDate = Constant.YOUKU_PLAY_HTML_1 + project.getP_video() + Constant.YOUKU_PLAY_HTML_2;
					}
					videoView.loadData(videoHtmlDate, "text/html", "utf-8");
				}

				detailTittle.setText(project.getP_name());
				detailCurMoney.setText(getString(R.string.money_text, project.getP_current_money()));
				detailTarMoney = (TextView) findViewById(R.id.detailTarMoney);
				detailTarMoney.setText(getString(R.string.tar_money_text, project.getP_total_money()));
				hotItemProcess = (ProgressBar) findViewById(R.id.hotItemProcess);
				// The percentage string is parsed to an int for the progress bar, with 0 as the
				// fallback; the text label shows the raw string.
				hotItemProcess.setProgress(StringUtils.paseInt(project.getPercentage(), 0));
				detailCurPer = (TextView) findViewById(R.id.detailCurPer);
				detailCurPer.setText(getString(R.string.per_text, project.getPercentage()));
				detailLast = (TextView) findViewById(R.id.detailLast);
				detailLast.setText(getString(R.string.last_day_text, project.getLastDay()));
				detailDesc = (TextView) findViewById(R.id.detailDesc);
				detailDesc.setText(project.getP_summary());
				commentNum = (TextView) findViewById(R.id.commentNum);
				commentNum.setText(project.getP_comments());
				supperNum = (TextView) findViewById(R.id.supperNum);
				supperNum.setText(project.getP_supporters());

				// Runs inside this posted runnable, so the pledge rows are also built on the UI
				// thread.
				updateSupperStandarListDate();
			}
		});
	}

	// 显示评论
	public void updateCommentsListView()
	{

		_handler.post(new Runnable()
		{

			@Override
			public void run()
			{

				// A null or empty list returns without changes, so any comments already shown stay
				// in place.
				if (comments != null && comments.size() > 0)
				{
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp1.setMargins(0, 0, 0, 2);
					commentList.removeAllViews();

					// Previews at most three comments. For example, 5 comments show the first 3,
					// and 2 comments show both.
					int size = comments.size() > 3 ? 3 : comments.size();
					for (int i = 0; i < size; i++)
					{
						Comment comment = comments.get(i);

						View commentView = LayoutInflater.from(ProjectDetailActivity.this)
								.inflate(R.layout.project_detail_comment, null);

						TextView comUserName = (TextView) commentView.findViewById(R.id.comUserName);
						comUserName.setText(comment.getUserName());

						TextView comDic = (TextView) commentView.findViewById(R.id.comDic);
						// The lazy pattern removes each span from "<" to the next `">`, and each
						// "</a>", which keeps the link text. For example, `<a href="x">Bob</a> hi`
						// becomes "Bob hi".
						comDic.setText(comment.getComment().replaceAll("\\<.*?\">|</a>", ""));

						TextView comTime = (TextView) commentView.findViewById(R.id.comTime);
						comTime.setText(StringUtils.getFormatTimeFromMillis(comment.getAddTime()));

						CircleImageView comUserImg = (CircleImageView) commentView
								.findViewById(R.id.comUserImg);
						ImageLoader.getInstance().displayImage(comment.getUserFace(), comUserImg,
								Constant.IMG_OPTIONS);

						commentList.addView(commentView, lp1);
					}
				}
			}
		});

	}

	// 显示支持者
	public void updateSupportersListView()
	{

		_handler.post(new Runnable()
		{
			public void run()
			{
				// A null or empty result leaves the grid showing its previous data.
				if (supporters != null && supporters.size() > 0)
				{
					// Cleared and refilled in place rather than replaced, because the adapter
					// holds this same list instance.
					supporterData.clear();
					for (int i = 0; i < supporters.size(); i++)
					{
						Supporter supporter = supporters.get(i);
						Map<String, String> map = new HashMap<String, String>();
						// Maps the adapter's first key to the supporter's total, with a "￥" prefix
						// and ".00" removed. For example, "150.00" becomes "￥150", while "150.50"
						// stays "￥150.50".
						map.put(ProjectDetailSupporterAdapter.from[0], "￥"
								+ supporter.getAllorderPrice().replace(".00", ""));

						supporterData.add(map);
					}
					supperAdapter.setSupporters(supporters);
					supperAdapter.notifyDataSetChanged();

				}
			}
		});
	}

	// 显示等级
	public void updateSupperStandarListDate()
	{

		// Returns without touching the list when there are no pledges, so rows from an earlier
		// call stay in place.
		if (project == null || project.getPledges() == null || project.getPledges().size() <= 0)
		{
			return;
		}
		// 添加
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, 20, 0, 0);
		// The list is rebuilt from scratch on each call, so repeated updates do not duplicate
		// rows.
		supperStandarList.removeAllViews();
		for (int i = 0; i < project.getPledges().size(); i++)
		{
			final Pledge pledge = (Pledge) project.getPledges().get(i);
			View pledgeView = LayoutInflater.from(this).inflate(R.layout.project_detail_pledge, null);

			// 价格
			TextView pledgePrice = (TextView) pledgeView.findViewById(R.id.pledgePrice);
			// The ".00" is removed after formatting, so a whole-number price shows without
			// decimals.
			pledgePrice.setText(getString(R.string.supporer_money_text, pledge.getPrice())
					.replace(".00", ""));

			// 限制
			TextView pledgeQuantity = (TextView) pledgeView.findViewById(R.id.pledgeQuantity);
			// A quantity of "0" shows the no-limit text; any other value is shown as the remaining
			// count.
			if ("0".equals(pledge.getQuantity()))
			{
				pledgeQuantity.setText(getString(R.string.supporer_num_no_limit_text));
			}
			else
			{
				pledgeQuantity.setText(getString(R.string.supporer_last_text, pledge.getQuantity()));
			}

			// 描述
			TextView pledgeDesc = (TextView) pledgeView.findViewById(R.id.pledgeDesc);
			pledgeDesc.setText(pledge.getIntroduction());

			// 图片
			final ImageView pledgeImg = (ImageView) pledgeView.findViewById(R.id.pledgeImg);
			ImageLoader.getInstance().displayImage(pledge.getPhoto(), pledgeImg,
					Constant.IMG_OPTIONS_NO_DEFAULT);

			// 配送天数
			TextView pledgeShippingDays = (TextView) pledgeView.findViewById(R.id.pledgeShippingDays);
			pledgeShippingDays.setText(getString(R.string.shipping_days_text,
					pledge.getShipping_days()));

			// 支持者
			TextView pledgeSupporeredNum = (TextView) pledgeView
					.findViewById(R.id.pledgeSupporeredNum);
			pledgeSupporeredNum.setText(pledge.getBuy_amount());

			// Copied into a final local so each row's listener opens the order page for its own
			// pledge.
			final int pledgeId = pledge.getId();

			// 支持按钮
			TextView pledgeSupporerBtn = (TextView) pledgeView.findViewById(R.id.pledgeSupporerBtn);
			pledgeSupporerBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					String url = getString(R.string.url_order_create, pledgeId);
					Intent intent = new Intent(ProjectDetailActivity.this, WebViewActivity.class);
					intent.putExtra("OBJECT_KEY", url);
					intent.putExtra("PAGE_KEY", 0);

					CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);
				}
			});
			// The first row is added with no margin, and each later row gets a 20 px top margin
			// that separates it from the row above.
			if (i == 0)
			{
				supperStandarList.addView(pledgeView, lp1);
			}
			else
			{
				supperStandarList.addView(pledgeView, lp2);
			}

		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The web view is paused and resumed together with the activity, so its content follows
		// the screen's lifecycle.
		videoView.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		videoView.onResume();
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("", "#### ssoHandler.authorizeCallBack11111");
		String result = "null";
		try
		{
			// The extras are only logged. If data or its extras is null, the exception is
			// swallowed and result stays "null".
			Bundle b = data.getExtras();
			Set<String> keys = b.keySet();

			if (keys.size() > 0)
				result = "result size:" + keys.size();

			for (String key : keys)
			{
				Log.d("TestData", "Result:" + key);
			}

		}
		catch (Exception e)
		{

		}

		Log.d("TestData", "onActivityResult   " + requestCode + "   " + resultCode + "   " + result);

		// Looks up the SSO handler registered for this request code in the share configuration. If
		// one exists, the result is forwarded so its sign-in flow can complete.
		UMSsoHandler ssoHandler = shearUtils.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			Log.d("", "#### ssoHandler.authorizeCallBack");
		}
	}

	// 分享按钮
	View.OnClickListener shearBtnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Share content is set just before the panel opens, using the project as it is at
			// click time. Once the fetch has replaced the project, the fetched name, summary and
			// photo are shared.
			shearUtils.setShareContent(ProjectDetailActivity.this, project.getP_name(),
					project.getP_summary(),
					getString(R.string.url_project_detail, project.getId()),
					project.getP_photo().replace("small_", ""));

			shearUtils.openShare(ProjectDetailActivity.this);
		}
	};

	View.OnClickListener detailImgClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
		}
	};

	View.OnClickListener pledgeSupporerBtnAction = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Opens this project's pledge page in WebViewActivity, passing the URL under
			// OBJECT_KEY and 0 under PAGE_KEY, the same way the pledge rows pass the order URL.
			String url = getString(R.string.url_pledges, project.getId());
			Intent intent = new Intent(ProjectDetailActivity.this, WebViewActivity.class);
			intent.putExtra("OBJECT_KEY", url);
			intent.putExtra("PAGE_KEY", 0);

			CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);
		}
	};

	// 简介
	View.OnClickListener detailShowBtnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(ProjectDetailActivity.this,
					ProjectDetailIntroductionActivity.class);
			// Passes the project's introduction HTML under HTML_KEY for the introduction screen to
			// display.
			intent.putExtra("HTML_KEY", project.getP_introduction());

			CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);
		}
	};

	// 评论详情
	View.OnClickListener commentShowBtnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(ProjectDetailActivity.this,
					ProjectDetailCommentActivity.class);
			// Passes the whole current project, which is the fetched one once loading has
			// succeeded.
			intent.putExtra(PROJECT_KEY, project);

			CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);
		}
	};

	// 添加评论
	View.OnClickListener addCommentBtnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(ProjectDetailActivity.this,
					ProjectDetailCommentActivity.class);
			// Opens the same comment activity, with the same extra, as the comment detail button.
			intent.putExtra(PROJECT_KEY, project);

			CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);
		}
	};

	// 支持者详情
	View.OnClickListener supperShowBtnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(ProjectDetailActivity.this,
					ProjectDetailSupportActivity.class);
			// Passes the whole project under PROJECT_KEY, so the supporter screen gets the same
			// serialized object the other sub-screens receive.
			intent.putExtra(PROJECT_KEY, project);

			CommonUtils.startSubActivity(ProjectDetailActivity.this, intent);
		}
	};

}
