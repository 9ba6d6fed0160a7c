/*
 * A banner carousel. setImageUrls creates one ImageView page and one indicator dot per BannerItem
 * and sets up the ViewPager adapter. It also starts a single-thread timer that moves to the next
 * page every 4 seconds, posting through a main-thread Handler. Page changes, from the timer or a
 * swipe, update currentItem and the dots. Tapping a page opens a detail screen chosen by the
 * item's type. The timer is stopped on window detach and restarted on attach. The context must be
 * an Activity, because its window width sets the page size.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.GoodsDetailActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.ugc.TopicDetailActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.model.BannerItem;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.Topic;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 滚动视图
 */
public class SlideShowView extends FrameLayout {

	List<BannerItem> imageUrls = new ArrayList<BannerItem>();

	private Context context;
	private List<ImageView> imageViewsList = new ArrayList<ImageView>();
	private List<View> dotViewsList = new ArrayList<View>();
	private ViewPager viewPager;
	/**
	 * Shared between the timer thread, which advances it, and the main thread, which sets it in
	 * onPageSelected and reads it in the handler.
	 */
	private int currentItem = 0;
	private static final boolean isAutoPlay = true; // 是否自动轮播
	MyPageChangeListener pageChangeListener;
	MyPagerAdapter pagerAdapter;
	ViewPager.LayoutParams imageViewLayoutParams;
    /**
     * 宽高比例
     */
	public static final float Video_PIC_W_H = 1.99f;
	public int VideoWidth = 0;
	public int VideoHight = 0;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		VideoWidth = CommonUtils.getDisplayWidth(((Activity) context).getWindow());
		// Height comes from the width and the ratio: a 1080 px screen gives 1080 / 1.99 = 542.7,
		// cut to 542 px.
		VideoHight = (int) (VideoWidth / Video_PIC_W_H);

		// Every page gets these same fixed pixel dimensions when it is added in instantiateItem.
		imageViewLayoutParams = new ViewPager.LayoutParams();
		imageViewLayoutParams.width = VideoWidth;
		imageViewLayoutParams.height = VideoHight;
	}

	private ScheduledExecutorService scheduledExecutorService;

	private void startPlay() {
		// Each call makes a fresh executor. The first step comes after 1 second, then one every 4
		// seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		// shutdown lets a running step finish but starts no new ones. That shut-down state is what
		// onAttachedToWindow checks for.
		scheduledExecutorService.shutdown();
	}

	/**
	 * The timer runs only while the view is in a window: it stops when the view leaves its screen
	 * and starts again when the view comes back.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only a timer that was started and later stopped. Before the first setImageUrls
		// the executor is null, so attaching alone starts nothing.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scheduledExecutorService != null) {
			stopPlay();
		}
	}

	/**
	 * An empty or null list takes away the pages of an earlier list and returns before anything is
	 * inflated, leaving a first viewPager and pagerAdapter null.
	 */
	private void initUI(Context context) {
		if (imageUrls == null || imageUrls.size() == 0) {
			removeAllViews();
			return;
		}

		// a second list replaces the first one's pages and dots
		removeAllViews();
		imageViewsList.clear();
		dotViewsList.clear();
		// attachToRoot true makes the inflated layout a direct child of this FrameLayout, so the
		// findViewById calls below search it.
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();

		// 热点个数与图片特殊相等
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView view = new ImageView(context);
			// The tag holds the photo URL, which instantiateItem reads back to load the image.
			view.setTag(imageUrls.get(i).getPhoto());
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);

			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);

		pagerAdapter = new MyPagerAdapter();
		pageChangeListener = new MyPageChangeListener();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	public void setImageUrls(List<BannerItem> imageUrls) {
		this.imageUrls = imageUrls;
		initUI(context);
		// Any previous timer is shut down before a new one starts, so only one advances pages at a
		// time.
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		startPlay();
		// initUI builds no adapter for an empty list
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 切换任务
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// The index wraps at the end: with 5 images, 4 becomes 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				// Changing the page must happen on the main thread, so the timer only sends a
				// message and the handler does the setCurrentItem.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		}
	};

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		boolean isAutoPlay = false;

		@Override
		public void onPageScrolled(int pos, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Keeping currentItem in step with swipes makes the next timer step continue from the
			// page the user chose.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_selected);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_default);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int pos) {
			// The values are ViewPager's scroll states: 0 idle, 1 dragging, 2 settling. The local
			// isAutoPlay records whether the last drag went on to settle.
			switch (pos) {
			case 0:
				// When the pager goes idle after a drag with no settling phase, the carousel wraps
				// around: on the last of 3 pages it jumps to page 0, and on page 0 it jumps to
				// page 2.
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}

				break;
			case 1:// 手势滑动中
				isAutoPlay = false;
				break;
			case 2:// 界面切换中
				isAutoPlay = true;
				break;
			}
		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is keyed by its ImageView, since instantiateItem returns the view itself.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Pages reuse the ImageViews built in initUI instead of creating new ones. The image
			// is loaded again each time a page is instantiated.
			ImageView imageView = imageViewsList.get(position);
			ImageLoader.getInstance().displayImage(imageView.getTag() + "", imageView, Constant.IMG_OPTIONS);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Type and value are read from the current list at tap time. A type not listed
					// below does nothing.
					String type = imageUrls.get(position).getType();
					String value = imageUrls.get(position).getValue();

					if ("project".equals(type)) {
						Project project = new Project();
						project.setId(value);
						project.setP_name("");
						CommonUtils.startActivity(context, ProjectDetailActivity.class, "PROJECT_KEY",
								project);

					} else if ("video".equals(type)) {
						Video video = new Video();
						video.setId(value);
						video.setVideoTitle("");
						CommonUtils.startActivity(context, VideoDetailActivity.class, "video_KEY", video);

					} else if ("tag".equals(type)) {
						Topic topic = new Topic();
						// For a "tag" item, value must be a decimal integer, or parseInt throws.
						topic.setId(Integer.parseInt(value));
						CommonUtils.startActivity(context, TopicDetailActivity.class, "TOPIC_KEY", topic);

					} else if ("goods".equals(type)) {
						// For goods, value is passed as a URL under WEB_URL, not as an id.
						CommonUtils.startActivity(context, GoodsDetailActivity.class, "WEB_URL", value);
					}

				}
			});

			((ViewPager) container).addView(imageViewsList.get(position), imageViewLayoutParams);
			return imageViewsList.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

	}
}
