/*
 * Runs the four main pages in a ViewPager and keeps the RadioGroup tab bar in step both ways: a
 * checked tab moves the pager, and a selected page checks its tab through setPage. The user page
 * needs a login; when isLogin returns false, the bar is set back to the current page and
 * loginForUserPage is raised, so a returning login result opens that page. onResume fetches the
 * unread message data on a worker thread and hands it to the user fragment on the UI thread.
 * onActivityResult routes each result by request code to the find, mall or user fragment, or turns
 * a finished recording into a ReleaseVideoActivity launch.
 */
package io.dcloud.H5AF334AE;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.duanqu.qupai.sdk.android.QupaiManager;

import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.activity.common.BaseFragmentActivity;
import io.dcloud.H5AF334AE.activity.ugc.ReleaseVideoActivity;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.OnekeyGuanzActivity;
import io.dcloud.H5AF334AE.activity.user.SettingActivity;
import io.dcloud.H5AF334AE.adpter.EngineFragmentPagerAdapter;
import io.dcloud.H5AF334AE.fragment.FindFragment;
import io.dcloud.H5AF334AE.fragment.MallFragment;
import io.dcloud.H5AF334AE.fragment.UserFragment;
import io.dcloud.H5AF334AE.model.MsgList;
import io.dcloud.H5AF334AE.model.RecordResult;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页: the four tabs of EngineFragmentPagerAdapter (首页, 商城, 众筹, 我的) and the record button.
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	/** Request code of the Qupai recorder. */
	public static final int RECORDE_SHOW = 8001;

	/**
	 * Pager positions. setPage indexes its tab-id array with them, so position 3 checks
	 * mainTabUser, and the adapter's pages must follow the same order for the casts below to hold.
	 */
	final public static int PAGE_FIND = 0;
	final public static int PAGE_MALL = 1;
	final public static int PAGE_HOT = 2;
	final public static int PAGE_USER = 3;

	private EngineFragmentPagerAdapter mainPagersAdapter;
	ViewPager mainPagers;
	RadioGroup mainTabBar;
	/** 我的 asked for the login: its tab is shown when the login comes back (778). */
	boolean loginForUserPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainPagersAdapter = new EngineFragmentPagerAdapter(getSupportFragmentManager(), PAGE_FIND);
		mainPagers = (ViewPager) findViewById(R.id.mainPagers);
		mainPagers.setAdapter(mainPagersAdapter);
		// With four pages, a limit of 4 keeps every page attached once it is created, so switching
		// tabs does not tear down the others.
		mainPagers.setOffscreenPageLimit(4);
		mainPagers.addOnPageChangeListener(this);
		mainTabBar = (RadioGroup) findViewById(R.id.mainTabBar);
		// The tab is checked before the listener is set, so this first check fires no
		// onCheckedChanged.
		mainTabBar.check(R.id.mainTabFind);
		mainTabBar.setOnCheckedChangeListener(this);
		findViewById(R.id.recordBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recorder's result comes back to onActivityResult under RECORDE_SHOW.
				QupaiManager.getQupaiService(MainActivity.this).showRecordPage(MainActivity.this, RECORDE_SHOW, true);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The unread count is refreshed each time the screen comes back, and only while isLogin
		// accepts the user.
		if (isLogin(this, false, "我的")) {
			loadMsg();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.mainTabFind:
				mainPagers.setCurrentItem(PAGE_FIND);
				break;
			case R.id.mainTabMall:
				mainPagers.setCurrentItem(PAGE_MALL);
				break;
			case R.id.mainTabHot:
				mainPagers.setCurrentItem(PAGE_HOT);
				break;
			case R.id.mainTabUser:
				// 我的 needs a login; the tab is shown when the login comes back (778)
				if (isLogin(this, true, "我的")) {
					mainPagers.setCurrentItem(PAGE_USER);
				} else {
					loginForUserPage = true;
					// Re-checks the tab of the page still showing. The nested onCheckedChanged
					// then sets the pager to the page it is already on, so nothing moves.
					setPage(mainPagers.getCurrentItem());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Checking a tab fires onCheckedChanged, so swiping to page 3 runs the same login check as
	 * tapping 我的. page must be 0 to 3, or the array index throws.
	 */
	public void setPage(int page) {
		int[] ids = {R.id.mainTabFind, R.id.mainTabMall, R.id.mainTabHot, R.id.mainTabUser};
		mainTabBar.check(ids[page]);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * my_message: the count of unread messages, shown on the 我的 tab.
	 */
	public void loadMsg() {
		// A failed request or parse is only printed, and the tab keeps its previous count.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("service", "my_message");
					// Appending "" turns the id into its string form for the parameter map.
					params.put("my_user_id", savingUser.getId() + "");
					String resultJson = BaseHttpClient.doPostWithSignRequest(getString(R.string.url_base), params);
					final MsgList msgList = JsonUtils.getMsgList(resultJson);
					// Posted through the pager: before its first layout the User tab has no view yet.
					mainPagers.post(new Runnable() {
						@Override
						public void run() {
							userFragment().loadMsg(msgList);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private UserFragment userFragment() {
		// The cast holds only while the adapter's page at PAGE_USER is a UserFragment.
		return (UserFragment) mainPagersAdapter.getItem(PAGE_USER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Looked up once because three of the branches below use it.
		FindFragment findFragment = (FindFragment) mainPagersAdapter.getItem(PAGE_FIND);
		// A login came back: the find and mall pages refresh for the new user, and the user page
		// opens if it was the one that asked.
		if (requestCode == BaseActivity.REQUEST_CODE && resultCode == LoginActivity.LOGIN_RESULT_CODE) {
			findFragment.login();
			((MallFragment) mainPagersAdapter.getItem(PAGE_MALL)).login();
			if (loginForUserPage) {
				mainPagers.setCurrentItem(PAGE_USER);
			}
		} else if (requestCode == 999 && resultCode == SettingActivity.LOGOUT_RESULT) {
			findFragment.logout();
			mainPagers.setCurrentItem(PAGE_FIND);
		} else if (requestCode == OnekeyGuanzActivity.OnekeyGuanzActivityRequest) {
			findFragment.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 1001 || requestCode == 1002 || requestCode == 999) {
			userFragment().onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == RECORDE_SHOW && resultCode == RESULT_OK) {
			RecordResult result = new RecordResult(data);
			Video video = new Video();
			video.setVideoUrl(result.getPath());
			video.setThum(result.getThumbnail());
			CommonUtils.startActivity(this, ReleaseVideoActivity.class, "VIDEO_KEY", video);
		}
		// Cleared after any REQUEST_CODE result, including a cancelled login, so a later login
		// started elsewhere does not jump to the user page.
		if (requestCode == BaseActivity.REQUEST_CODE) {
			loginForUserPage = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
