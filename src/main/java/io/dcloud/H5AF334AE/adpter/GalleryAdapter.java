/*
 * A RecyclerView adapter that shows a row of page images from path strings. Each tile loads its
 * image through ImageLoader, and a tap on a tile tells the owning PageSelectActivity which index
 * was chosen.
 */
package io.dcloud.H5AF334AE.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.ugc.PageSelectActivity;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
{

	private List<String> mDatas;
	private LayoutInflater mInflater;

	public void setmDatas(List<String> mDatas)
	{
		// Swaps the list that getItemCount and binding read. No notify call is made here.
		this.mDatas = mDatas;
	}

	public GalleryAdapter(PageSelectActivity pageSelectActivity, List<String> datats)
	{
		this.pageSelectActivity=pageSelectActivity;
		mInflater = LayoutInflater.from(pageSelectActivity);
		mDatas = datats;
	}


	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		ImageView mImg;

		public ViewHolder(View view)
		{
			super(view);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = mInflater.inflate(
				R.layout.page_select_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.mImg = (ImageView) view
				.findViewById(R.id.pageImage);

		return viewHolder;
	}

	int selectIndex=0;
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder,final int position)
	{
		String imagePath= mDatas.get(position);
		if(!imagePath.contains("www"))
			imagePath="file://"+imagePath;
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the bound position to the activity, which decides what the selection
				// does.
				pageSelectActivity.imageChange(position);
			}
		});
		ImageLoader.getInstance().displayImage(imagePath,viewHolder.mImg);

	}


	PageSelectActivity pageSelectActivity;

	
}
