/*
 * Holds the parts of a discovery page, namely branch maps, banners, a count and mixed data items,
 * and persists only the first page's raw text in its own preferences file. The context constructor
 * opens the preferences and reads at once. After the no-argument constructor, settings stays null
 * until read or save opens it from the context they receive.
 */
package io.dcloud.H5AF334AE.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class FindDate {
	private static final String FIND_FIRST_DATA = "io.dcloud.H5AF334AE.find_first_data";

	private static final String ITEM_FINDDATE_FIRSTPAGEDATE = "io.dcloud.H5AF334AE.finddate.ITEM_FINDDATE_FIRSTPAGEDATE";

	List<Map<String, String>> branchs;

	List<BannerItem> bannerItems;

	int count;

	/**
	 * Typed as Object, so entries of different kinds can share the list and readers must check
	 * each entry's type.
	 */
	List<Object> dataItems;

	private String firstPageDate;

	SharedPreferences settings = null;
	Context context = null;

	public FindDate() {
	}

	public FindDate(Context context) {
		super();
		this.context = context;
		settings = context.getSharedPreferences(FIND_FIRST_DATA,
				Context.MODE_PRIVATE);
		read(context);
	}

	/**
	 * The context argument is used only while settings is still null; after that, the preferences
	 * opened first are reused.
	 */
	public void read(Context context) {
		if (settings == null) {
			this.context = context;
			settings = context.getSharedPreferences(FIND_FIRST_DATA,
					Context.MODE_PRIVATE);
		}
		firstPageDate = settings.getString(ITEM_FINDDATE_FIRSTPAGEDATE, "");
	}

	/**
	 * Persists firstPageDate alone; branchs, bannerItems, count and dataItems are not written.
	 */
	public void save(Context context) {
		if (settings == null) {
			this.context = context;
			settings = context.getSharedPreferences(FIND_FIRST_DATA,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ITEM_FINDDATE_FIRSTPAGEDATE, firstPageDate);
		editor.commit();
	}

	public List<Map<String, String>> getBranchs() {
		return branchs;
	}

	public void setBranchs(List<Map<String, String>> branchs) {
		this.branchs = branchs;
	}

	public List<BannerItem> getBannerItems() {
		return bannerItems;
	}

	public void setBannerItems(List<BannerItem> bannerItems) {
		this.bannerItems = bannerItems;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Object> getDataItems() {
		return dataItems;
	}

	public void setDataItems(List<Object> dataItems) {
		this.dataItems = dataItems;
	}

	public String getFirstPageDate() {
		return firstPageDate;
	}

	public void setFirstPageDate(String firstPageDate) {
		this.firstPageDate = firstPageDate;
	}
}
