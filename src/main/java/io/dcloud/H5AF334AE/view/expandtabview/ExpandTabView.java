package io.dcloud.H5AF334AE.view.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter bar: a row of tabs, each opening its own view (e.g. a ViewLeft list) in a drop-down under
 * the bar. Tapping the open tab again, or onPressBack, closes it.
 */
public class ExpandTabView extends LinearLayout {

	static final int TEXT_COLOR = 0xFF333333;
	static final int SELECTED_TEXT_COLOR = 0xFFFF5A00;

	private ArrayList<TextView> tabs = new ArrayList<TextView>();
	private ArrayList<View> tabViews = new ArrayList<View>();
	private PopupWindow popupWindow;
	/**
	 * Index of the tab whose drop-down is open, or -1.
	 */
	private int selectPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		init();
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Builds one tab per text, replacing the tabs of an earlier call. Texts are paired with the
	 * last views of viewArray, so a list that kept growing over repeated calls uses its newest
	 * views. The child counts are not needed: each view measures its own rows.
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray, ArrayList<Integer> childCounts) {
		onPressBack();
		removeAllViews();
		tabs.clear();
		tabViews.clear();
		int count = Math.min(textArray.size(), viewArray.size());
		List<View> views = viewArray.subList(viewArray.size() - count, viewArray.size());
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setTextColor(TEXT_COLOR);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			int padding = (int) (10 * density + 0.5f);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectPosition == position) {
						onPressBack();
					} else {
						showPopup(position);
					}
				}
			});
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			tabs.add(tab);
			tabViews.add(views.get(i));
		}
	}

	/**
	 * Sets the text of the tab at position; nothing happens when there is no such tab.
	 */
	public void setTitle(String valueText, int position) {
		if (position >= 0 && position < tabs.size()) {
			tabs.get(position).setText(valueText);
		}
	}

	/**
	 * Closes the open drop-down. Returns whether one was open.
	 */
	public boolean onPressBack() {
		if (selectPosition == -1) {
			return false;
		}
		tabs.get(selectPosition).setTextColor(TEXT_COLOR);
		selectPosition = -1;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return true;
	}

	private void showPopup(int position) {
		onPressBack();
		View content = tabViews.get(position);
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getContext());
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			// Not focusable: touches outside pass through, and only the tabs or a selection close it.
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(false);
		}
		popupWindow.setContentView(content);
		selectPosition = position;
		tabs.get(position).setTextColor(SELECTED_TEXT_COLOR);
		popupWindow.showAsDropDown(this);
	}
}
