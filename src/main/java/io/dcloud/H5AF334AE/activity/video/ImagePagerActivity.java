/*
 * Pages through the URLs from "image_urls" using the inner adapter, which builds one FIT_CENTER
 * ImageView per page and loads it through the shared ImageLoader. The pager opens at
 * "image_index", or at 0 when that extra is absent.
 */
package io.dcloud.H5AF334AE.activity.video;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.utils.Constant;

import java.util.ArrayList;

/**
 * 图片查看器
 * Shows the "image_urls" images one per page, opened at "image_index".
 */
public class ImagePagerActivity extends BaseActivity {

	ViewPager imagePager;
	ArrayList<String> urls;
	int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		initData();
		initView();
	}

	public void initData() {
		urls = getIntent().getStringArrayListExtra("image_urls");
		index = getIntent().getIntExtra("image_index", 0);
	}

	public void initView() {
		imagePager = (ViewPager) findViewById(R.id.imagePager);
		imagePager.setAdapter(new ImagePagerAdapter());
		// ViewPager clamps an index outside the list: 7 with three images opens the last page, and
		// -1 opens the first.
		imagePager.setCurrentItem(index);
	}

	/**
	 * Each page object is the ImageView itself. That is why isViewFromObject compares identity and
	 * destroyItem can remove the object directly.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(urls.get(position), imageView, Constant.IMG_OPTIONS);
			// instantiateItem has to attach the view to the container itself; the pager does not
			// add it.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
