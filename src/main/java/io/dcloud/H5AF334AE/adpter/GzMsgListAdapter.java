/*
 * Shows follow messages as rows with the sender's avatar, name and formatted time, recycling rows
 * through a ViewHolder kept in the view's tag. Tapping the avatar opens that user's profile page.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.GzMsg;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.List;

/**
 *
 * 关注消息列表适配器
 */
public class GzMsgListAdapter extends BaseAdapter {
    Context context;
    List<GzMsg> gzMsgData;
    public GzMsgListAdapter(Context context, List<GzMsg> gzMsgData)
    {
        this.context=context;
        this.gzMsgData=gzMsgData;
    }
    @Override
    public int getCount() {
        // One row per message; the list is used directly, so changes to it show up on the next
        // refresh.
        return gzMsgData.size();
    }

    @Override
    public Object getItem(int position) {
        return gzMsgData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position , View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh row is inflated and wired to its views. A recycled row reuses the holder
        // from its tag.
        if(view==null)
        {
            view= LayoutInflater.from(this.context).inflate(R.layout.gzmsg_item, viewGroup, false);
            holder=new ViewHolder();
            holder.userFace=(CircleImageView)view.findViewById(R.id.gzmsg_userface);
            holder.userName=(TextView)view.findViewById(R.id.gzmsg_username);
            holder.time=(TextView)view.findViewById(R.id.gzmsg_time);
            view.setTag(holder);
        }
        else
            holder=(ViewHolder) view.getTag();

        GzMsg gzMsg=gzMsgData.get(position);
        holder.userName.setText(gzMsg.getUserName());

        // getTime is read as milliseconds and turned into a display string by StringUtils.
        holder.time.setText(StringUtils.getFormatDayFromMillis4(gzMsg.getTime()));

        ImageLoader.getInstance().displayImage(gzMsg.getUserFace(), holder.userFace, Constant.IMG_OPTIONS);

        holder.userFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener looks up the list entry when tapped rather than the one captured at
                // bind time, so it opens whichever user is at that position when clicked.
                CommonUtils.startActivity(context, OtherInfoActivity.class, "OTHER_USER_ID_KEY", gzMsgData.get(position).getUserId());
            }
        });



        return view;
    }
    class ViewHolder
    {
        /**用户头像 */
        CircleImageView userFace;
        /**用户昵称 */
        TextView userName;

        TextView time;
    }
}
