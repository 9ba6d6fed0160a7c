/*
 * Lists the supporters of one project, passed in the intent, with pull-to-load disabled.
 * loadDataFromNet shows the dialog and, on one background thread, first fetches the saved user's
 * followers and then the project's supporters. updateSupportersListView then builds a row map for
 * each supporter through _handler and hands both lists to the adapter. The followers step runs in
 * a try whose finally always calls getSupporters, so a failed followers request leaves followers
 * unchanged and the supporters still load.
 */
package io.dcloud.H5AF334AE.activity.show;

import android.os.Bundle;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.ProjectDetailSupporterAdapter2;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.Supporter;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：ProjectDetailSupportActivity
 * 功能：项目详情支持者Activity
 */
public class ProjectDetailSupportActivity extends BaseActivity {

	ProjectDetailSupporterAdapter2 supporterAdapter;
	public XListView xListView;
	List<Supporter> supporters = new ArrayList<Supporter>();
	List<Map<String, String>> supporterData = new ArrayList<Map<String, String>>();
	List<Followers> followers = new ArrayList<Followers>();
	public SlideDataObject slideDataObject;
	CommonProgressDialog progressDialog;
	Project project;
	UserSaving userSaving;
	
	/**
	 * Stays false, so initView turns off load-more and no paging listener is set; the whole
	 * supporter list arrives in one request.
	 */
	public boolean canLoad = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_support);
		
		initData();
		initView();
		loadDataFromNet();
	}
	
	
	public void initData(){
		userSaving = new UserSaving(ProjectDetailSupportActivity.this);
		project = (Project) getIntent().getSerializableExtra("PROJECT_KEY");
		supporterAdapter = new ProjectDetailSupporterAdapter2(this, supporterData, supporters);
	}
	
	public void initView(){
		progressDialog = new CommonProgressDialog(ProjectDetailSupportActivity.this);
		xListView = (XListView) findViewById(R.id.xList);
		xListView.setAdapter(supporterAdapter);
		xListView.setPullLoadEnable(canLoad);
	}
	
	public void loadDataFromNet(){
		progressDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFollowers();
			}
		}).start();
	}
	
	/**
	 * Errors in the followers request are only printed; the finally block chains into
	 * getSupporters either way, so the two requests always run one after the other.
	 */
	public void getFollowers(){
		try {
			String url = getString(R.string.url_get_followers);							//网络地址
			Map<String, String> params = new HashMap<String, String>();					//请求参数
			params.put("userId", userSaving.getUser().getId()+"");
			
			String resultJson = BaseHttpClient.doGetRequest(url, params);				//获取json
			followers = JsonUtils.getFollowers(resultJson);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			getSupporters();
		}
	}
	
	/**
	 * Runs on the background thread started by loadDataFromNet; it has no try of its own, and the
	 * list update is posted through _handler.
	 */
	public void getSupporters(){
		String url = getString(R.string.url_get_supporter);							//网络地址
		Map<String, String> params = new HashMap<String, String>();					//请求参数
		params.put("topId", project.getId());
		
		String resultJson = BaseHttpClient.doGetRequest(url, params);				//获取json
		supporters = JsonUtils.getSupporters(resultJson);
		updateSupportersListView();
	}
	
	public void updateSupportersListView(){
		_handler.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty result closes the dialog and leaves the earlier rows and the
				// adapter untouched.
				if(supporters==null || supporters.size()<=0){
					progressDialog.dismiss();
					return;
				}
				supporterData.clear();
				
				for (int i = 0; i < supporters.size(); i++) {
					Supporter supporter = supporters.get(i);
					Map<String, String> supporterItem = new HashMap<String, String>();
					supporterItem.put(ProjectDetailSupporterAdapter2.from[0],supporter.getUserName());
					// The count and money columns are string templates filled with the supporter's
					// amount and total order price.
					supporterItem.put(ProjectDetailSupporterAdapter2.from[1],getString(R.string.supporer_num_text, supporter.getAllamount()));
					supporterItem.put(ProjectDetailSupporterAdapter2.from[2],getString(R.string.supporer_money_text2, supporter.getAllorderPrice()));
					supporterItem.put(ProjectDetailSupporterAdapter2.from[3],StringUtils.getFormatTimeFromMillis(supporter.getAddTime()));
					supporterData.add(supporterItem);
				}
				
				progressDialog.dismiss();
				
				// Followers reach the adapter together with the supporters, only after the row
				// maps have been rebuilt.
				supporterAdapter.setFollowers(followers);
				supporterAdapter.setSupporters(supporters);
				supporterAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
}
