package io.dcloud.H5AF334AE.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer. The header is always row 0, so
 * callers count their data positions from 1. Refresh starts when the header is pulled past its full
 * height and released; load-more starts when the footer is tapped or the list is scrolled to its
 * end. Each runs once until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	// 下拉头的提示文字
	static final String HEADER_NORMAL = "下拉刷新";
	static final String HEADER_READY = "松开刷新数据";
	static final String HEADER_LOADING = "正在加载...";
	// 底部的提示文字
	static final String FOOTER_NORMAL = "查看更多";
	static final String FOOTER_LOADING = "正在加载...";

	/**
	 * Pulled distance is divided by this, so the header grows slower than the finger moves.
	 */
	static final float OFFSET_RADIO = 1.8f;

	IXListViewListener listViewListener;
	OnScrollListener outScrollListener;

	LinearLayout headerView;
	TextView headerText;
	int headerContentHeight;
	boolean enablePullRefresh = true;
	boolean pullRefreshing = false;

	LinearLayout footerView;
	TextView footerText;
	boolean enablePullLoad = false;
	boolean pullLoading = false;

	float lastY = -1;
	/**
	 * Sum of the finger's moves in the current touch; below 0 means the content was dragged up.
	 */
	float gestureDeltaY = 0;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headerContentHeight = (int) (60 * density + 0.5f);

		// 下拉头：高度为0时不可见，拉动时增高
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.BOTTOM);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText(HEADER_NORMAL);
		headerView.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerContentHeight));
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		headerText.setVisibility(View.GONE);
		addHeaderView(headerView, null, false);

		// 底部加载更多：点击加载
		footerView = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setText(FOOTER_NORMAL);
		footerText.setVisibility(View.GONE);
		footerView.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density + 0.5f)));
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);

		super.setOnScrollListener(scrollListener);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * Disabling hides the footer and drops a load in progress.
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(pullLoading ? FOOTER_LOADING : FOOTER_NORMAL);
			footerView.setOnClickListener(footerClick);
		} else {
			pullLoading = false;
			footerText.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
			footerView.setClickable(false);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerText.setText(FOOTER_NORMAL);
		}
	}

	/**
	 * The list keeps its own scroll listener for load-more and passes every event on to this one.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			gestureDeltaY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			gestureDeltaY += deltaY;
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		default:
			// ACTION_UP / ACTION_CANCEL
			lastY = -1;
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0) {
				if (getHeaderHeight() > headerContentHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		pullRefreshing = true;
		setHeaderHeight(headerContentHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerText.setText(FOOTER_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	/**
	 * Header hint follows the height: past the full height it says release, while refreshing it
	 * says loading.
	 */
	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		if (pullRefreshing) {
			headerText.setText(HEADER_LOADING);
		} else if (height > headerContentHeight) {
			headerText.setText(HEADER_READY);
		} else {
			headerText.setText(HEADER_NORMAL);
		}
		// A list row of height 0 would be measured to its content, so the closed header hides it.
		headerText.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	View.OnClickListener footerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startLoadMore();
		}
	};

	OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 用户向上滑到底部后停下时加载更多；内容不满一屏时向上拖动一下也会触发
			if (scrollState == SCROLL_STATE_IDLE && gestureDeltaY < 0 && !pullRefreshing && getAdapter() != null
					&& getLastVisiblePosition() >= getAdapter().getCount() - 1) {
				startLoadMore();
			}
			if (outScrollListener != null) {
				outScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (outScrollListener != null) {
				outScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	/**
	 * onRefresh runs when a pull is released past the header; onLoadMore when the footer is tapped
	 * or the end is reached.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
