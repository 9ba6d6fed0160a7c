/*
 * Counterpart of BaseActivity for fragment-based screens. It hides the title bar, loads the stored
 * user, makes returnBtn go back, gates actions behind login, writes user fields back and checks
 * the network. It also reports each screen's page start and end, plus session resume and pause, to
 * Umeng analytics under the activity's class name.
 */
package io.dcloud.H5AF334AE.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

public class BaseFragmentActivity extends FragmentActivity {
	// 处理UI回调
	public Handler _handler = new Handler();
	// 进度条
	public CommonProgressDialog progressDialog;
	// Saving Instance
	public UserSaving userSaving;
	public User savingUser;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 初始化用户信息
        userSaving = new UserSaving(this);
        savingUser = userSaving.getUser();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		
		ImageView returnBtn = (ImageView)this.findViewById(R.id.returnBtn);
        if(returnBtn != null)
        {
	        returnBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                onBackPressed();
	            }
	        });
        }
	}
	
	public boolean isLogin(Context context, boolean isOpenToLogin, String pageName){
    	// Unlike BaseActivity, each call rebuilds userSaving and savingUser, so the answer follows
    	// a new UserSaving rather than the copy taken in onCreate.
    	userSaving = new UserSaving(BaseFragmentActivity.this);
    	savingUser = userSaving.getUser();
    	boolean isLogin = StringUtils.isNotBlank(userSaving.getUser().getUid());
    	
    	// 如果没有登陆，就进入登陆页面
    	if(!isLogin && isOpenToLogin){
    		// Borrows BaseActivity's REQUEST_CODE, so the login screen returns with the same code
    		// 889 from both base classes.
    		CommonUtils.startActivityForResult(context, LoginActivity.class, BaseActivity.REQUEST_CODE);
    		AnalyticsUtil.inLoginPage(context, pageName);
    	}
    	
    	return isLogin;
    	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page name is the concrete subclass name, so each screen is reported separately.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	/**
     * 更新全局保存用户信息
     */
    public void updateSavingUser(String uid, String key, String name, String password){
    	// Blank arguments leave fields unchanged; unlike BaseActivity, the uid is not copied into
    	// id.
    	if(StringUtils.isNotBlank(uid)){
			savingUser.setUid(uid);
		}
		if(StringUtils.isNotBlank(key)){
			savingUser.setKey(key);
		}
		if(StringUtils.isNotBlank(name)){
			savingUser.setName(name);
		}
		if(StringUtils.isNotBlank(password))
			savingUser.setPassword(password);
    	userSaving.setUser(savingUser);
		userSaving.save();
    	savingUser = userSaving.getUser();
    }
    /**
	 * 判断当前网络
	 * 
	 * @return
	 */
	public boolean checkNet() {
		boolean flag = true;
		if (!CommonUtils.isNetworkAvailable(BaseFragmentActivity.this)) {
			ShowMessageUtils.show(BaseFragmentActivity.this,
					"当前手机没有网络，请检查网络连接！");
			flag = false;
		}
		return flag;
	}  
}
