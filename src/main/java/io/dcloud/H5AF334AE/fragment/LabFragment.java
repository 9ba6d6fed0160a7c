/*
 * Shows a lab tab with an auto-advancing image carousel and two lists of video cards, all drawn
 * from a TabLabModle parsed from JSON cached in DateModle and then refreshed from the network. A
 * load runs initDate, initView and getDataAndAdapterData in that order: the first reads the cached
 * JSON and computes pixel sizes, the second binds the views and draws the cached model, and the
 * third fetches on a worker thread. When the reply is new and parses, the worker stores it, swaps
 * the model and posts MSG_RUN so the handler redraws on its own thread. The carousel adapter
 * reports a near-endless page count and maps positions back to real indexes with modulo, while a
 * self-reposting Runnable advances one page per TIME_INTERVAL between onStart and onStop.
 */
package io.dcloud.H5AF334AE.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.model.DateModle;
import io.dcloud.H5AF334AE.model.Rotation;
import io.dcloud.H5AF334AE.model.TabLabModle;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.HomeVideoWithTittleView;

import java.io.Serializable;

public class LabFragment extends Fragment implements ViewPager.OnPageChangeListener {
	/**
	 * 视频封面大小的比例
	 */
	public static final float VIDEOS_PIC_W = 0.6f;
	/**
	 * Width over height of a video cover; on a 1080px wide screen a cover is 648px wide (0.6 of
	 * the width) and 432px high.
	 */
	public static final float VIDEOS_PIC_W_H = 1.5f;
	/**
	 * Width over height of the carousel; a 1080px wide pager gets 720px of height.
	 */
	public static double POST_PIC_W_H = 1.5;
	private final int TIME_INTERVAL = 4000;// 隔4秒自动播放
	View view;
	DateModle dateModle;
	ScrollView mainScrollView;
	// 图片轮播视图
	private ViewPager viewPager;
	// 图片标题正文的那些点
	private LinearLayout ll;
	/**
	 * Dot index that onPageSelected disables before it enables the dot of the new page.
	 */
	private int preEnablePositon = 0;// 上一个页面位置(可用状态)
	/**
	 * One cached page view per real rotation index, rebuilt by each updateView.
	 */
	private SparseArray<View> imagelist;// 显示的View
	// 轮播与视频汇总
	LinearLayout makerList, makerListShowAllBtn, proList, proListShowAllBtn;
	LinearLayout.LayoutParams videosLayoutParams;
	// 自动轮播
	private boolean isStop = false;
	// 轮播图片的尺寸
	public int postPicWidth = 0;
	public int postPicHight = 0;

	private final static int MSG_UPDATE = 1;
	private final static int MSG_EXCEPTION = 2;
	private final static int MSG_RUN = 3;
	private int cur_index = 0;
	private int count_drawble;
	/**
	 * The worker thread posts results here so that views are only touched on the handler's thread;
	 * the auto-advance Runnable is also scheduled on this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE) {

			}

			// MSG_EXCEPTION carries the toast text in msg.obj.
			if (msg.what == MSG_EXCEPTION) {
				ShowMessageUtils.show(getActivity(), msg.obj.toString());
			}

			// MSG_RUN is sent only after tabLabModle has been replaced, so every section is
			// redrawn from the new model.
			if (msg.what == MSG_RUN) {
				updateView();
			}
		}
	};

	public LabFragment() {
	}

	/**
	 * Passing false defers the load: the first onCreateView then only sets the flag to true, and
	 * loading waits for setUserVisibleHint to report the page visible.
	 */
	public LabFragment(boolean isNeedLoading) {
		this.isNeedLoading = isNeedLoading;
	};

	TabLabModle tabLabModle = new TabLabModle();
	public int videosWidth = 0;
	public int videosHight = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_lab, container, false);

		// The flag alternates, so after a load the next onCreateView skips loading but arms it
		// again for the following call.
		if (isNeedLoading) {
			initDate();
			initView();
			getDataAndAdapterData();
			isNeedLoading = false;
		} else {
			isNeedLoading = true;
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// view must be non-null because this hint can arrive before onCreateView; the three calls
		// keep their order since initView needs the sizes from initDate and the loader needs
		// dateModle.
		if (getUserVisibleHint() && view != null && isNeedLoading) {
			initDate();
			initView();
			getDataAndAdapterData();
			isNeedLoading = false;
		}

	}

	@Override
	public void onStart() {
		// Safe before initView has run, because run only moves the pager when viewPager is set.
		handler.postDelayed(run, TIME_INTERVAL);
		super.onStart();
	}

	@Override
	public void onStop() {
		// run reposts itself, so removing it here is what ends the auto-advance loop.
		handler.removeCallbacks(run);
		super.onStop();
	}

	boolean isNeedLoading = true;

	public void initDate() {
		dateModle = new DateModle(getActivity());
		// The cached JSON is parsed first so the page can show earlier content before the network
		// reply arrives.
		tabLabModle = JsonUtils.getTabLabModle(dateModle.getTabLab());
		videosWidth = (int) (CommonUtils.getDisplayWidth(getActivity().getWindow()) * VIDEOS_PIC_W);
		videosHight = (int) (videosWidth / VIDEOS_PIC_W_H);

		// Shared by every video card; it gives each card a 10px margin on the left and on the
		// right.
		videosLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		videosLayoutParams.setMargins(10, 0, 10, 0);

		postPicWidth = CommonUtils.getDisplayWidth(getActivity().getWindow());
		postPicHight = (int) (postPicWidth / POST_PIC_W_H);
	}

	public void initView() {
		mainScrollView = (ScrollView) view.findViewById(R.id.mainScrollView);
		// 初始化轮播

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		ll = (LinearLayout) view.findViewById(R.id.ll_point_group);
		// The pager is as wide as the screen, and its height follows from POST_PIC_W_H.
		viewPager.getLayoutParams().width = postPicWidth;
		viewPager.getLayoutParams().height = postPicHight;

		// 初始化轮播与视频汇总列表
		makerListShowAllBtn = (LinearLayout) view.findViewById(R.id.makerListShowAllBtn);
		makerListShowAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.url_all_maker);
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("OBJECT_KEY", url);
				CommonUtils.startSubActivity(getActivity(), intent);
			}
		});
		proListShowAllBtn = (LinearLayout) view.findViewById(R.id.proListShowAllBtn);
		proListShowAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.url_all_program);
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("OBJECT_KEY", url);
				CommonUtils.startSubActivity(getActivity(), intent);
			}
		});
		makerList = (LinearLayout) view.findViewById(R.id.makerList);
		proList = (LinearLayout) view.findViewById(R.id.proList);

		// Draws the cached model straight away; the network result redraws later through MSG_RUN.
		updateView();
	}

	public void getDataAndAdapterData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String returnJson = BaseHttpClient.doGetRequest(getActivity().getString(R.string.url_labindex), null);
					// A reply identical to the cached JSON causes no reparse or redraw, and a
					// reply that parses to null is neither saved nor shown.
					if (!dateModle.getTabLab().equals(returnJson)) {
						TabLabModle tabLabModleTemp = JsonUtils.getTabLabModle(returnJson);
						if (tabLabModleTemp != null) {
							dateModle.setTabLab(returnJson);
							dateModle.save();
							// The model is swapped on the worker thread, but the views read it
							// only when the handler processes MSG_RUN.
							tabLabModle = tabLabModleTemp;
							Message msg = handler.obtainMessage(MSG_RUN);
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, network or parsing, ends in a toast shown through the handler.
					Message msg = handler.obtainMessage(MSG_EXCEPTION);
					msg.obj = "异常了，请重试！";
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	public void updateView() {
		// Each section is rebuilt only when its list is non-null; a null list leaves that
		// section's earlier views in place.
		if (tabLabModle.getRotations() != null) {
			imagelist = new SparseArray<View>(tabLabModle.getRotations().size());
			// Dots and cached pages are cleared first so that a redraw does not stack up
			// duplicates.
			ll.removeAllViews();
			imagelist.clear();
			for (int i = 0; i < tabLabModle.getRotations().size(); i++) {
				View pointView = new View(getActivity());
				pointView.setBackgroundResource(R.drawable.point_background);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);

				params.setMargins(5, 0, 5, 0);
				// Every dot starts disabled, and the enabled one marks the current page.
				pointView.setEnabled(false);
				pointView.setLayoutParams(params);
				ll.addView(pointView);
			}
			// A fresh adapter restarts the pager at page 0, so the first dot is enabled to match
			// it.
			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(this);
			if (ll.getChildCount() > 0) {
				ll.getChildAt(0).setEnabled(true);
			}
		}

		if (tabLabModle.getMakerlist() != null) {
			makerList.removeAllViews();
			for (int i = 0; i < tabLabModle.getMakerlist().size(); i++) {
				HomeVideoWithTittleView homeVideoWithTittleView = new HomeVideoWithTittleView(getActivity(), tabLabModle.getMakerlist().get(i));
				makerList.addView(homeVideoWithTittleView.getView(), videosLayoutParams);
			}
		}
		if (tabLabModle.getProlist() != null) {
			proList.removeAllViews();
			for (int i = 0; i < tabLabModle.getProlist().size(); i++) {
				HomeVideoWithTittleView homeVideoWithTittleView = new HomeVideoWithTittleView(getActivity(), tabLabModle.getProlist().get(i));
				proList.addView(homeVideoWithTittleView.getView(), videosLayoutParams);
			}
		}
	}

	/**
	 * Builds the page for real index position: it shows a placeholder image, then loads the photo
	 * only when the URL is not blank, and a tap opens WebViewActivity with that Rotation as
	 * OBJECT_KEY and PAGE_KEY 0.
	 */
	public View newNavView(final int position) {
		View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_nav_item, null);
		ImageView imgItem = (ImageView) convertView.findViewById(R.id.videoItemImg);
		imgItem.setImageResource(R.drawable.load_faild_default_pic);
		imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
		String imgUrl = tabLabModle.getRotations().get(position).getPhoto();
		if (!StringUtils.isBlank(imgUrl)) {
			ImageLoader.getInstance().displayImage(imgUrl, imgItem, Constant.IMG_OPTIONS_CACHEINMEMORY);
		}
		imgItem.getLayoutParams().width = postPicWidth;
		imgItem.getLayoutParams().height = postPicHight;

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("OBJECT_KEY", (Serializable) tabLabModle.getRotations().get(position));
				intent.putExtra("PAGE_KEY", 0);
				CommonUtils.startSubActivity(getActivity(), intent);
			}
		});
		return convertView;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// With three cached pages, position 7 maps to dot 1.
		int newPositon = position % imagelist.size();// 最新的一个页面的位置(可用状态)
		ll.getChildAt(preEnablePositon).setEnabled(false);
		ll.getChildAt(newPositon).setEnabled(true);

		preEnablePositon = newPositon;

	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// An empty or missing list gives zero pages, so instantiateItem is never asked to take
			// a modulo by zero.
			if (tabLabModle.getRotations() == null || tabLabModle.getRotations().size() == 0) {
				return 0;
			}
			return Integer.MAX_VALUE; // 让总页数趋于无限大,紧跟在现有页数后.
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by the very view that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With three rotations, position 1000 becomes index 1.
			position = position % tabLabModle.getRotations().size(); // 取出相对应的position,因为传进的position在逐渐增大
			// Each real index is cached once and reused on later laps; a fresh view is built when the
			// cached one is still attached to another page.
			View view = imagelist.get(position);
			if (view == null) {
				view = newNavView(position);
				imagelist.put(position, view);
			} else if (view.getParent() != null) {
				view = newNavView(position);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; a cached one stays in imagelist for instantiateItem to reuse.
			container.removeView((View) object);
		}

	}

	/**
	 * Because getCount is Integer.MAX_VALUE, adding 1 to the current item keeps moving forward
	 * through the repeating pages.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			if (viewPager != null) {
				// 切换至下一个页面
				int newindex = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(newindex);
			}
			// Reposting itself keeps the carousel advancing every TIME_INTERVAL until onStop
			// removes it.
			handler.postDelayed(this, TIME_INTERVAL);
		}
	};
}
