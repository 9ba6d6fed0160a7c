/*
 * LinearLayout subclass that can be inflated from XML through the attrs constructor or built in
 * code; both constructors call init() after the superclass setup.
 */
package io.dcloud.H5AF334AE.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandTabViewNew extends LinearLayout  {
	
	private LinearLayout container;
	private LinearLayout tab_container;
	private LinearLayout view_container;

	public ExpandTabViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);

        init();
	}
	public ExpandTabViewNew(Context context) {
		super(context);

        init();
    }
	
	private void init(){
		
	}
	

}
