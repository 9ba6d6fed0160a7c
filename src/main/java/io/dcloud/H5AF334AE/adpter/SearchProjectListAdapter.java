/*
 * Shows a list of projects, one row each with a photo and the project name, using the same
 * recycled-row holder pattern as the other search adapters. The constructor fixes the photo size
 * once, and getView applies it to every bound row before handing the photo URL to ImageLoader.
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
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;

import java.util.List;

public class SearchProjectListAdapter extends BaseAdapter {
    Context context;
    List<Project> projectData;

    int videoImgHeight;
    int videoImgWidth;

    public SearchProjectListAdapter(Context context, List<Project> projectData) {
        this.context = context;
        this.projectData = projectData;

        // The same 60 and 1.33 figures as the video list: a dip2px height of 90 gives a width of
        // (int) 119.7 = 119.
        videoImgHeight = DensityUtil.dip2px(context, 60);
        videoImgWidth = (int) (videoImgHeight * 1.33);

    }

    class ViewHolder{
        ImageView projectPhoto;
        TextView projectSummary;
    }

    @Override
    public int getCount() {
        return projectData.size();
    }

    @Override
    public Object getItem(int position) {
        return projectData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_project_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.projectPhoto = (ImageView) convertView.findViewById(R.id.search_project_photo);
            viewHolder.projectSummary = (TextView) convertView.findViewById(R.id.search_video_summary);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Project project = projectData.get(position);
        // Set on each bind because a recycled row may reach here; the text view found through
        // search_video_summary receives the project name.
        viewHolder.projectPhoto.getLayoutParams().width = videoImgWidth;
        viewHolder.projectPhoto.getLayoutParams().height = videoImgHeight;
        ImageLoader.getInstance().displayImage(project.getP_photo(), viewHolder.projectPhoto, Constant.IMG_OPTIONS_NO_DEFAULT);

        viewHolder.projectSummary.setText(project.getP_name());

        return convertView;
    }
}
