package io.dcloud.H5AF334AE.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Picks a province, then one of its cities, then one of that city's areas, in one list that
 * changes step by step. The last pick closes the dialog and passes the three names to the
 * callback; a city without areas passes "" as the area. Every show() starts again at the provinces.
 *
 * The names come from assets/china_area_data.json (data.json of the npm package china-area-data,
 * MIT): an object keyed by parent code, "86" for the provinces, each value mapping child codes to
 * names.
 */
public class SimpleCityAreaDialog {

	public static final String AREA_DATA_FILE = "china_area_data.json";
	static final String ROOT_CODE = "86";

	SimpleCityShopSelectCallBackInterface callBack;
	AlertDialog dialog;
	ArrayAdapter<String> adapter;
	JSONObject areaData;

	// 当前列表的编码，与 adapter 中的名称一一对应
	List<String> codes = new ArrayList<String>();
	// 0 省份, 1 城市, 2 区县
	int level = 0;
	String province;
	String city;

	public SimpleCityAreaDialog(Context context, SimpleCityShopSelectCallBackInterface callBack) {
		this.callBack = callBack;
		areaData = loadAreaData(context);

		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClick);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择省份");
		builder.setView(listView);
		builder.setNegativeButton("取消", null);
		dialog = builder.create();
	}

	public void show() {
		showLevel(0, ROOT_CODE);
		dialog.show();
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String code = codes.get(position);
			String name = adapter.getItem(position);
			if (level == 0) {
				province = name;
				city = "";
				if (areaData.has(code)) {
					showLevel(1, code);
				} else {
					finish("");
				}
			} else if (level == 1) {
				city = name;
				if (areaData.has(code)) {
					showLevel(2, code);
				} else {
					finish("");
				}
			} else {
				finish(name);
			}
		}
	};

	/**
	 * Lists the children of parentCode, ordered by code.
	 */
	void showLevel(int level, String parentCode) {
		this.level = level;
		dialog.setTitle(level == 0 ? "选择省份" : level == 1 ? "选择城市" : "选择区县");
		JSONObject children = areaData.optJSONObject(parentCode);
		codes.clear();
		Iterator<String> keys = children.keys();
		while (keys.hasNext()) {
			codes.add(keys.next());
		}
		Collections.sort(codes);
		adapter.clear();
		for (String code : codes) {
			adapter.add(children.optString(code));
		}
		adapter.notifyDataSetChanged();
	}

	void finish(String area) {
		dialog.dismiss();
		callBack.callbackCityName(province, city, area);
	}

	static JSONObject loadAreaData(Context context) {
		try {
			InputStream in = context.getAssets().open(AREA_DATA_FILE);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return new JSONObject(out.toString("UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read assets/" + AREA_DATA_FILE, e);
		} catch (JSONException e) {
			throw new IllegalStateException("cannot parse assets/" + AREA_DATA_FILE, e);
		}
	}

	public interface SimpleCityShopSelectCallBackInterface {
		public void callbackCityName(String province, String city, String area);
	}
}
