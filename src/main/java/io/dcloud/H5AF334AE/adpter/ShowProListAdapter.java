/*
 * Builds one row per project type, and each row shows the type name, a grid of that type's
 * projects and a link that opens HotProjectGroupActivity for the type. typeNameData, projectDatas
 * and proClass are read by the same position. So projectDatas needs at least as many lists as
 * there are names, and the link works only for the first five rows, since proClass holds five ids.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.HotProjectGroupActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.view.MyGridView;

import java.util.List;

public class ShowProListAdapter extends BaseAdapter {
    Context context;
    String[] typeNameData;

    /**
     * Entry i holds the projects shown in the grid of row i.
     */
    List<List<Project>> projectDatas;

    // Project class id passed on for the type row at the same position
    String[] proClass = {"all", "1", "16", "14", "2"};

    public ShowProListAdapter(Context context, String[] typeNameData, List<List<Project>> projectDatas) {
        this.context = context;
        this.typeNameData = typeNameData;
        this.projectDatas = projectDatas;
    }

    class ViewHolder {
        TextView proType;
        RelativeLayout lookmoreLayout;
        MyGridView gridView;
    }

    @Override
    public int getCount() {
        return typeNameData.length;
    }

    @Override
    public Object getItem(int position) {
        return typeNameData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hp_showpro_item, null, false);

            viewHolder = new ViewHolder();

            viewHolder.proType = (TextView) convertView.findViewById(R.id.showpro_item_type);
            viewHolder.lookmoreLayout = (RelativeLayout) convertView.findViewById(R.id.showpro_lookmore_layout);
            viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.showpro_item_gridview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind creates a fresh grid adapter and click listener, so a recycled row shows and
        // opens the type of its current position, not the type of the row it came from.
        viewHolder.proType.setText(typeNameData[position]);
        viewHolder.lookmoreLayout.setOnClickListener(new LookMoreClick(position));
        HotProGridViewAdapter gridViewAdapter = new HotProGridViewAdapter(context, projectDatas.get(position));
        viewHolder.gridView.setAdapter(gridViewAdapter);

        return convertView;
    }

    /**
     * Remembers the row position so that the click passes that row's type name and class id as the
     * proTypeName and proClass extras; CommonUtils.startSubActivity then launches the activity.
     */
    class LookMoreClick implements View.OnClickListener {
        int position;

        public LookMoreClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, HotProjectGroupActivity.class);
            intent.putExtra("proTypeName", typeNameData[position]);
            intent.putExtra("proClass", proClass[position]);

            CommonUtils.startSubActivity(context, intent);
        }
    }

}
