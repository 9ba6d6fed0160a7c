/*
 * Adapts one list of mixed-type search results to a list view, and the type string given at
 * construction decides how every row is read. getView inflates or recycles a row, then casts the
 * item at that position and hands it to one of three binders. Each binder gives the photo view the
 * same fixed size, computed once in the constructor, starts loading the photo through the shared
 * ImageLoader and sets the title text. The list must hold only objects of the class that the type
 * string selects, or the cast throws ClassCastException.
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
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    Context context;
    List<Object> objectData;
    String type;

    int imgHeight;
    int imgWidth;

    public SearchListAdapter(Context context, List<Object> objectData, String type) {
        this.context = context;
        this.objectData = objectData;
        this.type = type;

        // Height comes from DensityUtil.dip2px with 60, and width is 1.33 times it, truncated: a
        // height of 120 gives (int) 159.6 = 159.
        imgHeight = DensityUtil.dip2px(context, 60);
        imgWidth = (int) (imgHeight * 1.33);
    }

    class ViewHolder {
        ImageView objectPhoto;
        TextView objectTitle;
    }

    @Override
    public int getCount() {
        return objectData.size();
    }

    @Override
    public Object getItem(int position) {
        return objectData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows cache their child views in a holder stored as the tag, so recycled rows skip
        // the findViewById lookups.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.objectPhoto = (ImageView) convertView.findViewById(R.id.search_photo);
            viewHolder.objectTitle = (TextView) convertView.findViewById(R.id.search_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null type throws NullPointerException here; any string not listed binds nothing, so a
        // recycled row keeps showing its previous content.
        switch (type) {
            case "video":
                Video video = (Video) objectData.get(position);
                setVideoView(viewHolder, video);
                break;
            case "project":
                Project project = (Project) objectData.get(position);
                setProjectView(viewHolder, project);
                break;
            case "goods":
                Goods goods = (Goods) objectData.get(position);
                setGoodsView(viewHolder, goods);
                break;
        }


        return convertView;
    }

    /**
     * Sizes are set again on each bind because the row may be recycled; the photo URL and title
     * then come from the item, and the photo uses the shared display options from Constant.
     */
    public void setVideoView(ViewHolder viewHolder, Video video) {
        viewHolder.objectPhoto.getLayoutParams().width = imgWidth;
        viewHolder.objectPhoto.getLayoutParams().height = imgHeight;
        ImageLoader.getInstance().displayImage(video.getPhoto(), viewHolder.objectPhoto, Constant.IMG_OPTIONS_NO_DEFAULT);
        viewHolder.objectTitle.setText(video.getVideoTitle());
    }

    public void setProjectView(ViewHolder viewHolder, Project project) {
        viewHolder.objectPhoto.getLayoutParams().width = imgWidth;
        viewHolder.objectPhoto.getLayoutParams().height = imgHeight;
        ImageLoader.getInstance().displayImage(project.getP_photo(), viewHolder.objectPhoto, Constant.IMG_OPTIONS_NO_DEFAULT);
        viewHolder.objectTitle.setText(project.getP_name());
    }

    public void setGoodsView(ViewHolder viewHolder, Goods goods) {

        viewHolder.objectPhoto.getLayoutParams().width = imgWidth;
        viewHolder.objectPhoto.getLayoutParams().height = imgHeight;
        ImageLoader.getInstance().displayImage(goods.getPhoto(), viewHolder.objectPhoto, Constant.IMG_OPTIONS_NO_DEFAULT);
        viewHolder.objectTitle.setText(goods.getName());
    }
}
