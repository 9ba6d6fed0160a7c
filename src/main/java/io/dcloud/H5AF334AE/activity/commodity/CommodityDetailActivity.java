/*
 * Shows one Commodity taken from the intent. initData must run before initView, because every view
 * set up in initView reads the commodity that initData loads. The picture goes through the shared
 * ImageLoader with Constant.IMG_OPTIONS.
 */
package io.dcloud.H5AF334AE.activity.commodity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.Commodity;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

/**
 * 商品详情
 * Shows the "COMMODITY_KEY" Commodity: picture, name, price and categories.
 */
public class CommodityDetailActivity extends BaseActivity {

	Commodity commodity;
	ImageView commodityImg;
	TextView commodityName;
	TextView commodityPrice;
	TextView commodityCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_detail);
		initData();
		initView();
	}

	public void initData() {
		commodity = (Commodity) getIntent().getSerializableExtra("COMMODITY_KEY");
	}

	public void initView() {
		commodityImg = (ImageView) findViewById(R.id.commodityImg);
		ImageLoader.getInstance().displayImage(commodity.getPicUrl(), commodityImg, Constant.IMG_OPTIONS);

		commodityName = (TextView) findViewById(R.id.commodityName);
		commodityName.setText(commodity.getName());

		commodityPrice = (TextView) findViewById(R.id.commodityPrice);
		// money_text is a format string; its placeholder takes the price string unchanged.
		commodityPrice.setText(getString(R.string.money_text, commodity.getPrice()));

		// Same category text as the grid item: "一级 | 二级".
		commodityCategory = (TextView) findViewById(R.id.commodityCategory);
		// Example: the names "A" and "B" give "A | B". Only the second gives " | B", only the
		// first gives "A", and neither gives an empty line.
		String category = (StringUtils.isNotEmpty(commodity.getCategory1Name()) ? commodity.getCategory1Name() : "")
				+ (StringUtils.isNotEmpty(commodity.getCategory2Name()) ? " | " + commodity.getCategory2Name() : "");
		commodityCategory.setText(category);
	}
}
