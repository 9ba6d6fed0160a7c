/*
 * Base for paged list fragments: it holds the page number, a canLoad flag and a Handler, and its
 * XListView listener waits 500 ms before calling loadData, which subclasses override to fetch the
 * next page. Subclasses call onLoad when a fetch finishes. isLogin checks the saved user as
 * BaseFragment.isLogin does.
 */
package io.dcloud.H5AF334AE.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.model.DateModle;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

public class BaseXListViewFragment2 extends Fragment {
	public UserSaving userSaving;
	public User savingUser;

	DateModle dateModle;

	public SlideDataObject slideDataObject;
	public GridView gridView;
	public XListView xListView;
	public int pageSize = 10;
	public boolean canLoad = true;
	int pageNum = 1;
	/**
	 * Created with the fragment, so it posts to the Looper of the constructing thread; the delayed
	 * listener calls run there.
	 */
	Handler _handler = new Handler();
	public boolean isFitst = true;
	public boolean isNeedLoading = true;

	public void loadData() {

	}

	/**
	 * Ends both spinners and sets canLoad back to true; call it once per fetch, after it finishes
	 * or fails.
	 */
	public void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		canLoad = true;
	}

	public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {

		public void onRefresh() {
			_handler.postDelayed(new Runnable() {
				public void run() {
					// Refresh restarts at page 1: loadData takes pageNum from 0 to 1 and, with
					// canLoad set, loads it even after the last page. Load-more leaves pageNum to loadData.
					pageNum = 0;
					canLoad = true;
					loadData();
				}
			}, 500);

		}

		public void onLoadMore() {
			_handler.postDelayed(new Runnable() {
				public void run() {
					loadData();
				}
			}, 500);

		}
	};


	public boolean isLogin(Context context, boolean isOpenToLogin,String pageName) {
		if (savingUser == null) {
			userSaving = new UserSaving(context);
		}else{
			userSaving.read();
		}
		boolean isLogin = StringUtils.isNotBlank(userSaving.getUser().getUid());
		if (!isLogin && isOpenToLogin) {
			CommonUtils.startActivityForResult(context, LoginActivity.class,
					889);
			//进入登陆页面分析
			AnalyticsUtil.inLoginPage(context,pageName);
		}
		return isLogin;
	}
}
