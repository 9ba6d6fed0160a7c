/*
 * Finds every #topic# in a text and turns each into a clickable span that opens the topic detail
 * screen. It also enables link clicks on the TextView that will show the text.
 */
package io.dcloud.H5AF334AE.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import io.dcloud.H5AF334AE.activity.ugc.TopicDetailActivity;
import io.dcloud.H5AF334AE.model.Topic;
import io.dcloud.H5AF334AE.view.TopicClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicClickableSpanUtils {
	/**
	 * A topic is '#', then one or more CJK ideographs, ASCII letters, digits or underscores, then
	 * '#'; a space breaks a match, so "#旅行 日记#" is not a topic.
	 */
	private final static String TOPIC = "#[\u4e00-\u9fa5\\w]+#"; // 话题

	/**
	 * 为文本中的 #话题# 添加点击跳转
	 */
	public static SpannableString getWeiBoContent(final Context context, String source,
												  TextView contentView) {
		SpannableString spannableString = new SpannableString(source);
		Pattern pattern1;
		Matcher matcher1;
		pattern1 = Pattern.compile(TOPIC);
		matcher1 = pattern1.matcher(spannableString);
		//设置点击事件。
		if (matcher1.find()) {
			/*
			 * 如果只是匹配到，点击事件是不起作用的。
			 * 必须调用TextView的setMovementMethod方法
			 */
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
			// The first find only decides whether to enable clicks; without the reset the loop
			// would resume after that match and skip the first topic.
			matcher1.reset();
		}
		while (matcher1.find()) {
			final String topic = matcher1.group();
			//获取要添加超链接的文本所在的位置
			int start = matcher1.start();
			int end = matcher1.end();
			TopicClickableSpan topicClickableSpan = new TopicClickableSpan(context) {
				@Override
				public void onClick(View widget) {
					Topic p = new Topic();
					// The name keeps its hashes, e.g. "#旅行#", because the whole match is used.
					p.setName(topic);
					CommonUtils.startActivity(context, TopicDetailActivity.class, "TOPIC_KEY", p);
				}
			};
			//添加至  spannableString
			spannableString.setSpan(topicClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
