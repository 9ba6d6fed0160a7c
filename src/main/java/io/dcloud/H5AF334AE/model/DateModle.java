/*
 * Caches the raw JSON text of the home page and five tabs in one private SharedPreferences file.
 * The constructor loads all six values through read, the setters change only the copy held in
 * memory, and save writes all six back with a blocking commit. Every key is derived from
 * PREFS_NAME with a suffix for its page.
 */
package io.dcloud.H5AF334AE.model;

import android.content.Context;
import android.content.SharedPreferences;

public class DateModle {

	private static final String PREFS_NAME = "io.dcloud.H5AF334AE.datamodle";
	private static final String ITEM_DATAMODLE_HOMEMODLE = "io.dcloud.H5AF334AE.datamodle.homemodle";
	private static final String ITEM_DATAMODLE_TAB_ENGINE = "io.dcloud.H5AF334AE.datamodle.tabengine";
	private static final String ITEM_DATAMODLE_TAB_HOT = "io.dcloud.H5AF334AE.datamodle.tabhot";
	private static final String ITEM_DATAMODLE_TAB_LAB = "io.dcloud.H5AF334AE.datamodle.tablab";
	private static final String ITEM_DATAMODLE_TAB_VIDEO = "io.dcloud.H5AF334AE.datamodle.tabvideo";
	private static final String ITEM_DATAMODLE_TAB_COMMODITY = "io.dcloud.H5AF334AE.datamodle.tabcommodity";

	private String homemodle;
	private String tabEngine;
	private String tabHot;
	private String tabLab;
	private String tabVideo;
	private String tabCommodity;

	SharedPreferences settings = null;
	Context context = null;

	public DateModle(Context context) {
		super();
		this.context = context;
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		read();
	}

	/**
	 * A key that has never been saved reads as an empty string, so a first run yields "" rather
	 * than null for each page.
	 */
	public void read() {
		// 主页面数据
		homemodle = settings.getString(ITEM_DATAMODLE_HOMEMODLE, "");
		tabEngine = settings.getString(ITEM_DATAMODLE_TAB_ENGINE, "");
		tabHot = settings.getString(ITEM_DATAMODLE_TAB_HOT, "");
		tabLab = settings.getString(ITEM_DATAMODLE_TAB_LAB, "");
		tabVideo = settings.getString(ITEM_DATAMODLE_TAB_VIDEO, "");
		tabCommodity = settings.getString(ITEM_DATAMODLE_TAB_COMMODITY, "");
	}

	/**
	 * Writes all six keys together, so saving after one setter also rewrites the other five with
	 * the values this instance read. For example, VideoFragment sets tabVideo and saves, rewriting
	 * the home page and the other tabs with the values loaded in the constructor.
	 */
	public void save() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ITEM_DATAMODLE_HOMEMODLE, homemodle);
		editor.putString(ITEM_DATAMODLE_TAB_ENGINE, tabEngine);
		editor.putString(ITEM_DATAMODLE_TAB_HOT, tabHot);
		editor.putString(ITEM_DATAMODLE_TAB_LAB, tabLab);
		editor.putString(ITEM_DATAMODLE_TAB_VIDEO, tabVideo);
		editor.putString(ITEM_DATAMODLE_TAB_COMMODITY, tabCommodity);
		// commit writes synchronously and blocks the calling thread; VideoFragment calls save from
		// its worker thread.
		editor.commit();
	}

	public String getHomemodle() {
		return homemodle;
	}

	public void setHomemodle(String homemodle) {
		this.homemodle = homemodle;
	}

	public String getTabEngine() {
		return tabEngine;
	}

	public void setTabEngine(String tabEngine) {
		this.tabEngine = tabEngine;
	}

	public String getTabHot() {
		return tabHot;
	}

	public void setTabHot(String tabHot) {
		this.tabHot = tabHot;
	}

	public String getTabLab() {
		return tabLab;
	}

	public void setTabLab(String tabLab) {
		this.tabLab = tabLab;
	}

	public String getTabVideo() {
		return tabVideo;
	}

	public void setTabVideo(String tabVideo) {
		this.tabVideo = tabVideo;
	}

	public String getTabCommodity() {
		return tabCommodity;
	}

	public void setTabCommodity(String tabCommodity) {
		this.tabCommodity = tabCommodity;
	}

}
