/*
 * Shows three message summary rows (comments, likes and follows), each with a time, a description
 * and a count badge, and opens that row's message screen with request code 1000 when tapped. View
 * binding is deferred: onCreateView and setUserVisibleHint share the isNeedLoading flag, so
 * initView runs once the layout exists and, if requested, only after the page becomes visible.
 * loadMsg fills the rows from a MsgList and does nothing until initView has bound the views.
 */
package io.dcloud.H5AF334AE.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.msg.CommentMsgActivity;
import io.dcloud.H5AF334AE.activity.msg.GzMsgActivity;
import io.dcloud.H5AF334AE.activity.msg.SystemMsgActivity;
import io.dcloud.H5AF334AE.activity.msg.UpMsgActivity;
import io.dcloud.H5AF334AE.model.MsgList;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;

/**
 * 消息
 */
public class MsgFragment extends BaseXListViewFragment implements
		View.OnClickListener {

	/**
	 * Controls deferred setup; the default true means views are bound as soon as the layout is
	 * created. It is read from the arguments in onCreate.
	 */
	boolean isNeedLoading = true;

	View view;

	public static MsgFragment newInstance(boolean isNeedLoading) {
		MsgFragment fragment = new MsgFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNeedLoading", isNeedLoading);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			isNeedLoading = getArguments().getBoolean("isNeedLoading", true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_msg, container, false);
		// With the flag false the views are not bound here; the flag is set to true instead, so
		// the next visible hint does the setup. Example: newInstance(false) creates the layout
		// with nothing bound, and the first setUserVisibleHint(true) then binds it and clears the
		// flag.
		if (isNeedLoading) {
			initDate();
			initView();
			isNeedLoading = false;
		} else {
			isNeedLoading = true;
		}

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// view != null stops setup before onCreateView has run, since the visibility hint can
		// arrive earlier. Clearing the flag afterwards keeps setup from repeating.
		if (getUserVisibleHint() && view != null && isNeedLoading) {
			initDate();
			initView();
			isNeedLoading = false;
		}
	}

	public void initDate() {
	}

	public void initView() {
		commontMsgLayout = view.findViewById(R.id.commontMsgLayout);
		commontMsgLayout.setOnClickListener(this);
		commontMsgTime = (TextView) view.findViewById(R.id.commontMsgTime);
		commontMsg = (TextView) view.findViewById(R.id.commontMsg);

		commontMsgNum = (TextView) view.findViewById(R.id.commontMsgNum);

		upMsgLayout = view.findViewById(R.id.upMsgLayout);
		upMsgLayout.setOnClickListener(this);
		upMsgTime = (TextView) view.findViewById(R.id.upMsgTime);
		upMsg = (TextView) view.findViewById(R.id.upMsg);

		upMsgNum = (TextView) view.findViewById(R.id.upMsgNum);

		gzMsgLayout = view.findViewById(R.id.gzMsgLayout);
		gzMsgLayout.setOnClickListener(this);
		gzMsgTime = (TextView) view.findViewById(R.id.gzMsgTime);
		gzMsg = (TextView) view.findViewById(R.id.gzMsg);

		gzMsgNum = (TextView) view.findViewById(R.id.gzMsgNum);
	}

	/**
	 * Bound by initView and null until then.
	 */
	View commontMsgLayout;
	TextView commontMsgTime;
	TextView commontMsg;
	TextView commontMsgNum;

	View upMsgLayout;
	TextView upMsgTime;
	TextView upMsg;
	TextView upMsgNum;

	View gzMsgLayout;
	TextView gzMsgTime;
	TextView gzMsg;
	TextView gzMsgNum;

	@Override
	public void onClick(View v) {

		// Each row opens its screen through CommonUtils with request code 1000; ids without a case
		// are ignored.
		switch (v.getId()) {
		case R.id.systemMsgLayout:
			CommonUtils.startActivityForResult(getContext(),
					SystemMsgActivity.class, 1000);

			break;
		case R.id.commontMsgLayout:

			CommonUtils.startActivityForResult(getContext(),
					CommentMsgActivity.class, 1000);
			break;
		case R.id.upMsgLayout:
			CommonUtils.startActivityForResult(getContext(),
					UpMsgActivity.class, 1000);
			break;
		case R.id.gzMsgLayout:
			CommonUtils.startActivityForResult(getContext(),
					GzMsgActivity.class, 1000);
			break;

		default:
			break;
		}

	}

	/**
	 * msgList must be non-null. Each category is handled the same way: a non-blank description
	 * shows the time, formatted from the millisecond value turned into a string, and the
	 * description. The badge appears only for a count above zero. Example: likeDesc "x" with
	 * likeNum 0 shows time and text but no badge.
	 */
	public void loadMsg(MsgList msgList) {
		// Calls made before initView are dropped rather than kept for later.
		if (commontMsgTime != null) {
			if (StringUtils.isNotBlank(msgList.getCommentDesc())) {
				commontMsgTime.setVisibility(View.VISIBLE);
				commontMsgTime.setText(StringUtils.getFormatDayFromMillis("" + msgList
						.getCommentTime()));
				commontMsg.setText(msgList.getCommentDesc());
				if (msgList.getCommentNum() > 0) {
					commontMsgNum.setVisibility(View.VISIBLE);
					commontMsgNum.setText("" + msgList.getCommentNum());
				} else {
					commontMsgNum.setVisibility(View.GONE);
				}
			} else {
				// A blank description hides the time and the badge and shows the no_msg_text
				// string.
				commontMsgTime.setVisibility(View.GONE);
				commontMsg.setText(getString(R.string.no_msg_text));
				commontMsgNum.setVisibility(View.GONE);
			}

			if (StringUtils.isNotBlank(msgList.getLikeDesc())) {
				upMsgTime.setVisibility(View.VISIBLE);
				upMsgTime.setText(StringUtils.getFormatDayFromMillis("" + msgList
						.getLikeTime()));
				upMsg.setText(msgList.getLikeDesc());
				if (msgList.getLikeNum() > 0) {
					upMsgNum.setVisibility(View.VISIBLE);
					upMsgNum.setText("" + msgList.getLikeNum());
				} else {
					upMsgNum.setVisibility(View.GONE);
				}
			} else {
				upMsgTime.setVisibility(View.GONE);
				upMsg.setText(getString(R.string.no_msg_text));
				upMsgNum.setVisibility(View.GONE);
			}
			if (StringUtils.isNotBlank(msgList.getFollowDesc())) {
				gzMsgTime.setVisibility(View.VISIBLE);
				gzMsgTime.setText(StringUtils.getFormatDayFromMillis("" + msgList
						.getFollowTime()));
				gzMsg.setText(msgList.getFollowDesc());
				if (msgList.getFollowNum() > 0) {
					gzMsgNum.setVisibility(View.VISIBLE);
					gzMsgNum.setText("" + msgList.getFollowNum());
				} else {
					gzMsgNum.setVisibility(View.GONE);
				}
			} else {
				gzMsgTime.setVisibility(View.GONE);
				gzMsg.setText(getString(R.string.no_msg_text));
				gzMsgNum.setVisibility(View.GONE);
			}
		}

	}

}
