/*
 * Binds a preview strip of at most four supporters of a project. SimpleAdapter fills the name from
 * the data maps. The Supporter list supplies the avatar URL and user id at the same position.
 * Tapping an avatar opens that supporter's profile.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.Supporter;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectDetailSupporterAdapter extends SimpleAdapter {

	public static String[] from = new String[] { "supporUserName" };
	/**
	 * Single pairing: the "supporUserName" map value goes into R.id.supporUserName.
	 */
	public static int[] to = new int[] { R.id.supporUserName };

	List<Supporter> supporters = new ArrayList<Supporter>();

	Context context;

	public ProjectDetailSupporterAdapter(Context context,
			List<? extends Map<String, ?>> data, List<Supporter> supporters) {
		super(context, data, R.layout.project_detail_supporter, from, to);
		this.context = context;
		this.supporters = supporters;
	}

	public void setSupporters(List<Supporter> supporters) {
		this.supporters = supporters;
	}

	@Override
	public int getCount() {
		// The count comes from the Supporter list, capped at four: ten supporters give 4 rows,
		// three give 3. The data map list needs at least that many entries for the superclass to
		// bind.
		return supporters.size() <= 4 ? supporters.size() : 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);

		CircleImageView userImg = (CircleImageView) convertView
				.findViewById(R.id.supporUserImg);

		ImageLoader.getInstance().displayImage(
				supporters.get(position).getUserFace(), userImg,
				Constant.IMG_OPTIONS);

		// A new listener is set on every bind and reads the list when clicked, so recycled rows
		// and lists replaced by setSupporters open the right user.
		userImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, OtherInfoActivity.class);
				in.putExtra("OTHER_USER_ID_KEY", supporters.get(position).getUserId());
				CommonUtils.startSubActivity(context,in);
			}
		});

		return convertView;
	}

}
