package io.dcloud.H5AF334AE.view;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * Line-wrapping measure and layout shared by WordWrapView and AutoNextLineLinearlayout. Children
 * are placed left to right with their margins; a child that does not fit in the rest of the line
 * starts a new line under the tallest child of the previous one.
 */
class FlowLayoutHelper {

	/**
	 * Measures the children and returns the parent's size as {width, height}.
	 */
	static int[] measure(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int paddingH = parent.getPaddingLeft() + parent.getPaddingRight();
		int paddingV = parent.getPaddingTop() + parent.getPaddingBottom();
		int lineMax = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;

		int lineWidth = 0;
		int lineHeight = 0;
		int widest = 0;
		int height = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
					paddingH + lp.leftMargin + lp.rightMargin, lp.width);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
					paddingV + lp.topMargin + lp.bottomMargin, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth > 0 && lineWidth + childWidth > lineMax) {
				widest = Math.max(widest, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		widest = Math.max(widest, lineWidth);
		height += lineHeight;

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(widest + paddingH, widthSize);
		} else {
			width = widest + paddingH;
		}
		return new int[] { width, View.resolveSize(height + paddingV, heightMeasureSpec) };
	}

	/**
	 * Places the measured children in lines inside a parent of the given width.
	 */
	static void layout(ViewGroup parent, int width) {
		int left = parent.getPaddingLeft();
		int right = width - parent.getPaddingRight();
		int x = left;
		int y = parent.getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > left && x + childWidth > right) {
				x = left;
				y += lineHeight;
				lineHeight = 0;
			}
			int childLeft = x + lp.leftMargin;
			int childTop = y + lp.topMargin;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
