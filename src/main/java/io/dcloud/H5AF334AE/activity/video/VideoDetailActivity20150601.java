/*
 * Shows one video's details. The Video passed in through the intent is shown first, then replaced
 * by a fuller copy fetched from the network. onCreate reads that Video, binds views and listeners,
 * and starts a background load that parses the response into the video field and posts updateView
 * to fill the header media, category, related project, recommendations and comments. The video
 * field is shared by the loader thread, the posted UI runnables and every click listener, which
 * read whatever object it holds at click time. Like state for the video and each comment comes
 * from the saved user's pipe-separated id strings, and a successful video like appends to that
 * string and saves it.
 */
package io.dcloud.H5AF334AE.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.adpter.GridViewAdapter;
import io.dcloud.H5AF334AE.model.Comment;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情
 */
public class VideoDetailActivity20150601 extends BaseActivity{
    
	/**
	 * Width-to-height ratio for the header image: on a 1080 px wide display the header is 1080 /
	 * 1.8 = 600 px tall.
	 */
	public static final float ENGINE_PIC_W_H = 1.8f;
	
	/**
	 * Width-to-height ratio for the small thumbnails: with littlePicHight 270 each thumbnail is
	 * 270 * 1.4 = 378 px wide.
	 */
	public static final float ENGINE_PIC_W_H_2 = 1.4f;
	
    /**
     * Intent extra key for an incoming Video. It is also used to open a recommended video in a new
     * instance of this activity, and to open the introduction screen.
     */
    public static final String VIDEO_KEY = "video_KEY";

//    ------------------------ 顶部图片 ----------------------------
    ImageView shearBtn;
    ImageView playBtn;
    ImageView detailImg;
    WebView videoView;
    
    /**
     * Header image size in pixels. Both stay 0 until initData measures the display.
     */
    public int engineWidth = 0,engineHight = 0;
    
    /**
     * Fixed pixel height for the related-project and recommendation thumbnails; it is not
     * converted from dp.
     */
    public int littlePicHight = 270;

//    ------------------------ 标题和简介 -----------------------------
    
    TextView detailTittle;
    TextView detailAuthor;
    TextView detailCategory;
    TextView detailDesc;
    LinearLayout detailShowBtn;
    
//    ------------------------ 相关商品 ---------------------------------
    
    LinearLayout relatedProductsLayout;
    LinearLayout relatedProducts;
    ImageView detailItemImg;
    TextView detailItemTittle;
    TextView detailCurMoney;
    ProgressBar hotItemProcess;
    TextView detailLast;
    
//   ---------------------  专题讨论 ----------------------------------
    LinearLayout topicLayout;
    LinearLayout topicList;
    TextView commentNum;
    ImageView commentShow;
    
    EditText addTopicBtn;
    
//   -------------------- 可能感兴趣的 --------------------------------
    LinearLayout mayBeInterestedLayout;
    LinearLayout mayBeInterestedList;
    
//   ------------------  喜欢按钮 -----------------------------------------
    ImageView likeBtn;
     
//   ------------------ 用户实体和工具类 -----------------------------------
    Video  video;
    ShearUtils shearUtils;
	/**
	 * Created in initView, shown when loading starts and dismissed in the loader's finally block.
	 */
	CommonProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView reads the video title. initView must
        // run before loadDataFromNet, which shows the dialog that initView creates.
        setContentView(R.layout.activity_video_detail);
        initData();
        initView();
        loadDataFromNet();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Runs every time the activity becomes visible, so likes made on other screens are picked
    	// up. Wrapping both sides in "|" matches whole ids only: "|3|15|" contains "|15|" but not
    	// "|1|". Only the liked icon is ever set here.
    	userSaving.read();
		savingUser = userSaving.getUser();
		if(("|" + savingUser.getVideoLike() + "|").contains("|" + video.getId() + "|")){
			likeBtn.setImageResource(R.drawable.icon_like_1);
		}
    }
   
    /**
     * 初始化数据
     */
    public void initData(){
        shearUtils = new ShearUtils(this);
    	// The activity depends on this extra; every later step reads video.
    	video = (Video) getIntent().getSerializableExtra(VIDEO_KEY);
    	
    	//设置视频的分享的 URL
    	video.setUrl(getString(R.string.url_store_detail,video.getId()));
    	
    	// For example, a width of 720 px gives a height of (int)(720 / 1.8) = 400 px.
    	engineWidth = CommonUtils.getDisplayWidth(getWindow());
    	engineHight = (int) (engineWidth / ENGINE_PIC_W_H);
    }
    
    /**
     * 初始化控件
     */
    public void initView(){
    	progressDialog = new CommonProgressDialog(this);
    	
        shearBtn = (ImageView) findViewById(R.id.shearBtn);
        shearBtn.setOnClickListener(shearBtnClick);
        
        detailImg = (ImageView) findViewById(R.id.detailImg);
        
        playBtn = (ImageView) findViewById(R.id.playBtn);
        playBtn.setOnClickListener(playBtnClick);
        
        videoView = (WebView) findViewById(R.id.videoView);
        // JavaScript is turned on because updateView may load the video page straight into this
        // WebView.
        videoView.getSettings().setJavaScriptEnabled(true);
        
        detailTittle = (TextView) findViewById(R.id.detailTittle);
        // The title is set from the intent copy so it shows before the network load finishes;
        // updateView sets it again from the fetched copy.
        detailTittle.setText(video.getVideoTitle());
        
        detailAuthor = (TextView) findViewById(R.id.detailAuthor);
        detailCategory = (TextView) findViewById(R.id.detailCategory);
        
        detailDesc = (TextView) findViewById(R.id.detailDesc);
        
        detailShowBtn = (LinearLayout) findViewById(R.id.detailShowBtn);
        detailShowBtn.setOnClickListener(detailShowBtnClick);
        
        relatedProductsLayout = (LinearLayout) findViewById(R.id.related_products_layout);
        relatedProducts = (LinearLayout) findViewById(R.id.relatedProducts);
        relatedProducts.setOnClickListener(relatedProductsClick);
        detailItemImg = (ImageView) findViewById(R.id.detailItemImg);
        detailItemTittle = (TextView) findViewById(R.id.detailItemTittle);
        detailCurMoney = (TextView) findViewById(R.id.detailCurMoney);
        hotItemProcess = (ProgressBar) findViewById(R.id.hotItemProcess);
        detailLast = (TextView) findViewById(R.id.detailLast);
        
        topicLayout = (LinearLayout) findViewById(R.id.topic_layout);
        topicList = (LinearLayout) findViewById(R.id.topicList);
        commentNum = (TextView) findViewById(R.id.commentNum);
        commentShow = (ImageView) findViewById(R.id.commentShow);
        // Tapping the comment icon, the comment input or any comment's edit icon opens the same
        // comment screen.
        commentShow.setOnClickListener(addTopicBtnClick);
        
        mayBeInterestedLayout = (LinearLayout) findViewById(R.id.may_be_interested_layout);
        mayBeInterestedList = (LinearLayout) findViewById(R.id.mayBeInterestedList);
        
        addTopicBtn = (EditText) findViewById(R.id.addTopic);
        addTopicBtn.setOnClickListener(addTopicBtnClick);
        
        likeBtn = (ImageView) findViewById(R.id.likeBtn);
        likeBtn.setOnClickListener(likeBtnClick);
        
        
    }
    
    /**
     * 从网络加载数据
     */
    public void loadDataFromNet(){
    	// The dialog is shown on the UI thread before the worker starts, so the dismiss in finally
    	// always has something to close.
    	progressDialog.show();
    	// Network calls run on a separate thread, since Android rejects network access on the main
    	// thread.
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			// 判断网络连接
    				try {
    					// Returning early still runs the finally block, so the dialog is dismissed
    					// even when the network check fails.
    					if (!checkNet()) return;
    					String url = getString(R.string.url_store_detail_2);
    					Map<String, String> params = new HashMap<String, String>();
    					params.put("id", video.getId());
    					// 执行获取网络数据的JSON
    					String resultJson = BaseHttpClient.doGetRequest(url, params);
    					// 解析视频详情
    					video = JsonUtils.getVideoDetail(resultJson);
    					// Called off the UI thread; updateView itself posts its work to _handler.
    					updateView();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}finally{
	    				// The dialog must be touched on the UI thread, so the dismiss is posted
	    				// rather than called directly.
	    				_handler.post(new Runnable() {
							public void run() {
								progressDialog.dismiss();
							}
						});
					}	
    		}
    	}).start();
    }
    
    /**
     * 更新视图
     */
    public void updateView(){
    	_handler.post(new Runnable() {
			
			@Override
			public void run() {
				// This value picks one of three header modes. "false" shows the still image
				// without a play button. No videoUrl2 and no code containing "youku" loads the URL
				// into the WebView. Any other case shows the image with a play button, which
				// playBtnClick handles.
				String videoHtmlDate = video.getVideoUrl();
				
				//添加视图控制方法
				if ("false".equals(videoHtmlDate)) {
					detailImg.setVisibility(View.VISIBLE);
		        	playBtn.setVisibility(View.GONE);
		        	detailImg.getLayoutParams().width = engineWidth;
		        	detailImg.getLayoutParams().height = engineHight;
		        	
		        	// Every "small_" is removed from the photo URL before the image is loaded into
		        	// the full-width header.
		        	ImageLoader.getInstance().displayImage(
		        	video.getPhoto().replace("small_", ""),detailImg, Constant.IMG_OPTIONS);
		        	
				}else if(!StringUtils.isNotBlank(video.getVideoUrl2())  
						&& !(StringUtils.isNotBlank(video.getVideoCode()) && video.getVideoCode().contains("youku")) ){
					detailImg.setVisibility(View.GONE);
					playBtn.setVisibility(View.GONE);
					// Converts 200 dp to pixels for the embedded player's height; detailImg and
					// the play button are hidden in this mode.
					videoView.getLayoutParams().height = DensityUtil.dip2px(VideoDetailActivity20150601.this,200);
					videoView.loadUrl(videoHtmlDate);
					
				}else{
					detailImg.setVisibility(View.VISIBLE);
		        	playBtn.setVisibility(View.VISIBLE);
		        	detailImg.getLayoutParams().width = engineWidth;
		        	detailImg.getLayoutParams().height = engineHight;
		        	
		        	ImageLoader.getInstance().displayImage(
		        	video.getPhoto().replace("small_", ""),detailImg, Constant.IMG_OPTIONS);
				}
				
				//设置标题
		        detailTittle.setText(video.getVideoTitle());
				
				
				//设置作者
		        detailAuthor.setText(video.getUserName());
		        // Joins the two categories. "A" and "B" give "A | B", only "A" gives "A", and only
		        // "B" gives " | B".
		        String detailCategoryValue = (StringUtils.isNotEmpty(video.getCategory1Name())  ?  video.getCategory1Name() : "")
		        		+ (StringUtils.isNotEmpty(video.getCategory2Name()) ? " | " + video.getCategory2Name() : "");
		        detailCategory.setText(detailCategoryValue);
		        
		        //设置简介
		        detailDesc.setText(video.getIntroduction());
		        
		        //相关商品
		        if(video.getProject() != null){
		        	Project projectItem = video.getProject();
		        	relatedProductsLayout.setVisibility(View.VISIBLE);
		        	// The project thumbnail is 378 x 270 px, using the same formula as the
		        	// recommendation thumbnails.
		        	detailItemImg.getLayoutParams().width = (int) (littlePicHight * ENGINE_PIC_W_H_2);
		        	detailItemImg.getLayoutParams().height = littlePicHight;
		        	
		        	ImageLoader.getInstance().displayImage(
		        	projectItem.getP_photo(),detailItemImg, Constant.IMG_OPTIONS);
		        	
		        	detailItemTittle.setText(projectItem.getP_name());
		        	detailCurMoney.setText(getString(R.string.money_text, projectItem.getP_current_money()));
		        	// The project's percentage string sets the progress bar; 0 is passed to
		        	// StringUtils.paseInt as its second argument.
		        	hotItemProcess.setProgress(StringUtils.paseInt(projectItem.getPercentage(), 0));
		        	detailLast.setText(getString(R.string.last_day_text, projectItem.getLastDay()));
		        }else{
		        	relatedProductsLayout.setVisibility(View.GONE);
		        }
		        
		        //可能感兴趣的
		        if(video.getRecommends()!= null && video.getRecommends().size() > 0){
		        	mayBeInterestedLayout.setVisibility(View.VISIBLE);
		        	LinearLayout.LayoutParams recommendViewLayoutParams = new LinearLayout.LayoutParams(
		        		                            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		        	// These 10 px top and bottom margins go only to odd-index rows. With four
		        	// items, items 1 and 3 get the spacing and items 0 and 2 use default layout
		        	// params.
		        	recommendViewLayoutParams.setMargins(0, 10, 0, 10);
		        	
		        	List<Video> recommends = video.getRecommends();
		        	for(int i = 0; i < recommends.size();i++){
		        		// Declared final so each row's click listener keeps its own item.
		        		final Video recommendItem = recommends.get(i);
		        		// Inflated with a null parent; the layout params come from addView below.
		        		View recommendView = LayoutInflater.from(VideoDetailActivity20150601.this).inflate(R.layout.video_product_item, null);
		        		
		        		ImageView productItemImg = (ImageView) recommendView.findViewById(R.id.productItemImg);
		        		productItemImg.getLayoutParams().width = (int) (littlePicHight * ENGINE_PIC_W_H_2);
		        		productItemImg.getLayoutParams().height = littlePicHight;
		        		ImageLoader.getInstance().displayImage(
		        		recommendItem.getPhoto(),productItemImg, Constant.IMG_OPTIONS);
		        		
		        		TextView productItemName = (TextView) recommendView.findViewById(R.id.productItemName);
		        		productItemName.setText(recommendItem.getVideoTitle());
		        		
		        		TextView productItemGroup = (TextView) recommendView.findViewById(R.id.productItemGroup);
		        		String category = (StringUtils.isNotEmpty(recommendItem.getCategory1Name()) ? recommendItem.getCategory1Name() : "")
		        		+ (StringUtils.isNotEmpty(recommendItem.getCategory2Name()) ? " | " + recommendItem.getCategory2Name() : "");
		        		productItemGroup.setText(category);
		        		
		        		recommendView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens a new instance of this same activity for the recommended
								// video, which then runs its own network load.
								Intent intent = new Intent(VideoDetailActivity20150601.this,VideoDetailActivity20150601.class);
								intent.putExtra(VIDEO_KEY, recommendItem);
								CommonUtils.startSubActivity(VideoDetailActivity20150601.this, intent);
							}
						});
		        		
		        		if((i % 2) != 0){
		        			mayBeInterestedList.addView(recommendView, recommendViewLayoutParams);
		        		}else{
		        		    mayBeInterestedList.addView(recommendView);
		        		}
		        	}
		        	
		        }else{
		        	mayBeInterestedLayout.setVisibility(View.GONE);
		        }
		        
		        //填写相关的评论
		        if(video.getComments() != null && video.getComments().size() > 0){
		        	topicLayout.setVisibility(View.VISIBLE);
		        	// Shows the total comment count from the response, which can differ from the
		        	// number of comment rows built below.
		        	commentNum.setText(""+video.getTotalComments());
		        	
		        	List<Comment> comments = video.getComments();
		        	for(int i = 0; i < comments.size();i++){
		        		final Comment commentItem = comments.get(i);
		        		View commentView = LayoutInflater.from(VideoDetailActivity20150601.this).inflate(R.layout.video_topic_list_item, null);
		        		
		        		CircleImageView comUserImg = (CircleImageView) commentView.findViewById(R.id.comUserImg);
		        		ImageLoader.getInstance().displayImage(
		        		commentItem.getUserFace(),comUserImg, Constant.IMG_OPTIONS);
		        		comUserImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent in = new Intent(VideoDetailActivity20150601.this,OtherInfoActivity.class);
								in.putExtra("OTHER_USER_ID_KEY", commentItem.getUserId());
								CommonUtils.startSubActivity(VideoDetailActivity20150601.this, in);
							}
						});
		        		
		        		TextView comUserName = (TextView) commentView.findViewById(R.id.comUserName);
		        		comUserName.setText(commentItem.getUserName());
		        		
		        		TextView comDic = (TextView) commentView.findViewById(R.id.comDic);
		        		comDic.setText(commentItem.getComment());

		        		TextView comTime = (TextView) commentView.findViewById(R.id.comTime);
		        		comTime.setText(commentItem.getAddTime());
		        		
		        		GridViewInScroll gridView = (GridViewInScroll) commentView.findViewById(R.id.gridView);
		        		
		        		if(commentItem.getPhotos() != null && commentItem.getPhotos().size() > 0){
		        			// The photo grid is shown only for comments that have photos;
		        			// otherwise it is hidden.
		        			GridViewAdapter mAdapter = new GridViewAdapter(VideoDetailActivity20150601.this, commentItem.getPhotos());
		        			gridView.setAdapter(mAdapter);
		        			
		        			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The photos are copied into an ArrayList so the whole list
									// can go into the intent; the tapped position picks the
									// starting image.
									ArrayList<String> urls2 = new ArrayList<String>();
									urls2.addAll(commentItem.getPhotos());
									Intent intent = new Intent(VideoDetailActivity20150601.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls2);
									intent.putExtra("image_index", position);
									startActivity(intent);
								}
							});	        			
		        		}else{
		        			gridView.setVisibility(View.GONE);
		        		}
		        		
		        		//是否已经点赞
		        		ImageView videoCommentLike = (ImageView) commentView.findViewById(R.id.videoCommentLike);
		        		// Uses the same whole-id pipe check as the video like, this time against
		        		// the saved comment-like ids. It uses savingUser as loaded in onStart.
		        		if(!("|" + savingUser.getTopicLike() + "|").contains("|" + commentItem.getId() + "|")){
		        			videoCommentLike.setImageResource(R.drawable.icon_like_small_0);
		        			videoCommentLike.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((ImageView)v).setImageResource(R.drawable.icon_like_small_1);
									ShowMessageUtils.show(VideoDetailActivity20150601.this, "点赞成功");
									if(addTopicLike(VideoDetailActivity20150601.this,commentItem.getId(),"视频详情"))
										showTopicLike((ImageView)v,commentItem.getId(),"视频详情");
									AnalyticsUtil.videoEventTopicLike(VideoDetailActivity20150601.this, video.getVideoTitle(), commentItem.getId());
								}
							});
		        		}else{
		        			videoCommentLike.setImageResource(R.drawable.icon_like_small_1);
		        			// Already-liked comments get a listener that only shows a message, so
		        			// a second like is never sent from this row.
		        			videoCommentLike.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ShowMessageUtils.show(VideoDetailActivity20150601.this, "已点赞");
								}
							});
		        		}
		        		
		        		ImageView videoCommentEdite = (ImageView) commentView.findViewById(R.id.videoCommentEdite);
		        		// The edit icon shares the listener that opens the comment screen.
		        		videoCommentEdite.setOnClickListener(addTopicBtnClick);
		        		
		        		topicList.addView(commentView);
		        	}
		        }else{
		        	topicLayout.setVisibility(View.GONE);
		        }
		        
		        // Logs one view event per updateView call, after all sections are filled.
		        AnalyticsUtil.videoEventVideoItem(VideoDetailActivity20150601.this, video.getVideoTitle());
			}
		});
    }
    
    /**
     * 分享按钮
     */
    View.OnClickListener shearBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The share link is rebuilt from the current video id each time, not read from the URL
			// stored in initData.
			shearUtils.setShareContent(VideoDetailActivity20150601.this, video.getVideoTitle(), video.getIntroduction(), getString(R.string.url_store_detail,video.getId()), video.getPhoto());
        	AnalyticsUtil.videoEventShear(VideoDetailActivity20150601.this, video.getVideoTitle());
		}
	};
    
	View.OnClickListener playBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A direct file URL takes priority and is handed to any app that plays "video/mp4".
			if (StringUtils.isNotBlank(video.getVideoUrl2())) {
				Uri uri = Uri.parse(video.getVideoUrl2());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
				
			} else {
				String videoCode = video.getVideoCode();
				if(StringUtils.isNotBlank(videoCode)){
				// Takes the text between "id_" and ".html": for "show/id_AB12.html" the start is
				// after "id_" and the result is "AB12". That id goes to VideoPalyActivity under
				// "VID_KEY".
				String vid = videoCode.substring(videoCode.indexOf("id_")+3, videoCode.indexOf(".html")); 
				Intent intent = new Intent(VideoDetailActivity20150601.this, VideoPalyActivity.class);
				intent.putExtra("VID_KEY", vid);
				// Started with request code 9999; onActivityResult below gives this code no
				// special handling.
				CommonUtils.startActivityForResult(VideoDetailActivity20150601.this, intent, 9999);
				AnalyticsUtil.videoEventVideoPaly(VideoDetailActivity20150601.this, video.getVideoTitle());
			 }
		   }
	    }
	};
    
    View.OnClickListener detailShowBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VideoDetailActivity20150601.this,VideoDetailIntroductionActivity.class);
			intent.putExtra(VIDEO_KEY, video);
			CommonUtils.startSubActivity(VideoDetailActivity20150601.this, intent);
			AnalyticsUtil.videoEventShowDetail(VideoDetailActivity20150601.this, video.getVideoTitle());
		}
	};
	
	View.OnClickListener addTopicBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(VideoDetailActivity20150601.this,VideoCommentActivity.class);
			// Sets the type on the shared video object itself before passing it to the comment
			// screen, so later listeners see the changed type.
			video.setType("videonew");
			in.putExtra("VIDEO_KEY", video);
			CommonUtils.startSubActivity(VideoDetailActivity20150601.this, in);
		}
	};
	
	View.OnClickListener relatedProductsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(VideoDetailActivity20150601.this,ProjectDetailActivity.class);
			// This row is only visible when the project is non-null, as set in updateView.
			in.putExtra("PROJECT_KEY", video.getProject());
			CommonUtils.startSubActivity(VideoDetailActivity20150601.this, in);
		}
	};
	
	View.OnClickListener likeBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing unless isLogin returns true; it is passed this activity, true and the
			// screen label.
			if(isLogin(VideoDetailActivity20150601.this, true, "视频详情")){
				// Same whole-id check as in onStart, so an already-liked video gets a message and
				// no request.
				if(("|" + savingUser.getVideoLike() + "|").contains("|" + video.getId() + "|")){
					ShowMessageUtils.show(VideoDetailActivity20150601.this, "已点赞！");
				}else{
					AnalyticsUtil.videoEventLike(VideoDetailActivity20150601.this, video.getVideoTitle());
					// The like request runs on its own thread; every UI update goes back through
					// runOnUiThread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = getString(R.string.url_like);
							Map<String, String> params = new HashMap<String, String>();
							params.put("uid", savingUser.getUid());
							params.put("key", savingUser.getKey());
							params.put("TopId", video.getId());
							// "videonew" is the same type string the comment screen receives
							// through addTopicBtnClick.
							params.put("Type", "videonew");
							String resultJson = BaseHttpClient.doPostRequest(url, params);
							
							try {
								// A response that is not valid JSON, or has no "status" field,
								// throws JSONException and falls through to the failure message.
								JSONObject json = new JSONObject(resultJson);
								int status = json.getInt("status");
								// Only a status of 1 counts as success; any other value shows the
								// failure message.
								if(1 == status){
									runOnUiThread(new Runnable() {
										public void run() {
											ShowMessageUtils.show(VideoDetailActivity20150601.this, "点赞成功！");
											likeBtn.setImageResource(R.drawable.icon_like_1);
							                // The saved user is read again before appending, so
							                // the new id goes onto the latest stored string. For
							                // example, "3" becomes "3|15", which the pipe-wrapped
							                // check then matches.
							                userSaving.read();
							                savingUser = userSaving.getUser();
							                savingUser.setVideoLike(savingUser.getVideoLike()  + "|" + video.getId());
							                // Saves the updated like string so onStart and later
							                // checks find this video.
							                updateSavingUser();
										}
									});
								}else{
									runOnUiThread(new Runnable() {
										public void run() {
											ShowMessageUtils.show(VideoDetailActivity20150601.this, "点赞失败！");
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										ShowMessageUtils.show(VideoDetailActivity20150601.this, "点赞失败！");
									}
								});
							}
						}
					}).start();
				}
			}
		}
	};
	
	
	@Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops any page still loading, so embedded playback stops while
        // the screen is hidden.
        videoView.onPause();
        videoView.stopLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView that onPause paused.
        videoView.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// 登录返回后重新读取用户
    	if(889 == requestCode && 778 == resultCode){
    		// The user is reloaded only for request 889 with result 778; every other result goes
    		// straight to the superclass.
    		userSaving.read();
    		savingUser = userSaving.getUser();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
