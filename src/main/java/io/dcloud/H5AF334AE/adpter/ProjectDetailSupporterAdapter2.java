/*
 * Binds the full supporter list of a project, with a follow toggle and a message button on each
 * row. SimpleAdapter fills the name, number, money and time from the data maps. The Supporter list
 * supplies the avatar, the user id and the object handed to SendMsgDialog. Follow state has two
 * sources, both checked by isFollower: the followers list passed to setFollowers, and followerIds,
 * which collects changes made through this adapter. The toggle sends its request on a new thread
 * and posts the result back through _handler.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.Supporter;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.SendMsgDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProjectDetailSupporterAdapter2 extends SimpleAdapter {

	public static String[] from = new String[] { "userName", "num", "money",
			"time" };
	public static int[] to = new int[] { R.id.userName, R.id.num, R.id.money,
			R.id.time };

	List<Supporter> supporters = new ArrayList<Supporter>();

	/**
	 * Follow list supplied from outside; removeFollower takes entries out of it when a user is
	 * unfollowed here.
	 */
	List<Followers> followers = new ArrayList<Followers>();
	/**
	 * Ids followed through this adapter, added on a successful "add" and removed on a successful
	 * "cancel".
	 */
	List<String> followerIds = new ArrayList<String>();

	/**
	 * Created with the adapter, so it posts to the looper of the constructing thread; the success
	 * and failure runnables touch views and toasts there.
	 */
	Handler _handler = new Handler();

	Context context;

	public ProjectDetailSupporterAdapter2(Context context, List<? extends Map<String, ?>> data, List<Supporter> supporters) {
		super(context, data, R.layout.project_detail_supporter2, from, to);
		this.context = context;
		this.supporters = supporters;
	}

	public void setSupporters(List<Supporter> supporters) {
		this.supporters = supporters;
	}

	public void setFollowers(List<Followers> followers) {
		this.followers = followers;
	}

	@Override
	public int getCount() {
		// No cap, unlike the four-row preview; the data map list must cover the same positions.
		return supporters.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);

		CircleImageView userImg = (CircleImageView) convertView.findViewById(R.id.userImg);
		ImageLoader.getInstance().displayImage(supporters.get(position).getUserFace(), userImg, Constant.IMG_OPTIONS);
		userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, OtherInfoActivity.class);
				in.putExtra("OTHER_USER_ID_KEY", supporters.get(position).getUserId());
				CommonUtils.startSubActivity(context,in);
			}
		});

		TextView addSupporBtn = (TextView) convertView
				.findViewById(R.id.addSupporBtn);

		String userId = supporters.get(position).getUserId();
		// The label is chosen on every bind, so a recycled row shows the follow state of the user
		// now at its position.
		if (isFollower(userId)) {
			addSupporBtn.setText(context.getString(R.string.delete_suppor_text));
		} else {
			addSupporBtn.setText(context.getString(R.string.add_suppor_text));
		}

		addSupporBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSupporBtnAction(v, position);
			}
		});

		TextView sendMsgBtn = (TextView) convertView.findViewById(R.id.sendMsgBtn);
		
		sendMsgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog receives the whole Supporter object at click time, not just the id.
				SendMsgDialog sendMsgDialog = new SendMsgDialog(context, supporters.get(position));
				sendMsgDialog.show();
			}
		});
		
		return convertView;
	}

	/**
	 * v must be the follow TextView, since the success path casts it to change its label. The
	 * request runs on a new thread, and only the posted runnables change the UI.
	 */
	public void addSupporBtnAction(final View v, final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String userId = supporters.get(position).getUserId();
					String url = context.getString(R.string.url_set_follow);
					final Map<String, String> params = new HashMap<String, String>();
					params.put("userId", userId);
					// The request type is fixed before the call: "cancel" when the user already
					// counts as followed, otherwise "add".
					if (isFollower(userId)) {
						params.put("type", "cancel");
					} else {
						params.put("type", "add");
					}

					UserSaving userSaving = new UserSaving(context);

					// Every request carries the saved user's uid and key next to the target
					// userId.
					params.put("uid", userSaving.getUser().getUid());
					params.put("key", userSaving.getUser().getKey());

					String resultJson = BaseHttpClient.doGetRequest(url, params);
					JSONObject jsonObject = new JSONObject(resultJson);
					// Status 1 counts as success; any other status posts a failure toast.
					// Exceptions from the request or JSON parsing are only printed, with no toast.
					int status = jsonObject.getInt("status");
					if (1 == status) {
						_handler.post(new Runnable() {
							@Override
							public void run() {
								ShowMessageUtils.show(context, "操作成功！");
								TextView addSupporBtn = (TextView) v;
								// isFollower still reflects the state before the request, so true
								// means the user was just unfollowed. The user is dropped from
								// followers and the add label shown; otherwise the delete label is
								// shown.
								if (isFollower(userId)) {
									removeFollower(userId);
									addSupporBtn.
											setText(context.getString(R.string.add_suppor_text));
								} else {
									addSupporBtn.
											setText(context.getString(R.string.delete_suppor_text));
								}
								// followerIds follows the type that was sent. For a user followed
								// only through followerIds, removeFollower finds nothing in
								// followers, and this branch takes the id out.
								if (params.get("type").equals("cancel")) {
									followerIds.remove(userId);
								} else {
									followerIds.add(userId);
								}
							}
						});

					} else {
						_handler.post(new Runnable() {

							@Override
							public void run() {
								ShowMessageUtils.show(context, "操作失败！");
							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Checks the external followers list first, skipping it when null or empty, then falls back to
	 * the ids added through this adapter.
	 */
	public boolean isFollower(String userId) {
		if (followers != null && followers.size() > 0) {
			for (Followers follower : followers) {
				if (follower.getUserId().equals(userId)) {
					return true;
				}
			}
		}
		if (followerIds.contains(userId)) {
			return true;
		}
		return false;
	}

	/**
	 * Removes only the first matching entry and returns at once, so the for-each never continues
	 * over the list after it has been changed.
	 */
	public void removeFollower(String userId) {
		if (followers != null && followers.size() > 0) {
			for (Followers follower : followers) {
				if (follower.getUserId().equals(userId)) {
					followers.remove(follower);
					return;
				}
			}
		}
	}

}
