/*
 * Builds a grid of tappable category tiles, four per row, from the parallel lists of images and
 * names. The constructor sizes each square tile from the screen width and then builds the whole
 * view at once, so getView only returns that stored result. Each tile loads its picture with
 * ImageLoader. A tap opens AllGoodsActivity with every name and the position of the tapped tile.
 * The context must be an Activity, because its window is read for the screen width.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.AllGoodsActivity;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreGoodsTypeView {

	Context context;
	List<String> branchImg;
	List<String> branchName;
	List<String> branchKeys;
	String msgNum;
	int width;
	/**
	 * Tiles are square, so height always equals width.
	 */
	int height;

	View view;

	public MoreGoodsTypeView(Context context, List<String> branchImg, List<String> branchName, List<String> branchKeys, String msgNum) {
		this.context = context;
		this.branchImg = branchImg;
		this.branchName = branchName;
		this.branchKeys = branchKeys;
		this.msgNum = msgNum;

		int paddings = DensityUtil.dip2px(context, 68.0F);
		int screenWidth = CommonUtils.getDisplayWidth(((Activity) context).getWindow());
		// The 68 dp of padding comes off the screen width and the rest is split four ways: on a
		// 1080 px screen where the padding converts to 204 px, each tile gets (1080 - 204) / 4 =
		// 219 px.
		width = (screenWidth - paddings) / 4;
		height = width;

		view = onCreateView();
	}

	public View onCreateView() {
		View view = LayoutInflater.from(context).inflate(R.layout.goods_more_type, null);
		initView(view);
		return view;
	}

	public void initView(View view) {
		int lineItemSize = 4;
		LinearLayout typeContiner = (LinearLayout) view.findViewById(R.id.goods_typeContiner);
		// The list is split into full rows plus a remainder: 10 images give lines = 2 (indices
		// 0–7) and lastSize = 2 (indices 8 and 9). An empty list adds no rows at all.
		int lines = branchImg.size() / lineItemSize;
		int lastSize = branchImg.size() % lineItemSize;

		for (int i = 0; i < lines; i++) {
			final View lineView = LayoutInflater.from(context).inflate(R.layout.more_goods_type_item, null);
			// Slot k of row i shows list entry i * 4 + k. That overall index is also what the
			// click sends as the selected position.
			int index1 = i * lineItemSize;
			setViewDisplay(lineView.findViewById(R.id.item1), branchName.get(index1), branchImg.get(index1), branchKeys.get(index1), index1);

			int index2 = (i * lineItemSize) + 1;
			setViewDisplay(lineView.findViewById(R.id.item2), branchName.get(index2), branchImg.get(index2), branchKeys.get(index2), index2);

			int index3 = (i * lineItemSize) + 2;
			setViewDisplay(lineView.findViewById(R.id.item3), branchName.get(index3), branchImg.get(index3), branchKeys.get(index3), index3);

			int index4 = (i * lineItemSize) + 3;
			setViewDisplay(lineView.findViewById(R.id.item4), branchName.get(index4), branchImg.get(index4), branchKeys.get(index4), index4);
			typeContiner.addView(lineView);
		}

		if (lastSize != 0) {
			View lineView = LayoutInflater.from(context).inflate(R.layout.more_goods_type_item, null);
			if (lastSize == 1) {
				int index1 = lines * lineItemSize;
				setViewDisplay(lineView.findViewById(R.id.item1), branchName.get(index1), branchImg.get(index1), branchKeys.get(index1), index1);
				// Unused slots become INVISIBLE, not GONE, so they keep their space and a short
				// last row lines up under the full rows above it.
				lineView.findViewById(R.id.item2).setVisibility(View.INVISIBLE);
				lineView.findViewById(R.id.item3).setVisibility(View.INVISIBLE);
				lineView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
			}
			if (lastSize == 2) {
				int index1 = lines * lineItemSize;
				setViewDisplay(lineView.findViewById(R.id.item1), branchName.get(index1), branchImg.get(index1), branchKeys.get(index1), index1);

				int index2 = (lines * lineItemSize) + 1;
				setViewDisplay(lineView.findViewById(R.id.item2), branchName.get(index2), branchImg.get(index2), branchKeys.get(index2), index2);

				lineView.findViewById(R.id.item3).setVisibility(View.INVISIBLE);
				lineView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
			}
			if (lastSize == 3) {
				int index1 = lines * lineItemSize;
				setViewDisplay(lineView.findViewById(R.id.item1), branchName.get(index1), branchImg.get(index1), branchKeys.get(index1), index1);

				int index2 = (lines * lineItemSize) + 1;
				setViewDisplay(lineView.findViewById(R.id.item2), branchName.get(index2), branchImg.get(index2), branchKeys.get(index2), index2);

				int i = (lines * lineItemSize) + 2;
				setViewDisplay(lineView.findViewById(R.id.item3), branchName.get(i), branchImg.get(i), branchKeys.get(i), i);

				lineView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
			}
			typeContiner.addView(lineView);
		}
	}

	/**
	 * Sizes one tile, loads its picture and attaches the click handler. The name and index are
	 * captured per tile, so each tile opens its own tab.
	 */
	public void setViewDisplay(View view1, final String name, final String pic, final String key, final int index) {
		view1.getLayoutParams().width = width;
		view1.getLayoutParams().height = height;
		ImageView itemImg = (ImageView) view1.findViewById(R.id.itemImg);
		ImageLoader.getInstance().displayImage(pic, itemImg, Constant.IMG_OPTIONS);
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AllGoodsActivity.class);
				// branchName must really be an ArrayList; any other List type fails this cast at
				// the moment of the tap.
				intent.putStringArrayListExtra("TABS_KEYS", (ArrayList<String>) branchName);
				intent.putExtra("SELECT_TAB_NAME_KEYS", name);
				intent.putExtra("SELECT_TAB_POSITION_KEYS", index);
				intent.putExtra("COLLECTED_NUM_KEYS", msgNum);
				CommonUtils.startSubActivity(context, intent);
			}
		});
	}

	public View getView() {
		return view;
	}
}
