/*
 * Shows the list of people a given user follows. onCreate reads that user's id from the intent,
 * binds a FanAdapter to the list, shows a progress dialog and starts a background thread. On that
 * thread getFollowers fetches the logged-in user's own follow list, then getSupporters fetches the
 * given user's list. updateFansListView then rebuilds the rows through _handler and dismisses the
 * dialog.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.widget.ListView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.FanAdapter;
import io.dcloud.H5AF334AE.model.Fan;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherFollowerListActivity extends BaseActivity
{

	public SlideDataObject slideDataObject;
	public ListView listView;
	/**
	 * Parsed entries for the viewed user; the reference is replaced on each load and handed to the
	 * adapter again.
	 */
	List<Fan> otherFollowers = new ArrayList<Fan>();
	/**
	 * Row maps backing the adapter; cleared and refilled in place because the adapter was built
	 * over this same list instance.
	 */
	List<Map<String, String>> supporterData = new ArrayList<Map<String, String>>();
	FanAdapter fanAdapter;
	String otherUserId;
	UserSaving userSaving;
	/**
	 * Follow list of the logged-in user, passed to the adapter beside the viewed user's entries.
	 */
	List<Followers> followers = new ArrayList<Followers>();
	CommonProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_list);
		initData();
		initView();
		loadDataFromNet();

	}

	public void initData()
	{
		otherUserId = getIntent().getStringExtra(OtherInfoActivity.OTHER_USER_ID_KEY);
		userSaving = new UserSaving(this);
		fanAdapter = new FanAdapter(this, supporterData, otherFollowers);
	}

	public void initView()
	{
		progressDialog = new CommonProgressDialog(this);
		listView = (ListView) findViewById(R.id.xList);
		listView.setAdapter(fanAdapter);
	}

	public void loadDataFromNet()
	{
		progressDialog.show();

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				getFollowers();
			}
		}).start();
	}

	public void getFollowers()
	{
		try
		{
			// The logged-in user's own list is fetched only when isLogin passes; otherwise
			// followers keeps its previous contents.
			if (isLogin(this, false, "其他人支持的项目列表"))
			{
				String url = getString(R.string.url_get_followers);
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userSaving.getUser().getId() + "");
				String resultJson = BaseHttpClient.doGetRequest(url, params);
				followers = JsonUtils.getFollowers(resultJson);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			progressDialog.dismiss();
			return;
		}
		finally
		{
			// Runs after the try and also after the catch has dismissed the dialog and returned,
			// so the viewed user's list is requested in every case.
			getSupporters();
		}
	}

	public void getSupporters()
	{
		String url = getString(R.string.url_get_followers);
		Map<String, String> params = new HashMap<String, String>();
		// Same endpoint as getFollowers, but keyed by the id from the intent and parsed with
		// getFans instead of getFollowers.
		params.put("userId", otherUserId);
		String resultJson = BaseHttpClient.doGetRequest(url, params);
		otherFollowers = JsonUtils.getFans(resultJson);
		updateFansListView();
	}

	public void updateFansListView()
	{
		_handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				// A null or empty result leaves the rows and adapter as they were, but the dialog
				// is still dismissed below.
				if (otherFollowers != null && otherFollowers.size() > 0)
				{
					supporterData.clear();
					for (int i = 0; i < otherFollowers.size(); i++)
					{
						Fan fan = otherFollowers.get(i);
						Map<String, String> supporterItem = new HashMap<String, String>();
						// Each row holds only the user name under the adapter's first key; for
						// example, three fans give three single-entry maps.
						supporterItem.put(FanAdapter.from[0], fan.getUserName());
						supporterData.add(supporterItem);
					}
					fanAdapter.setFollowers(followers);
					fanAdapter.setFans(otherFollowers);
					fanAdapter.notifyDataSetChanged();
				}
				progressDialog.dismiss();
			}
		});
	}

}
