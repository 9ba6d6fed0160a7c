/*
 * Supplies an endlessly swiping image banner for a ViewPager. The constructor sizes every image to
 * the full screen width with a 1.34 width-to-height ratio and builds one page view per Rotation.
 * The pager's huge position range is then mapped back onto those pages with a modulo. Tapping a
 * page opens WebViewActivity with that page's Rotation, and setRotations rebuilds every page view
 * from the new list.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.model.Rotation;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * * 引擎ViewPager适配器 *
 * 
 */
public class BannerAdapter extends PagerAdapter {
	private static String TAG = "ViewPagerAdapter";
	List<Rotation> rotations;
	Context context;
	private List<View> mViews = new ArrayList<View>();
	public static double POST_PIC_W_H = 1.34f;
	public int postPicWidth = 0;
	public int postPicHight = 0;

	public BannerAdapter(Context mContext, List<Rotation> rotations) {

		this.context = mContext;
		this.rotations = rotations;
		// The context must be an Activity, because its window supplies the display width. For
		// example, a width of 1080 gives a height of 1080 / 1.34 = 805.97, truncated to 805.
		postPicWidth = CommonUtils.getDisplayWidth(((Activity) mContext)
				.getWindow());
		postPicHight = (int) (postPicWidth / POST_PIC_W_H);
		initView();
	}

	public void initView() {
		// One view is always inflated ahead of the loop. For each later index, the finished
		// previous view is stored and a fresh one is inflated, and the add after the loop stores
		// the last view. An empty list therefore still leaves one unconfigured view, so mViews is
		// never empty and the modulo in instantiateItem never divides by zero.
		mViews.clear();
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.tab_nav_item, null);
		for (int i = 0; i < rotations.size(); i++) {
			// The index is copied into a final local so that each click listener opens its own
			// Rotation.
			final int position = i;
			if (i > 0) {
				mViews.add(convertView);
				convertView = LayoutInflater.from(context).inflate(
						R.layout.tab_nav_item, null);
			}
			ImageView imgItem = (ImageView) convertView
					.findViewById(R.id.videoItemImg);
			// The fallback picture stays visible until a load succeeds, and blank URLs skip
			// loading entirely.
			imgItem.setImageResource(R.drawable.load_faild_default_pic);
			imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
			String imgUrl = rotations.get(i).getPhoto();
			if (!StringUtils.isBlank(imgUrl)) {
				ImageLoader.getInstance().displayImage(imgUrl, imgItem,
						Constant.IMG_OPTIONS_CACHEINMEMORY);
			}
			imgItem.getLayoutParams().width = postPicWidth;
			imgItem.getLayoutParams().height = postPicHight;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("OBJECT_KEY",
							rotations.get(position));
					intent.putExtra("PAGE_KEY", 0);
					CommonUtils.startSubActivity(context, intent);
				}
			});
		}
		mViews.add(convertView);
	}

	public void setRotations(List<Rotation> rotations) {
		this.rotations = rotations;
		initView();
	}

	@Override
	public int getCount() {
		// The reported count is effectively unbounded, so swiping never reaches an end. Real pages
		// repeat through the modulo below.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view serves many positions. With 3 views, position 7 maps to 7 % 3 = 1.
		position = position % mViews.size();
		View view = mViews.get(position);
		// A view still attached to another parent cannot be added again, so it is first detached
		// from wherever an earlier position placed it.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, 0);

		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		position = position % mViews.size();
		container.removeView(mViews.get(position));

	}
}
