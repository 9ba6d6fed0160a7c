package io.dcloud.H5AF334AE;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;
import io.dcloud.H5AF334AE.utils.QupaiUtils;

/**
 * The app's start: ImageLoader, the push and the recorder SDKs are set up here, before any screen
 * shows an image, registers for push or records.
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		QupaiUtils.initAuth(this);
	}
}
