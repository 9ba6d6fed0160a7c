/*
 * Shared base for fragments that check login: isLogin reloads the saved user, treats a non-blank
 * uid as logged in, and when asked opens the login screen for result with request code 889 and
 * logs an analytics event tagged with pageName.
 */
package io.dcloud.H5AF334AE.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

public class BaseFragment extends Fragment {

	public UserSaving userSaving;
	public User savingUser;
	public CommonProgressDialog progressDialog;

	public boolean isLogin(Context context, boolean isOpenToLogin,String pageName) {
		// With no savingUser a new UserSaving is built from context; otherwise the existing one is
		// reread.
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
