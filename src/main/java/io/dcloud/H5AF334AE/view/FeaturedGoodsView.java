/*
 * Builds a titled block of up to four goods cards laid out two per row, and lets the user open a
 * good or toggle its saved state. The constructor works out image sizes from the screen width
 * first, then inflates and fills the layout, so every card reads the same sizes. Tapping the heart
 * runs a signed POST on a worker thread. Only when the server reports success does it update the
 * icon, tell the callback and flip the good's collected flag, all on the UI thread. The button
 * stays disabled until the request ends.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.GoodsDetailActivity;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FeaturedGoodsView {

	/**
	 * Width-to-height ratio of the image; at 1 the height equals the width.
	 */
	public static final float ENGINE_PIC_W_H = 1f;

	Activity context;
	View view;
	public int engineWidth = 0;
	public int engineHight = 0;
	public int engineWidth2 = 0;
	String tittle;
	List<Goods> goods;
	OnGoodsNumSaveChange numSaveChange;

	public FeaturedGoodsView(Activity context, List<Goods> goods,
			String tittle, OnGoodsNumSaveChange numSaveChange) {
		super();
		this.context = context;
		this.goods = goods;
		this.tittle = tittle;
		this.numSaveChange = numSaveChange;

		// Half the screen per column. For example, a 1080 px display gives engineWidth2 = 540,
		// engineWidth = 490 and, with ratio 1, engineHight = 490.
		engineWidth2 = CommonUtils.getDisplayWidth(context.getWindow()) / 2;
		engineWidth = engineWidth2 - 50;
		engineHight = (int) (engineWidth / ENGINE_PIC_W_H);
		// Inflation comes last because setGoodsView reads the sizes computed above.
		view = onCreateView();
	}

	public View onCreateView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.goods_featured_categories, null);
		initView(view);
		return view;
	}

	public void initView(View view) {
		TextView tittleView = (TextView) view.findViewById(R.id.tittleView);
		tittleView.setText(tittle);

		View itemGroup1 = view.findViewById(R.id.itemGroup1);
		View itemGroup2 = view.findViewById(R.id.itemGroup2);

		// An empty list hides the whole block, title included.
		if (goods.size() == 0) {
			view.setVisibility(View.GONE);
		} else {
			// Two goods a row: a single row (two or fewer goods) hides the second row.
			int line = (goods.size() + 1) / 2;
			if (line <= 1) {
				itemGroup2.setVisibility(View.GONE);
			}

			// Only indices 0 to 3 have a slot in the layout; any goods past the fourth are not
			// shown.
			for (int i = 0; i < goods.size(); i++) {
				switch (i) {
				case 0:
					setGoodsView(goods.get(i), itemGroup1.findViewById(R.id.item1));
					break;

				case 1:
					setGoodsView(goods.get(i), itemGroup1.findViewById(R.id.item2));
					break;

				case 2:
					setGoodsView(goods.get(i), itemGroup2.findViewById(R.id.item3));
					break;

				case 3:
					setGoodsView(goods.get(i), itemGroup2.findViewById(R.id.item4));
					break;
				}
			}
		}
	}

	/**
	 * Fills one card with the good's name, price and image and sets the heart icon from its
	 * current state. It also wires the heart button and the card click; both closures keep this
	 * Goods object.
	 */
	public void setGoodsView(final Goods goods, View goodsView) {
		TextView goodsItemTittle = (TextView) goodsView.findViewById(R.id.goodsItemTittle);
		goodsItemTittle.setText(goods.getName());

		TextView goodsItemPrice = (TextView) goodsView.findViewById(R.id.goodsItemPrice);

		String goodsPrice = goods.getPrice();
		goodsItemPrice.setText(context.getString(R.string.money_text, goodsPrice));

		ImageView goodsItemImg = (ImageView) goodsView.findViewById(R.id.goodsItemImg);
		// The image takes the full column width (engineWidth2), but its height comes from the
		// narrower engineWidth, e.g. 540 × 490 on a 1080 px screen.
		goodsItemImg.getLayoutParams().width = engineWidth2;
		goodsItemImg.getLayoutParams().height = engineHight;

		ImageLoader.getInstance().displayImage(goods.getPhoto(), goodsItemImg, Constant.IMG_OPTIONS);

		final ImageButton goodsItemCollectBtn = (ImageButton) goodsView.findViewById(R.id.goodsItemCollect);
		if (goods.isCollected()) {
			goodsItemCollectBtn.setImageResource(R.drawable.good_like_1);
		} else {
			goodsItemCollectBtn.setImageResource(R.drawable.good_like_0);
		}

		goodsItemCollectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Only a logged-in user goes on to the request.
				if (UserUtils.isLogin(context, true, "首页")) {
					// Disabling the button keeps a second tap from starting another request while
					// one is pending; the finally block turns it back on.
					v.setEnabled(false);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String urlString = context.getString(R.string.url_base);
								Map<String, String> params = new HashMap<String, String>();
								// The service is picked from the state at tap time: collected
								// goods are uncollected, others collected.
								if (goods.isCollected()) {
									params.put("service", "uncollect_goods");
								} else {
									params.put("service", "collect_goods");
								}
								UserSaving userSaving = new UserSaving(context);
								userSaving.read();
								params.put("my_user_id", userSaving.getUser().getId());
								params.put("goods_id", goods.getId());
								String resultJson = BaseHttpClient.doPostWithSignRequest(urlString, params);
								JSONObject object = new JSONObject(resultJson);
								// When res is false, nothing changes and no message is shown; the
								// button is only re-enabled.
								boolean res = object.getBoolean("res");
								if (res) {
									context.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (goods.isCollected()) {
												ShowMessageUtils.show(context, "取消收藏成功");
												((ImageButton) v).setImageResource(R.drawable.good_like_0);
												numSaveChange.onNumChange(false);
											} else {
												ShowMessageUtils.show(context, "收藏成功");
												((ImageButton) v).setImageResource(R.drawable.good_like_1);
												numSaveChange.onNumChange(true);
											}
											// The flip happens after the branch above, so the
											// message, icon and callback all match the state
											// before the tap.
											goods.setCollected(!goods.isCollected());
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Network, signing or JSON parsing failures all end here and show
								// a retry message.
								context.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ShowMessageUtils.show(context, "异常了，请重试");
									}
								});
							} finally {
								// Runs after success, a false result or an exception alike, so the
								// button never stays disabled.
								context.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										v.setEnabled(true);
									}
								});
							}
						}
					}).start();
				}
			}
		});

		// Tapping anywhere on the card opens the detail screen with the good's tbUrl under the key
		// WEB_URL.
		goodsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.startActivity(context, GoodsDetailActivity.class, "WEB_URL", goods.getTbUrl());
			}
		});
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}

	/**
	 * Receives true after a successful collect and false after a successful uncollect, always on
	 * the UI thread.
	 */
	public interface OnGoodsNumSaveChange {
		public void onNumChange(boolean collect);
	}
}
