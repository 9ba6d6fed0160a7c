package io.dcloud.H5AF334AE.view.expandtabview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The find page's filter bar; it works like ExpandTabView.
 */
public class FindExpandTabView extends ExpandTabView {

	public FindExpandTabView(Context context) {
		super(context);
	}

	public FindExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
