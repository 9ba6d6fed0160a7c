package io.dcloud.H5AF334AE.view.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Choice list (one column, or a grid) for an ExpandTabView drop-down. names[i] is shown and ids[i] is its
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
		this(context, names, ids, 1);
	}

	/**
	 * columns above 1 lay the choices out in a grid of that many columns.
	 */
	protected ViewLeft(Context context, String[] names, String[] ids, int columns) {
		super(context);
		this.names = names;
		this.ids = ids;
		init(context, columns);
	}

	private void init(final Context context, final int columns) {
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
					item.setGravity(columns > 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
					item.setSingleLine(columns > 1);
					item.setPadding(padding, padding, padding, padding);
				}
				item.setText(names[position]);
				item.setTextColor(position == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
				return item;
			}
		};
		AbsListView listView = new ListView(context);
		if (columns > 1) {
			GridView gridView = new GridView(context);
			gridView.setNumColumns(columns);
			listView = gridView;
		}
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

	/**
	 * Highlights the entry at position (0-based) without calling the listener; a position outside
	 * the list highlights nothing.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		adapter.notifyDataSetChanged();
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
