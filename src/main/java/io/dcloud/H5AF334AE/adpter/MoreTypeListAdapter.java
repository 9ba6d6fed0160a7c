/*
 * Shows category rows that pair a name with an image URL at the same index. Rows reuse their image
 * and text views through a ViewHolder kept in the view's tag. Images load through ImageLoader with
 * the IMG_OPTIONS_NO_DEFAULT options.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.utils.Constant;

import java.util.List;

public class MoreTypeListAdapter extends BaseAdapter {
	Context context;
	List<String> branchName;
	List<String>branchImg;

	public MoreTypeListAdapter(Context context,List<String> branchName,List<String> branchImg) {
		this.branchName = branchName;
		this.branchImg= branchImg;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count follows the name list, so branchImg must hold at least as many entries, or
		// getView fails on the image lookup.
		return branchName.size();
	}

	@Override
	public Object getItem(int position) {
		return branchName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.moretype_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.typeImg = (ImageView) convertView
					.findViewById(R.id.moretyp_typeimg);
			viewHolder.typeName = (TextView) convertView
					.findViewById(R.id.moretype_typename);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(branchImg.get(position), viewHolder.typeImg,
				Constant.IMG_OPTIONS_NO_DEFAULT);
		viewHolder.typeName.setText(branchName.get(position));
		return convertView;
	}

	class ViewHolder {
		ImageView typeImg;
		TextView typeName;
	}
}
