/*
 * Binds a project's pledge tiers. SimpleAdapter fills the price, quantity, description and
 * supporter count from the data maps, while the parallel Pledge list supplies the id for each
 * position. Tapping a row's support button builds an order-creation URL from a string resource
 * with that id and opens it in WebViewActivity.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.model.Pledge;
import io.dcloud.H5AF334AE.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectDetailPledgeAdapter extends SimpleAdapter {

	/**
	 * Keys of each data map, paired by index with the view ids in to.
	 */
	public static String[] from = new String[] { "pledgePrice",
			"pledgeQuantity", "pledgeDesc", "pledgeSupporeredNum" };
	public static int[] to = new int[] { R.id.pledgePrice, R.id.pledgeQuantity,
			R.id.pledgeDesc, R.id.pledgeSupporeredNum };

	List<Pledge> pledges = new ArrayList<Pledge>();

	Context context;

	public ProjectDetailPledgeAdapter(Context context,
			List<? extends Map<String, ?>> data, List<Pledge> pledges) {
		super(context, data, R.layout.project_detail_pledge, from, to);
		this.context = context;
		this.pledges = pledges;
	}

	public void setPledges(List<Pledge> pledges) {
		this.pledges = pledges;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);

		// The button is looked up and given a fresh listener on every bind, so a recycled row
		// orders the pledge now at its position.
		TextView pledgeSupporerBtn = (TextView) convertView
				.findViewById(R.id.pledgeSupporerBtn);

		pledgeSupporerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// url_order_create is a format string; getString puts the pledge id into it, read
				// when the tap happens.
				String url = context.getString(R.string.url_order_create,
						pledges.get(position).getId());
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("OBJECT_KEY", url);
				intent.putExtra("PAGE_KEY", 0);
				CommonUtils.startSubActivity(context, intent);
			}
		});

		return convertView;
	}

}
