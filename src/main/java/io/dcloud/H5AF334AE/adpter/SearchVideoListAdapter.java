/*
 * Shows a list of videos, one row each with a photo and a title; getView reuses rows through a
 * holder stored in the tag and binds the video at the given position.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;

import java.util.List;

public class SearchVideoListAdapter extends BaseAdapter {

    Context context;
    List<Video> videoData;

    int videoImgHeight;
    int videoImgWidth;

    public SearchVideoListAdapter(Context context, List<Video> videoData) {
        this.context = context;
        this.videoData = videoData;

        // The photo is as high as dip2px returns for 60 and 1.33 times that wide, truncated, so a
        // height of 150 gives a width of 199.
        videoImgHeight = DensityUtil.dip2px(context, 60);
        videoImgWidth = (int) (videoImgHeight * 1.33);

    }

    class ViewHolder{
        ImageView videoPhoto;
        TextView videoTitle;
    }

    @Override
    public int getCount() {
        return videoData.size();
    }

    @Override
    public Object getItem(int position) {
        return videoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a new row is inflated and searched for its views; inflating against the parent
        // without attaching lets the list add the row itself.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_video_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.videoPhoto = (ImageView) convertView.findViewById(R.id.search_video_photo);
            viewHolder.videoTitle = (TextView) convertView.findViewById(R.id.search_video_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Video video = videoData.get(position);
        // Sizes are written before displayImage on every bind, so every row, new or recycled, gets
        // the same photo size.
        viewHolder.videoPhoto.getLayoutParams().width = videoImgWidth;
        viewHolder.videoPhoto.getLayoutParams().height = videoImgHeight;
        ImageLoader.getInstance().displayImage(video.getPhoto(), viewHolder.videoPhoto, Constant.IMG_OPTIONS_NO_DEFAULT);

        viewHolder.videoTitle.setText(video.getVideoTitle());

        return convertView;
    }
}
