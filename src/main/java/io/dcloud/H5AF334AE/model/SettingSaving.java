/*
 * Keeps two int flags, first launch and registration, in shared preferences: the constructor opens
 * the file and loads them into the public fields, setters change only the fields, and save()
 * writes both back with commit.
 */
package io.dcloud.H5AF334AE.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSaving {
	
	public int isFirstApp;
	public int isRegistered;
	SharedPreferences settings = null;
	Context context = null;
	private static final String SETTING_SAVING_KEY = "io.dcloud.H5AF334AE.setting.key";
	private static final String SETTING_SAVING_ISFIRSTAPP = "io.dcloud.H5AF334AE.setting.isfirstapp";
	private static final String SETTING_SAVING_ISREGISTERED = "io.dcloud.H5AF334AE.setting.isisregistered";
	public static final int FirstApp = -1;
	public static final int NotFirstApp = 0;
	public SettingSaving(Context context){
		this.context = context;
		settings=context.getSharedPreferences(SETTING_SAVING_KEY,0);
		// This second call replaces the first, so both flags are read from and written to the file
		// named by SETTING_SAVING_ISREGISTERED.
		settings=context.getSharedPreferences(SETTING_SAVING_ISREGISTERED,0);
		read();
	}
	public  void read(){
		isFirstApp = settings.getInt(SETTING_SAVING_ISFIRSTAPP, -1);
		isRegistered = settings.getInt(SETTING_SAVING_ISREGISTERED, -1);
	}
	public void save(){
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putInt(SETTING_SAVING_ISFIRSTAPP, isFirstApp);
		 editor.putInt(SETTING_SAVING_ISREGISTERED, isRegistered);
		 editor.commit();
	}
	/**
	 * Reads the stored value, not the field, so a setIsFirstApp change shows here only after
	 * save(); a missing key gives -1, equal to FirstApp.
	 */
	public int getIsFirstApp() {
		return settings.getInt(SETTING_SAVING_ISFIRSTAPP, -1);
	}
	public void setIsFirstApp(int isFirstApp) {
		this.isFirstApp = isFirstApp;
	}
	public int getIsRegistered() {
		return settings.getInt(SETTING_SAVING_ISREGISTERED, -1);
	}
	public void setIsRegistered(int isRegistered) {
		this.isRegistered = isRegistered;
	}
	
}
