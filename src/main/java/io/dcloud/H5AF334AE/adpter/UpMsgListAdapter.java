/*
 * Shows a list of UpMsg entries, each row holding the sender's avatar, name, a formatted date and
 * a video thumbnail of fixed size. Rows are recycled through a ViewHolder stored in the view's
 * tag, and tapping an avatar opens that user's profile page.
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
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.UpMsg;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.List;

public class UpMsgListAdapter extends BaseAdapter{
	List<UpMsg> upMsgData;
	Context context;
	int videoImgHeight;
	int videoImgWidth;
	public UpMsgListAdapter(Context context,List<UpMsg> upMsgData)
	{
		this.upMsgData=upMsgData;
		this.context=context;
		// The thumbnail is 60 dp high and 1.34 times as wide. At 3 pixels per dp that is 180 by
		// 241 pixels, with the width truncated from 241.2.
		videoImgHeight=DensityUtil.dip2px(context, 60f);
		videoImgWidth=(int)(videoImgHeight*1.34);
	}
	@Override
	public int getCount() {
		return upMsgData.size();
	}

	@Override
	public Object getItem(int position) {
		return upMsgData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row inflates its layout and looks up its views; a recycled row reuses the
		// holder from its tag, so every field below is reset on each bind.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.upmsg_item, parent, false);
			viewHolder=new ViewHolder();
			viewHolder.userFace=(CircleImageView)convertView.findViewById(R.id.upmsg_userface);
			viewHolder.userName=(TextView)convertView.findViewById(R.id.upmsg_username);
			viewHolder.date=(TextView)convertView.findViewById(R.id.upmsg_date);
			viewHolder.videoImg=(ImageView)convertView.findViewById(R.id.upmsg_videoimg);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		UpMsg msg=upMsgData.get(position);
		ImageLoader.getInstance().displayImage(msg.getUserFace(), viewHolder.userFace, Constant.IMG_OPTIONS);
		viewHolder.userFace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the entry by position when the tap happens, so it uses whatever the list
				// holds at that moment.
				CommonUtils.startActivity(context, OtherInfoActivity.class, "OTHER_USER_ID_KEY", upMsgData.get(position).getUserId());
			}
		});
		viewHolder.userName.setText(msg.getUserName());
		viewHolder.date.setText(StringUtils.getFormatDayFromMillis3(msg.getDate()));
		// The size is set on every bind, so recycled rows keep the same fixed thumbnail size.
		viewHolder.videoImg.getLayoutParams().width=videoImgWidth;
		viewHolder.videoImg.getLayoutParams().height=videoImgHeight;
		ImageLoader.getInstance().displayImage(msg.getVideoImgUrl(), viewHolder.videoImg, Constant.IMG_OPTIONS_NO_DEFAULT);
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView userFace;
		TextView userName;
		ImageView videoImg;
		TextView date;
	}

}
