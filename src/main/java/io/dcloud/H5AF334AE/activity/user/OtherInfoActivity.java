/*
 * Shows another user's profile page: fan count, follow button and a list of that user's items. On
 * a background thread it posts a signed maker_center request with the other user's id, plus the
 * viewer's id when logged in, and parses the reply into a User. It then goes back to the UI thread
 * to fill the header and rebuild the list rows. The follow button sends a follow request and, on
 * success, updates the count locally. Returning from a sub-screen with the matching codes reloads
 * the saved user and repeats the whole fetch.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.OtherUserVideoOrProjectListAdapter;
import io.dcloud.H5AF334AE.adpter.VideoFragmentListAdapter;
import io.dcloud.H5AF334AE.adpter.VideoOrProjectListAdapter;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherInfoActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Intent extra key for the other user's id; each screen started from onClick receives the id
	 * under it.
	 */
	public static final String OTHER_USER_ID_KEY = "OTHER_USER_ID_KEY";
	RelativeLayout tittleLayout;
	LinearLayout supporBtn;
	XListView xListView;
	/**
	 * Starts false, so initView leaves pull-to-load off.
	 */
	public boolean canLoad = false;
	TextView supporNum;
	int pageNum = 1;
	User user;
	String userId;
	/**
	 * One map per list row holding only a title. The adapter is built over this instance, so
	 * setVideoData clears and refills it instead of replacing it.
	 */
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	OtherUserVideoOrProjectListAdapter xListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_user2);
		initData();
		initView();
		getDataAndAdapterData();
	}

	public void initData()
	{
		userId = getIntent().getStringExtra(OTHER_USER_ID_KEY);

		xListAdapter = new OtherUserVideoOrProjectListAdapter(this, data, R.layout.fragment_find_list_item, VideoFragmentListAdapter.from, VideoFragmentListAdapter.to, null);

	}

	public void initView()
	{
		tittleLayout = (RelativeLayout) findViewById(R.id.tittleLayout);
		supporBtn = (LinearLayout) findViewById(R.id.supporBtn);
		supporBtn.setOnClickListener(this);
		supporNum = (TextView) findViewById(R.id.supporNum);
		xListView = (XListView) findViewById(R.id.xList);
		xListView.setAdapter(xListAdapter);
		xListView.setPullLoadEnable(canLoad);
		xListView.setPullRefreshEnable(false);
		xListView.setOnScrollListener(mScrollListener);
	}

	public void setInfoView()
	{
		// getFans is a string shown as is. The follow button is only ever hidden here, never shown
		// again.
		supporNum.setText(user.getFans());
		if (user.isFollowed())
		{
			supporBtn.setVisibility(View.GONE);
		}
	}

	public void getDataAndAdapterData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String url = getString(R.string.url_base);
					Map<String, String> params = new HashMap<String, String>();
					params.put("service", "maker_center");
					params.put("other_user_id", userId);
					if (isLogin(OtherInfoActivity.this, false, "他人个人中心"))
					{
						// Sent only for a logged-in viewer, so the reply can carry whether that
						// viewer already follows this user.
						params.put("my_user_id", savingUser.getId());
					}
					String returnJson = BaseHttpClient.doPostWithSignRequest(url, params);
					User userTemp = JsonUtils.getOtherUserInfoNew(returnJson);
					// A null parse leaves the earlier user and views untouched, and exceptions are
					// only printed, so a failed load shows nothing new.
					if (userTemp != null)
					{
						user = userTemp;
						// The id from the intent overwrites the parsed one; supporBtnAction later
						// sends user.getId() as the follow target.
						user.setId(userId);
						// The views may only be touched from the UI thread, so the update is
						// posted there.
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								setInfoView();
								showVideo();
							}
						});

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void showVideo()
	{
		// Rows are rebuilt before the adapter receives the new user and is told to redraw.
		setVideoData(user.getVideoList());
		xListAdapter.setDatas(user);
		xListAdapter.notifyDataSetChanged();
	}

	public void setVideoData(List<?> objectDatas)
	{
		// A null list leaves the existing rows in place.
		if (objectDatas != null)
		{
			data.clear();
			for (int i = 0; i < objectDatas.size(); i++)
			{
				Object objectItem = objectDatas.get(i);
				Map<String, String> itemMap = new HashMap<String, String>();
				String tittle = "";
				// The exact class is compared, so a subclass of Video or Project, or any other
				// type, gets an empty title. For example, [Video "A", Project "B"] gives the rows
				// "A" and "B".
				if (objectItem.getClass().equals(Video.class))
				{
					Video videoItem = (Video) objectItem;
					tittle = videoItem.getVideoTitle();
				}
				else if (objectItem.getClass().equals(Project.class))
				{
					Project projectItem = (Project) objectItem;
					tittle = projectItem.getP_name();
				}

				itemMap.put(VideoOrProjectListAdapter.from[0], tittle);
				data.add(itemMap);
			}
		}
	}

	// Title bar is transparent only while the list is scrolled to the top
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			Log.d("onScrollStateChanged-->", firstVisibleItem + "");
			if (firstVisibleItem == 0)
			{
				tittleLayout.setBackgroundResource(R.color.transparent);
			}
			else
			{
				tittleLayout.setBackgroundResource(R.color.dark5);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Each navigation case forwards userId under OTHER_USER_ID_KEY. The two
		// BuyProjectListActivity cases differ only in that ISMYSELLKEY is set to true.
		case R.id.fenBnt:
			Intent intent = new Intent(OtherInfoActivity.this, FanListActivity.class);
			intent.putExtra(OTHER_USER_ID_KEY, userId);
			CommonUtils.startSubActivity(OtherInfoActivity.this, intent);
			break;

		case R.id.guanBnt:
			Intent intentGuan = new Intent(OtherInfoActivity.this, OtherFollowerListActivity.class);
			intentGuan.putExtra(OTHER_USER_ID_KEY, userId);
			CommonUtils.startSubActivity(OtherInfoActivity.this, intentGuan);
			break;

		case R.id.fangBnt:
			Intent intentFang = new Intent(OtherInfoActivity.this, VisitorListActivity.class);
			intentFang.putExtra(OTHER_USER_ID_KEY, userId);
			CommonUtils.startSubActivity(OtherInfoActivity.this, intentFang);
			break;

		case R.id.userMineInText:
			Intent intentuserMineIn = new Intent(OtherInfoActivity.this, BuyProjectListActivity.class);
			intentuserMineIn.putExtra("ISMYSELLKEY", true);
			intentuserMineIn.putExtra(OTHER_USER_ID_KEY, userId);
			CommonUtils.startSubActivity(OtherInfoActivity.this, intentuserMineIn);
			break;

		case R.id.userSupportText:
			Intent intentUserSupport = new Intent(OtherInfoActivity.this, BuyProjectListActivity.class);
			intentUserSupport.putExtra(OTHER_USER_ID_KEY, userId);
			CommonUtils.startSubActivity(OtherInfoActivity.this, intentUserSupport);
			break;

		case R.id.supporBtn:
			supporBtnAction();
			break;
		}
	}

	public void supporBtnAction()
	{

		// Does nothing before the profile has loaded or when the viewer already follows this user.
		// The login check is made with true, unlike the silent check in getDataAndAdapterData.
		if (user != null && !user.isFollowed())
		{
			if (UserUtils.isLogin(OtherInfoActivity.this, true, "他人个人中心"))
			{
				AnalyticsUtil.ucenterEventFollow(this);
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{

						// The callback may run off the UI thread, so both outcomes post their view
						// work back to it.
						ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall()
						{

							@Override
							public void onSuccess()
							{
								runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										supporBtn.setVisibility(View.GONE);
										user.setIsFollowed(true);
										// The count is parsed with a default of 0, so "12" becomes
										// "13" and an unparseable value becomes "1".
										user.setFans((StringUtils.paseInt(user.getFans(), 0) + 1) + "");
										supporNum.setText(user.getFans());
										ShowMessageUtils.show(OtherInfoActivity.this, "关注成功");
									}
								});

							}

							@Override
							public void onFail(String msg)
							{
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										ShowMessageUtils.show(OtherInfoActivity.this, msg);
									}
								});
							}
						};

						// The saved user is reread before its id is sent as the follower.
						userSaving.read();
						ServiceRequestUtils.callGuanzRequest(OtherInfoActivity.this, userSaving.getUser().getId(), user.getId(), onCompleteCall);
					}
				}).start();
			}

		}

	}

	@Override
	protected void onActivityResult(int request, int resut, Intent data)
	{
		// Reload the saved user when the sub-screen reports a change
		if (889 == request && 778 == resut)
		{
			// savingUser is refreshed first so the repeated request can include my_user_id.
			userSaving.read();
			savingUser = userSaving.getUser();
			// maker_center again, now with my_user_id, for the follow state of the one who logged in
			getDataAndAdapterData();

		}
		// Called for every result, including ones that do not match the reload codes.
		super.onActivityResult(request, resut, data);
	}

}
