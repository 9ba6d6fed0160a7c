package io.dcloud.H5AF334AE.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable #topic# text: drawn in the TextView's link colour without underline. Subclasses say
 * what a click does.
 */
public abstract class TopicClickableSpan extends ClickableSpan {

	/**
	 * The context is not kept; subclasses capture what they need.
	 */
	public TopicClickableSpan(Context context) {
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
