package io.dcloud.H5AF334AE.view.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * One-column choice list for an ExpandTabView drop-down. names[i] is shown and ids[i] is its
 * value; the first entry starts selected, and the selected entry is highlighted.
 */
public class ViewLeft extends LinearLayout {

	static final int TEXT_COLOR = 0xFF333333;
	static final int SELECTED_TEXT_COLOR = 0xFFFF5A00;

	private String[] names;
	private String[] ids;
	private int selectedPosition = 0;
	private OnSelectListener mOnSelectListener;
	private BaseAdapter adapter;

	public ViewLeft(Context context, String[] names, String[] ids) {
		super(context);
		this.names = names;
		this.ids = ids;
		init(context);
	}

	private void init(final Context context) {
		setBackgroundColor(Color.WHITE);
		final int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				return names[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) convertView;
				if (item == null) {
					item = new TextView(context);
					item.setGravity(Gravity.CENTER_VERTICAL);
					item.setPadding(padding, padding, padding, padding);
				}
				item.setText(names[position]);
				item.setTextColor(position == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
				return item;
			}
		};
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				adapter.notifyDataSetChanged();
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(ids[position], names[position]);
				}
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		/**
		 * value is the picked entry's id, showText its name.
		 */
		public void getValue(String value, String showText);
	}
}
