/*
 * Shows the server's top-maker list for the signed-in user, loaded once with no paging or pull
 * refresh. A background thread posts the "top_maker_list" request with the user id, parses the
 * reply into Maker objects and replaces makerData. Back on the UI thread it installs a new adapter
 * over that list, or shows a message when it is empty.
 */
package io.dcloud.H5AF334AE.activity.show;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.MakerListAdapter;
import io.dcloud.H5AF334AE.model.Maker;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakerListActivity extends BaseActivity {
	XListView xList;
	List<Maker> makerData = new ArrayList<Maker>();
	MakerListAdapter makerLitAdapter;
	final String TAG = "MakerListActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_makerlist);
		initView();
		loadDataFromNet();
	}
	
	public void initView(){
		this.progressDialog = new CommonProgressDialog(this);
		this.xList = (XListView)findViewById(R.id.xList);
		// A 1 px gray line between rows.
		this.xList.setDivider(new ColorDrawable(Color.parseColor("#C0C0C0")));
		this.xList.setDividerHeight(1);
		this.xList.setPullLoadEnable(false);
		this.xList.setPullRefreshEnable(false);
		// Bound to the empty list at first, so the view has an adapter before the request returns.
		this.makerLitAdapter = new MakerListAdapter(MakerListActivity.this,makerData);
		this.xList.setAdapter(makerLitAdapter);
	}
	
	public void loadDataFromNet(){
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = getString(R.string.url_base);
				Map<String, String> params = new HashMap<String, String>();
				params.put("service", "top_maker_list");
				params.put("my_user_id", userSaving.getUser().getId());
				String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
				Log.i(TAG, resultJson);
				// Swaps in a new list object, so the first adapter still points at the old one;
				// that is why a new adapter is built below rather than notified.
				makerData = JsonUtils.getMakerList(resultJson);
				Log.i(TAG, ""+makerData.size());
				Log.i(TAG, makerData.toString());
				// Adapter and dialog changes must run on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if(makerData.size()>0){
							makerLitAdapter = new MakerListAdapter(MakerListActivity.this,makerData);
							xList.setAdapter(makerLitAdapter);
						}else{
							// On an empty result the empty first adapter stays in place.
							ShowMessageUtils.show(MakerListActivity.this,"没有创客！");
						}
					}
				});
			}}
		).start();		
	}
}
