/*
 * Lists comment messages. Each row shows the commenter's avatar, name and formatted date plus a
 * video thumbnail, with the child views cached in a ViewHolder on the row tag. The thumbnail size
 * is fixed once in the constructor, and tapping the avatar opens OtherInfoActivity for that row's
 * user.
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
import io.dcloud.H5AF334AE.model.CommentMsg;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.List;

/**
 * 消息评论
 */
public class CommentMsgListAdapter extends BaseAdapter {

  List<CommentMsg> commentMsgData;
  Context context;
  int videoImgWidth , videoImgHeight;
  public CommentMsgListAdapter(Context mContext, List<CommentMsg> datas) {
    this.commentMsgData = datas;
    this.context = mContext;
    // The height is 60dp in pixels, and the width is 1.34 times that. If the height came to 180
    // px, the width would be (int)(180 × 1.34) = 241.
    videoImgHeight = DensityUtil.dip2px(context, 60);
    videoImgWidth = (int) (videoImgHeight * 1.34);
  }

  @Override
  public int getCount() {
    return commentMsgData.size();
  }

  @Override
  public Object getItem(int i) {
    return commentMsgData.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int i, View view, ViewGroup viewgroup) {

    ViewHolder holder = null;
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.msgcomment_item, viewgroup, false);
      holder = new ViewHolder();
      holder.userFace = (CircleImageView) view.findViewById(R.id.commentmsg_userface);
      holder.userName = (TextView) view.findViewById(R.id.commentmsg_username);
      holder.date = (TextView) view.findViewById(R.id.commentmsg_date);
      holder.videoImg = (ImageView) view.findViewById(R.id.commentmsg_videoimg);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    CommentMsg commentMsg = commentMsgData.get(i);

    // The avatar loads with the default-image options, while the thumbnail below uses the options
    // without a default.
    ImageLoader.getInstance().displayImage(commentMsg.getUserFace(), holder.userFace, Constant.IMG_OPTIONS);
    // The listener is replaced on each bind. It reads commentMsgData.get(i) at click time, so it
    // opens whichever user is at index i when tapped, not necessarily the message captured during
    // binding.
    holder.userFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.startActivity(context,OtherInfoActivity.class,"OTHER_USER_ID_KEY",commentMsgData.get(i).getUserId());
			}
		});
    holder.userName.setText(commentMsg.getUserName());
    // The message date is turned into display text by StringUtils.getFormatDayFromMillis3.
    holder.date.setText(StringUtils.getFormatDayFromMillis3(commentMsg.getDate()));

    holder.videoImg.getLayoutParams().width = videoImgWidth;
    holder.videoImg.getLayoutParams().height = videoImgHeight;

    ImageLoader.getInstance().displayImage(commentMsg.getVideoImgUrl(), holder.videoImg, Constant.IMG_OPTIONS_NO_DEFAULT);
    return view;
  }

  class ViewHolder {
    CircleImageView userFace;
    TextView userName;
    TextView date;
    ImageView videoImg;
  }
}
