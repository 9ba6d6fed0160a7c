/*
 * Reads the stored user to tell whether someone is logged in, and can send a logged-out user to
 * the login screen.
 */
package io.dcloud.H5AF334AE.utils;

import android.content.Context;

import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;

public class UserUtils {

    public static boolean isLogin(Context context, boolean isOpenToLogin, String pageName){
        UserSaving userSaving = new UserSaving(context);
        userSaving.read();
        User savingUser = userSaving.getUser();
        // Logged in means the saved uid is not blank; getLoginUser makes no such check and returns
        // the saved user either way.
        boolean isLogin = StringUtils.isNotBlank(savingUser.getUid());
        if(!isLogin && isOpenToLogin){
            // Request code 889 lets the caller recognise the login screen's result.
            CommonUtils.startActivityForResult(context,LoginActivity.class,889);
            AnalyticsUtil.inLoginPage(context,pageName);
        }
        return isLogin;
    }

    public static User getLoginUser(Context context){
        UserSaving userSaving = new UserSaving(context);
        userSaving.read();
        return userSaving.getUser();
    }
}
