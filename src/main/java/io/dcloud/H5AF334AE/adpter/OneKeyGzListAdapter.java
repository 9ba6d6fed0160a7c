/*
 * Lists suggested users to follow, each with a checkbox. Every row starts checked, and the choices
 * are kept in the isSelected map, keyed by position. When the users list is empty, rows fall back
 * to SimpleAdapter's binding of the map data through from and to. Otherwise, each row is inflated
 * from maker_guanzhu_item and filled from the User at that position. The row count comes from the
 * map data given to SimpleAdapter, so that list and users must be the same length. setDatas
 * replaces the users and marks each index selected again, but it keeps the map data the adapter
 * was built with.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneKeyGzListAdapter extends SimpleAdapter {
    /**
     * These are the map keys and matching view ids for SimpleAdapter's fallback binding of the
     * data rows.
     */
    public static final String[] from = { "guanzName", "guanzDesc" };
    public static final int[] to = { R.id.guanzName, R.id.guanzDesc };

    List<User> users = new ArrayList<User>();
    // 用于记录每个CheckBox的选择状态
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    Context context;

    public OneKeyGzListAdapter(Context context, List<? extends Map<String, ?>> data,
                         int resource, String[] from, int[] to, List<User> users) {
        super(context, data, resource, from, to);
        this.context = context;
        this.users = users;
        // Each index of the initial users list starts out selected.
        initDate();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An empty users list uses the plain SimpleAdapter row built from the map data.
        if (users.size() <= 0) {
            return super.getView(position, convertView, parent);
        } else {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.maker_guanzhu_item, null);
                // Only the checkbox is kept in the holder; the image and text views are looked up
                // again on every bind.
                holder.cb = (CheckBox) convertView.findViewById(R.id.guanzCheckItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CircleImageView userImg = (CircleImageView) convertView
                    .findViewById(R.id.userImg);
            ImageLoader.getInstance().displayImage(users.get(position).getUserFace(), userImg,
                    Constant.IMG_OPTIONS);
            userImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context,OtherInfoActivity.class);
                    // The detail screen is given the user's id under "OTHER_USER_ID_KEY", using
                    // the position captured when the row was bound.
                    in.putExtra("OTHER_USER_ID_KEY",users.get(position).getId());
                    CommonUtils.startSubActivity(context,in);
                }
            });
            TextView guanzName = (TextView) convertView
                    .findViewById(R.id.guanzName);
            guanzName.setText(users.get(position).getName());
            TextView guanzDesc = (TextView) convertView
                    .findViewById(R.id.guanzDesc);
            guanzDesc.setText(users.get(position).getNtroduction());
            holder.cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Every change, whether a user tap or the programmatic setChecked below,
                    // records the new state under this row's position.
                    isSelected.put(position, isChecked);
                }
            });
            // 根据isSelected来设置checkbox的选中状况. Set after the listener above, so a recycled row's
            // old listener cannot write this state into its old position.
            holder.cb.setChecked(getIsSelected().get(position));
            return convertView;
        }
    }

    // 初始化isSelected的数据
    private void initDate() {
        // This sets keys 0 to size - 1 to true. Keys left from a longer earlier list are not
        // removed.
        for (int i = 0; i < users.size(); i++) {
            getIsSelected().put(i, true);
        }
    }

    /**
     * This returns the live map, so callers read the current selections and any change they make
     * affects the rows.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        // A replacement map must hold an entry for every position shown, because getView unboxes
        // get(position), and a missing key then throws.
        this.isSelected = isSelected;
    }

    public static class ViewHolder {
        CheckBox cb;
    }

    public void setDatas(List<User> users) {
        // This does not refresh the list itself, and it resets every selection to checked.
        this.users = users;
        initDate();
    }
}
