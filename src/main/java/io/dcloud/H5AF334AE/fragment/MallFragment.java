/*
 * Shows a mall tab with a banner slideshow, a goods-category strip, featured goods groups and a
 * badge counting collected goods. onCreateView runs initData, initView and getDataAndAdapterData
 * in turn. getDataAndAdapterData shows a progress dialog, sends a signed goods_shop request on a
 * worker thread (adding the user id when logged in), parses the reply into dataMap, then returns
 * to the UI thread to close the dialog and fill the badge and the three sections. Featured goods
 * views report collect and uncollect changes through numSaveChange, which keeps collectSum and the
 * badge in step, and login simply reruns the load.
 */
package io.dcloud.H5AF334AE.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.CollectedGoodsActivity;
import io.dcloud.H5AF334AE.model.BannerItem;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.FeaturedGoodsView;
import io.dcloud.H5AF334AE.view.MoreGoodsTypeView;
import io.dcloud.H5AF334AE.view.SlideShowView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallFragment extends Fragment {
	LinearLayout moreGoodsType;
	LinearLayout goodsGroup;
	LinearLayout.LayoutParams goodsGroupLayoutParams;
	RelativeLayout numLayout;
	TextView msgNum;

	SlideShowView slidShowView;

	boolean isNeedLoading = true;
	CommonProgressDialog commonProgressDialog;
	/**
	 * The parsed reply is keyed by collect_sum, bannerItems, branchImgs, branchNames, goodsData
	 * and goodsKeys, and it is replaced on every load.
	 */
	Map<String, Object> dataMap = new HashMap<String, Object>();

	/**
	 * Stores the flag in the fragment's arguments bundle under the key isNeedLoading.
	 */
	public static MallFragment newInstance(boolean isNeedLoading) {
		MallFragment fragment = new MallFragment();
		Bundle args = new Bundle();
		args.putBoolean("isNeedLoading", isNeedLoading);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mall, container, false);

		initData();
		initView(view);
		getDataAndAdapterData();
		return view;
	}

	public void initData() {
		goodsGroupLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds a 10dp top margin above each featured goods group, converted to pixels for this
		// screen.
		goodsGroupLayoutParams.setMargins(0, DensityUtil.dip2px(getActivity(), 10), 0, 0);
	}

	public void initView(View view) {
		commonProgressDialog = new CommonProgressDialog(getActivity());
		numLayout = (RelativeLayout) view.findViewById(R.id.numLayout);
		msgNum = (TextView) view.findViewById(R.id.msgNum);
		numLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The collected-goods screen opens only when UserUtils.isLogin returns true.
				if (UserUtils.isLogin(getActivity(), true, "商城")) {
					CommonUtils.startSubActivity(getActivity(), CollectedGoodsActivity.class);
				}
			}
		});
		moreGoodsType = (LinearLayout) view.findViewById(R.id.moreGoodsType);
		goodsGroup = (LinearLayout) view.findViewById(R.id.goodsGroup);
		slidShowView = (SlideShowView) view.findViewById(R.id.mall_slideshowView);
	}

	public void getDataAndAdapterData() {
		// Dismissed on both the success path and the failure path, always on the UI thread, while
		// the screen is open.
		commonProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String urlString = getString(R.string.url_base);
					Map<String, String> params = new HashMap<String, String>();
					params.put("service", "goods_shop");
					// my_user_id is added only when a user is logged in; otherwise the request
					// carries just the service name.
					if (UserUtils.isLogin(getActivity(), false, "首页")) {
						UserSaving userSaving = new UserSaving(getActivity());
						userSaving.read();
						params.put("my_user_id", userSaving.getUser().getId());
					}

					String resultJson = BaseHttpClient.doPostWithSignRequest(urlString, params);
					// No reply takes the failure path below.
					if (resultJson == null) throw new Exception("no reply");
					dataMap = JsonUtils.getShopGoods(resultJson);
					// A screen closed meanwhile is not posted to.
					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							commonProgressDialog.dismiss();
							collectSum = (String) dataMap.get("collect_sum");
							// The badge is hidden for a blank count or "0"; otherwise it shows the
							// number.
							if (StringUtils.isBlank(collectSum) || "0".equals(collectSum)) {
								msgNum.setVisibility(View.GONE);
							} else {
								msgNum.setText(collectSum);
								msgNum.setVisibility(View.VISIBLE);
							}

							// Sections are filled after collectSum is set, because
							// moreGoodsTypeView passes it on.
							showBannerView();
							moreGoodsTypeView();
							featuredGoodsView();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							commonProgressDialog.dismiss();
							ShowMessageUtils.show(getActivity(), "异常了，请重试");
						}
					});
				}
			}
		}).start();
	}

	String collectSum;

	public void showBannerView() {
		@SuppressWarnings("unchecked")
		List<BannerItem> bannerItems = (List<BannerItem>) dataMap.get("bannerItems");
		slidShowView.setImageUrls(bannerItems);

	}

	public void moreGoodsTypeView() {
		// The category strip is built only once, so later loads keep the first strip.
		if (moreGoodsType.getChildCount() <= 0) {
			@SuppressWarnings("unchecked")
			List<String> branchImgs = (List<String>) dataMap.get("branchImgs");
			@SuppressWarnings("unchecked")
			List<String> branchNames = (List<String>) dataMap.get("branchNames");
			// The branch keys come from resources, while the images and names come from the reply.
			List<String> branchKeys = Arrays.asList(getResources().getStringArray(R.array.branch_keys));
			MoreGoodsTypeView moreGoodsTypeView = new MoreGoodsTypeView(getActivity(), branchImgs, branchNames, branchKeys, collectSum);
			moreGoodsType.addView(moreGoodsTypeView.getView());
		}
	}

	public void featuredGoodsView() {
		@SuppressWarnings("unchecked")
		List<List<Goods>> goodsData = (List<List<Goods>>) dataMap.get("goodsData");
		@SuppressWarnings("unchecked")
		List<String> goodsKeys = (List<String>) dataMap.get("goodsKeys");
		// Each group i replaces the child at index i, so a reload swaps the groups in place
		// instead of appending them.
		for (int i = 0; i < goodsData.size(); i++) {
			FeaturedGoodsView featuredGoodsView = new FeaturedGoodsView(getActivity(), goodsData.get(i), goodsKeys.get(i), numSaveChange);
			goodsGroup.removeView(goodsGroup.getChildAt(i));
			goodsGroup.addView(featuredGoodsView.getView(), i, goodsGroupLayoutParams);
		}
	}

	FeaturedGoodsView.OnGoodsNumSaveChange numSaveChange = new FeaturedGoodsView.OnGoodsNumSaveChange() {
		@Override
		public void onNumChange(boolean isUp) {
			// For example, a badge of 3 drops to 2 when one item is uncollected, and a count that
			// reaches 0 or below stores "0" and hides the badge.
			int collectSumInt = StringUtils.paseInt(collectSum, 0);
			if (isUp) {
				collectSumInt++;
			} else {
				collectSumInt--;
			}

			if (collectSumInt > 0) {
				collectSum = "" + collectSumInt;
				msgNum.setText(collectSum);
				msgNum.setVisibility(View.VISIBLE);
			} else {
				collectSum = "0";
				msgNum.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Reloads the whole page, so a user who is logged in by then has my_user_id sent with the
	 * request.
	 */
	public void login() {
		getDataAndAdapterData();
	}
}
