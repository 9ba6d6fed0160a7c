/*
 * Lays out project categories as a grid of four per row, each cell showing an image and a name.
 * Tapping a cell opens the project group screen for that category. The three lists are parallel:
 * entry n of each belongs to the same category. Full rows are built first, then one partial row
 * for any remainder.
 */
package io.dcloud.H5AF334AE.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.HotProjectGroupActivity;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;

import java.util.List;

public class MoreCategoriesView {

	Context context;
	View view;

	/**
	 * Parallel lists read at the same index. branchImg sets the count, so branchName and
	 * branchKeys must be at least as long.
	 */
	List<String> branchImg;
	List<String> branchName;
	List<String> branchKeys;

	public MoreCategoriesView(Context context, List<String> branchImg,
			List<String> branchName, List<String> branchKeys) {
		super();
		this.context = context;
		this.branchImg = branchImg;
		this.branchName = branchName;
		this.branchKeys = branchKeys;
		view = onCreateView();
	}

	public View onCreateView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.hot_project_more_type, null);
		initView(view);
		return view;
	}

	public void initView(View view) {
		// Cells per row; it must match the four item slots in more_type_item.
		int lineItemSize = 4;
		LinearLayout typeContiner = (LinearLayout) view
				.findViewById(R.id.typeContiner);

		// For example, 10 categories give lines = 2 and lastSize = 2: two full rows, then a row
		// holding entries 8 and 9.
		int lines = branchImg.size() / lineItemSize;
		int lastSize = branchImg.size() % lineItemSize;

		// 重复的行
		for (int i = 0; i < lines; i++) {
			View lineView = LayoutInflater.from(context).inflate(
					R.layout.more_type_item, null);
			setViewDisplay(lineView.findViewById(R.id.item1),
					branchName.get(i * lineItemSize + 0),
					branchImg.get(i * lineItemSize + 0),
					branchKeys.get(i * lineItemSize + 0));

			setViewDisplay(lineView.findViewById(R.id.item2),
					branchName.get(i * lineItemSize + 1),
					branchImg.get(i * lineItemSize + 1),
					branchKeys.get(i * lineItemSize + 1));

			setViewDisplay(lineView.findViewById(R.id.item3),
					branchName.get(i * lineItemSize + 2),
					branchImg.get(i * lineItemSize + 2),
					branchKeys.get(i * lineItemSize + 2));

			setViewDisplay(lineView.findViewById(R.id.item4),
					branchName.get(i * lineItemSize + 3),
					branchImg.get(i * lineItemSize + 3),
					branchKeys.get(i * lineItemSize + 3));
			typeContiner.addView(lineView);
		}

		// 最后不足行
		if (lastSize != 0) {
			View lineView = LayoutInflater.from(context).inflate(
					R.layout.more_type_item, null);
			if (lastSize == 1) {
				setViewDisplay(lineView.findViewById(R.id.item1),
						branchName.get(lines * lineItemSize),
						branchImg.get(lines * lineItemSize),
						branchKeys.get(lines * lineItemSize));
				// INVISIBLE rather than GONE keeps the empty slots' space, so cells in the short
				// row line up with the full rows above.
				lineView.findViewById(R.id.item2).setVisibility(View.INVISIBLE);
				lineView.findViewById(R.id.item3).setVisibility(View.INVISIBLE);
				lineView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
			}

			if (lastSize == 2) {
				setViewDisplay(lineView.findViewById(R.id.item1),
						branchName.get(lines * lineItemSize),
						branchImg.get(lines * lineItemSize),
						branchKeys.get(lines * lineItemSize));
				setViewDisplay(lineView.findViewById(R.id.item2),
						branchName.get(lines * lineItemSize + 1),
						branchImg.get(lines * lineItemSize + 1),
						branchKeys.get(lines * lineItemSize + 1));
				lineView.findViewById(R.id.item3).setVisibility(View.INVISIBLE);
				lineView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
			}

			if (lastSize == 3) {
				setViewDisplay(lineView.findViewById(R.id.item1),
						branchName.get(lines * lineItemSize),
						branchImg.get(lines * lineItemSize),
						branchKeys.get(lines * lineItemSize));
				setViewDisplay(lineView.findViewById(R.id.item2),
						branchName.get(lines * lineItemSize + 1),
						branchImg.get(lines * lineItemSize + 1),
						branchKeys.get(lines * lineItemSize + 1));
				setViewDisplay(lineView.findViewById(R.id.item3),
						branchName.get(lines * lineItemSize + 2),
						branchImg.get(lines * lineItemSize + 2),
						branchKeys.get(lines * lineItemSize + 2));
				lineView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
			}
			typeContiner.addView(lineView);
		}
	}

	/**
	 * Loads the picture into the cell and sets its name. A click hands the name as proTypeName and
	 * the key as proClass to HotProjectGroupActivity.
	 */
	public void setViewDisplay(View view, final String name, String pic,
			final String key) {
		ImageView itemImg = (ImageView) view.findViewById(R.id.itemImg);
		ImageLoader.getInstance()
				.displayImage(pic, itemImg, Constant.IMG_OPTIONS);
		TextView itemText = (TextView) view.findViewById(R.id.itemText);
		itemText.setText(name);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						HotProjectGroupActivity.class);
				intent.putExtra("proTypeName", name);
				intent.putExtra("proClass", key);
				CommonUtils.startSubActivity(context, intent);
			}
		});
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}
}
