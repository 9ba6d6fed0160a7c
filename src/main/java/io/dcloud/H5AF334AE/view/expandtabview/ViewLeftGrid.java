package io.dcloud.H5AF334AE.view.expandtabview;

import android.content.Context;

/**
 * Grid of choices (3 columns) for an ExpandTabView drop-down, otherwise as ViewLeft.
 */
public class ViewLeftGrid extends ViewLeft {

	public ViewLeftGrid(Context context, String[] names, String[] ids) {
		super(context, names, ids, 3);
	}
}
