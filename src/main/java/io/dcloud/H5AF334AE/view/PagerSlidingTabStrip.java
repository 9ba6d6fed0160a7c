/*
 * Tabs are built once in setViewPager from the pager's adapter, after which pageListener is the
 * only thing that moves the strip. Its scroll callbacks update currentPosition and
 * currentPositionOffset, which onDraw uses for the indicator line and scrollToChild uses to scroll
 * the strip. Its selection callback updates selectedPosition, which updateTabStyles uses for text
 * colour. Tab taps only call setCurrentItem, so every visible change comes back through
 * pageListener.
 */
package io.dcloud.H5AF334AE.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs over a ViewPager, one per page titled by the adapter's getPageTitle.
 * Tapping a tab shows its page; an indicator line under the tabs follows the pager as it scrolls,
 * and the selected tab's text is highlighted. Page events also go to the listener set with
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	static final int TEXT_COLOR = 0xFF666666;
	static final int SELECTED_TEXT_COLOR = 0xFFFF5A00;
	static final int INDICATOR_COLOR = 0xFFFF5A00;

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private Paint indicatorPaint;

	/**
	 * currentPosition and currentPositionOffset follow the finger, while selectedPosition changes
	 * only on onPageSelected, so the line and the highlight can point at different tabs mid-swipe.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedPosition = 0;

	/**
	 * These are pixel values; init rounds them from dp, e.g. density 1.5 gives 12 * 1.5 + 0.5 =
	 * 18.5, truncated to 18.
	 */
	private int tabPadding;
	private int indicatorHeight;
	private int textSize;

	public PagerSlidingTabStrip(Context context) {
		super(context);
		init(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Fill viewport stretches the container to the strip's width when the tabs are narrower,
		// and draws are re-enabled so onDraw paints the line.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = context.getResources().getDisplayMetrics().density;
		tabPadding = (int) (12 * density + 0.5f);
		indicatorHeight = (int) (2 * density + 0.5f);
		textSize = (int) (14 * density + 0.5f);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(INDICATOR_COLOR);
	}

	/**
	 * The pager must have its adapter already; the tabs are built from it here.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A page without a title still gets a tab, with empty text, so tab index always equals
			// page index.
			addTab(i, title == null ? "" : title.toString());
		}
		// Syncs the highlight with the pager's current page before any onPageSelected arrives.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * Size in pixels.
	 */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		// Restyles the existing tabs; tabs built later pick the size up from the updateTabStyles
		// call in setViewPager.
		updateTabStyles();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only moves the pager; the highlight and line follow through pageListener.
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
		}
	}

	/**
	 * Scrolls so the tab at position, moved on by offset pixels, sits at the left edge when it can.
	 */
	private void scrollToChild(int position, int offset) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// With tabPadding 24 and a tab whose left is 300, scrollX becomes 300 - 96 = 204; negative
		// results are clamped to 0 by scrollTo.
		if (position > 0 || offset > 0) {
			// Keeps the previous tab partly in sight.
			newScrollX -= tabPadding * 4;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Tab positions are known only after layout, so the first scroll to the current tab waits
		// for it.
		if (changed) {
			scrollToChild(currentPosition, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		// The line runs under the current tab, moving toward the next one while the pager scrolls.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend toward the next tab: with offset 0.25, a current tab spanning 0–100 and
			// a next tab spanning 100–250, the line runs from 25 to 137.5.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		int height = getHeight();
		// The line takes the bottom indicatorHeight pixels of the strip.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the leftmost visible page, so swiping back reports the previous page
			// with an offset falling from 1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				// Offset scales by the current tab's width, e.g. 0.5 on a 120px tab scrolls 60px
				// past its left edge.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// At rest the offset is dropped, so the line snaps fully under the current page's tab.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	};
}
