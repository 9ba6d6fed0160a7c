/*
 * Shows the followers of the signed-in user or, when the intent carries OTHER_USER_ID_KEY, of
 * another user. onCreate reads the intent and builds the adapter, binds it to the list, then
 * starts a background thread that fetches the followers over HTTP and parses them into Followers
 * objects. The result goes back through _handler, where the rows, the adapter and the progress
 * dialog are updated. supporterData is handed to the adapter once, at creation, and filled
 * afterwards, while the parsed followers list is passed in through setFollowers.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.widget.ListView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.FanAdapter;
import io.dcloud.H5AF334AE.adpter.FollowAdapter;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注者列表
 * */
public class FollowersListActivity extends BaseActivity{
	
	
	public ListView listView;//listview view
	public SlideDataObject slideDataObject;
	
	/**
	 * One map per follower, keyed by FanAdapter.from[0] and holding the user name; this same list
	 * instance is given to followAdapter in initData and is only appended to afterwards.
	 */
	List<Map<String, String>> supporterData = new ArrayList<Map<String, String>>();
	
	/**
	 * Replaced by the parsed response in getFollowers and may then be null, which
	 * updateFansListView checks before using it.
	 */
	List<Followers> followers = new ArrayList<Followers>(); 
	
	FollowAdapter followAdapter;
	
	CommonProgressDialog progressDialog;
	
	UserSaving userSaving;
	
	String otherUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_list);
		// initData must run before initView, because initView binds followAdapter and initData is
		// what creates it.
		initData();
		// 初始化 View
		initView();
		// 加载网数据
		loadDataFromNet();
		
	}

	/**初始化数据*/
	public void initData(){
		otherUserId = getIntent().getStringExtra("OTHER_USER_ID_KEY");
		userSaving = new UserSaving(this);
		// The last argument is true only when a non-blank other-user id was passed, meaning the
		// list belongs to someone else.
		followAdapter = new FollowAdapter(this,supporterData,followers,!StringUtils.isBlank(otherUserId));
	}
	
	/**初始化视图*/
	public void initView(){
		//progressDialog
		progressDialog = new CommonProgressDialog(this);
		//listView
		listView = (ListView) findViewById(R.id.xList);
		listView.setAdapter(followAdapter);
		
	}
	
	/**加载网络数据*/
	public void loadDataFromNet(){
		// Dismissed either after the rows are rendered in updateFansListView or in the catch block
		// of getFollowers.
		progressDialog.show();
		// 获取关注者列表
		new Thread(new Runnable() {
			public void run() {
				getFollowers();
			}
		}).start();
	}
	
	/** 获取关注者列表 **/
	public void getFollowers() {
		try {
			// 请求参数
			String url = getString(R.string.url_get_followers);
			Map<String, String> params = new HashMap<String, String>();
			// A blank or absent extra falls back to the stored user's id, so listing your own
			// followers needs no extra.
			if(StringUtils.isBlank(otherUserId)){
				params.put("userId", userSaving.getUser().getId()+"");
			}else{
				params.put("userId", otherUserId);
			}
			
			String resultJson = BaseHttpClient.doGetRequest(url, params);
			followers = JsonUtils.getFollowers(resultJson);
			// 显示关注者内容
			updateFansListView();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}
	
	/** 更新关注者列表 **/
	public void updateFansListView() {
		_handler.post(new Runnable() {
			public void run() {
				// A null or empty result leaves the list as it is but still dismisses the dialog
				// below.
				if (followers != null && followers.size() > 0) {
					for (int i = 0; i < followers.size(); i++) {
						Followers follower = followers.get(i);
						Map<String, String> supporterItem = new HashMap<String, String>();
						supporterItem.put(FanAdapter.from[0], follower.getUserName());
						supporterData.add(supporterItem);
					}
					followAdapter.setFollowers(followers);
					followAdapter.notifyDataSetChanged();
				}

				progressDialog.dismiss();
			}
		});
	}

	
}
