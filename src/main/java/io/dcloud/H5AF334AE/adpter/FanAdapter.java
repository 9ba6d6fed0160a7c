/*
 * Lists a user's fans, each with a photo and a follow button. Row count comes from fans, while
 * SimpleAdapter still binds userName from the data map at the same position, so data must be at
 * least as long. Follow state is the union of the followers list from setFollowers and the ids in
 * followerIds. Button taps send the change on a worker thread and post the result back through
 * _handler, which runs on the thread that built the adapter.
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
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.Fan;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FanAdapter extends SimpleAdapter {

	public static String[] from = new String[] {"userName"};
	
	public static int[] to = new int[] {R.id.userName};
	
	/** 整个SimpleAdapter的上下文信息 */
	Context context;
	
	List<Fan> fans = new ArrayList<Fan>();
	
	List<Followers> followers = new ArrayList<Followers>();
	
	/**
	 * Ids followed through this adapter. Changed under the adapter's lock, the same lock
	 * isFollower and removeFollower hold.
	 */
	List<String> followerIds = new ArrayList<String>();
	
	Handler _handler = new Handler();
	
	
	/**
	 * @param context 上下文信息
	 * @param data 所有内容的值
	 * @see 用from属性给定的key找到data中对应的值进行to中对应View的对接
	 */
	public FanAdapter(Context context, List<? extends Map<String, ?>> data , List<Fan> fans) {
		super(context, data, R.layout.fan_item, from , to);
		this.context = context;
		this.fans = fans;
	}

	public void setFans(List<Fan> fans) {
		this.fans = fans;
	}

	public void setFollowers(List<Followers> followers) {
		this.followers = followers;
	}

	@Override
	public int getCount() {
		return fans.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// SimpleAdapter binds the name into a recycled row too
		View rootview = super.getView(position, convertView, parent);
		
		// 用户图片
		CircleImageView userImg = (CircleImageView)rootview.findViewById(R.id.userImg);
		// Photo, label and listeners are set on every call, so a recycled row never keeps another
		// fan's data.
		ImageLoader.getInstance().displayImage(fans.get(position).getUserFace(), userImg,Constant.IMG_OPTIONS);
		userImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 打开该用户的信息页
				Intent in = new Intent(context, OtherInfoActivity.class);
				in.putExtra("OTHER_USER_ID_KEY", fans.get(position).getUserId());
				CommonUtils.startSubActivity(context, in);
			}
		});
		
		TextView addSupporBtn = (TextView)rootview.findViewById(R.id.addSupporBtn);
		String userId = fans.get(position).getUserId();
		
		// Shows delete_suppor_text for a fan already followed and add_suppor_text otherwise. A
		// successful tap flips the label.
		if(isFollower(userId)){
			addSupporBtn.setText(context.getString(R.string.delete_suppor_text));
		}else{
			addSupporBtn.setText(context.getString(R.string.add_suppor_text));
		}
		
		
		addSupporBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSupporBtnAction(v, position);
			}
		});
		
		
		return rootview;
	}
	
	public void addSupporBtnAction(final View v,final int position) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final String userId = fans.get(position).getUserId();
					String url = context.getString(R.string.url_set_follow);

					// 设置请求参数项
					final Map<String, String> params = new HashMap<String, String>();
					params.put("userId", userId);
					
					// The request type is decided from the follow state at the moment of the tap,
					// on the worker thread.
					if(isFollower(userId)){
						params.put("type", "cancel");
					}else{
						params.put("type", "add");
					}
					
					final UserSaving userSaving = new UserSaving(context);

					// 登录状态验证
					boolean isLogin = StringUtils.isNotBlank(userSaving
							.getUser().getUid());
					// With a blank uid, the login page opens with request code 889 and no request
					// is sent.
					if (!isLogin) {
						CommonUtils.startActivityForResult(context,
								LoginActivity.class,
								889);
						AnalyticsUtil.inLoginPage(context, "粉丝列表");
					} else {
						params.put("uid", userSaving.getUser().getUid());
						params.put("key", userSaving.getUser().getKey());

						// 提交关注/取消关注请求
						String resultJson = BaseHttpClient.doGetRequest(url,params);

						// 操作的状态码
						int status = new JSONObject(resultJson).getInt("status");

						// Only status 1 counts as success. A failed request or JSON error goes to
						// the catch, which also shows the failure message.
						if (1 == status) {
							// Label and followerIds changes run on _handler's thread after the
							// network call returns.
							_handler.post(new Runnable() {

								@Override
								public void run() {
									ShowMessageUtils.show(context, "操作成功！");
									TextView addSupporBtn = (TextView)v;
									// Checked again at post time. A followed id is removed from
									// followers and the label goes back to add_suppor_text.
									if(isFollower(userId)){
										removeFollower(userId);
										addSupporBtn.setText(context.getString(R.string.add_suppor_text));
									}else{
										addSupporBtn.setText(context.getString(R.string.delete_suppor_text));
									}
									
									synchronized (FanAdapter.this) {
										// The recorded request type, not the current state,
										// decides whether the id leaves or joins followerIds.
										if (params.get("type").equals("cancel")) {
											followerIds.remove(userId);
										} else {
											followerIds.add(userId);
										}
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
					}
				} catch (Exception e) {
					e.printStackTrace();
					_handler.post(new Runnable() {
						@Override
						public void run() {
							ShowMessageUtils.show(context, "操作失败！");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * True when userId matches an entry in followers or is in followerIds; a null or empty
	 * followers list leaves followerIds as the only source.
	 */
	public synchronized boolean isFollower(String userId) {
		if (followers != null && followers.size() > 0) {
			for (Followers f : followers) {
				if (f.getUserId().equals(userId)) {
					return true;
				}
			}
		}

		if (followerIds.contains(userId)) {
			return true;
		} else {
			return false;
		}
	}
	
	public synchronized void removeFollower(String userId) {
		if (followers != null && followers.size() > 0) {
			for (Followers f : followers) {
				if (f.getUserId().equals(userId)) {
					// Returns straight after the first match, so the loop does not go on over the
					// list it just changed; any later duplicate stays.
					followers.remove(f);
					return;
				}
			}
		}
	}
	
	
}
