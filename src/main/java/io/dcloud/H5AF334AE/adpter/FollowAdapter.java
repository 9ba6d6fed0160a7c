/*
 * Binds a list of followed users to rows of avatar, name and a follow/unfollow button.
 * SimpleAdapter fills the name from the map list by position, while avatars, ids and follow state
 * come from the Followers lists, so both must line up index by index. Button state is read through
 * isFollower, which checks the followers list first and then followerIds. A tap sends the add or
 * cancel request on a worker thread, and the result is posted back through _handler to change the
 * button text and the follow state.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function:
 * 关注适配器
 */
public class FollowAdapter extends SimpleAdapter {


    Context context;
    /**
     * Holds the list passed in, not a copy, so removeFollower also removes entries from the
     * caller's list.
     */
    List<Followers> followers = new ArrayList<Followers>();
    /**
     * Ids followed during this session. isFollower falls back to these once an id is no longer in
     * followers.
     */
    List<String> followerIds=new ArrayList<String>();
    /**
     * A copy of the rows as first given. getCount and every row lookup use it, so removing from
     * followers never drops a row.
     */
    List<Followers> followersAll = new ArrayList<Followers>();
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the adapter, so posted
     * button updates run there and not on the worker thread.
     */
    Handler _handler=new Handler();


    boolean isOther;//此列表是否是用户的其他人的关注列表

    /**
     * The map list feeds only the userName column. It must have at least as many entries as
     * msgData, because getCount reports msgData's size to super.getView.
     */
    public FollowAdapter(Context context, List<? extends Map<String, ?>> data,List<Followers> msgData, boolean isOther) {
        super(context, data, R.layout.fan_item, from, to);
        this.context = context;
        followers = msgData;
        followersAll.addAll(msgData);
        this.isOther=isOther;
    }



    public static String[] from = {"userName"};
    public static int[] to = {R.id.userName};


    /**
     * Replaces both lists the same way the constructor does. It does not notify the view, so
     * callers must trigger any redraw.
     */
    public void setFollowers(List<Followers> msgData) {
        this.followers = msgData;
        followersAll.clear();
        followersAll.addAll(msgData);
    }

    @Override
    public int getCount() {
        // The count follows followersAll, not the map list handed to SimpleAdapter.
        return followersAll.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        convertView = super.getView(position, convertView, parent);

        CircleImageView userImg = (CircleImageView) convertView.findViewById(R.id.userImg);
        ImageLoader.getInstance().displayImage(followersAll.get(position).getUserFace(), userImg, Constant.IMG_OPTIONS);
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, OtherInfoActivity.class);
                in.putExtra("OTHER_USER_ID_KEY", followersAll.get(position).getUserId());
                CommonUtils.startSubActivity(context, in);
            }
        });

        /** addSupporBtn，关注/取消关注按钮 */
        TextView addSupporBtn = (TextView) convertView.findViewById(R.id.addSupporBtn);

        // When isOther is set, the button state is checked against the logged-in user's uid rather
        // than the row's user id.
        String userId=followersAll.get(position).getUserId();
        if(isOther)
        {
            UserSaving userSaving = new UserSaving(context);
            userId=userSaving.getUser().getUid();
        }


        // The label shows the cancel text when the id is followed and the add text otherwise.
        if (isFollower(userId)) {
            addSupporBtn.setText(context.getString(R.string.delete_suppor_text));
        } else {
            addSupporBtn.setText(context.getString(R.string.add_suppor_text));
        }
        addSupporBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                addSupporBtnAction(v, position);

            }
        });

        return convertView;
    }

    public void addSupporBtnAction(final View v, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The request always targets the row's user, even when isOther changed the id
                    // used for the label.
                    final String userId = followersAll.get(position).getUserId();
                    String url = context.getString(R.string.url_set_follow);
                    final Map<String,String> params = new HashMap<>();
                    params.put("userId", userId);
                    // The type is chosen before the request. The success handler reuses it to
                    // decide whether to add the id to followerIds or remove it.
                    if(isFollower(userId))
                    {
                        params.put("type", "cancel");
                    } else {
                        params.put("type", "add");
                    }
                    UserSaving userSaving = new UserSaving(context);
                    // A blank uid counts as logged out. The login screen then opens with request
                    // code 889 and no request is sent.
                    boolean isLogin=StringUtils.isNotBlank(userSaving.getUser().getUid());
                    if(!isLogin){
                        CommonUtils.startActivityForResult(context,LoginActivity.class,889);
                        AnalyticsUtil.inLoginPage(context,"关注列表");
                        return;
                    }
                    params.put("uid",userSaving.getUser().getUid());
                    params.put("key",userSaving.getUser().getKey());
                    String resultJson = BaseHttpClient.doGetRequest(url, params);
                    JSONObject resultJsonObject = new JSONObject(resultJson);
                    // A missing "status" throws. The catch below logs it and reports the failure,
                    // so the button stays as it was.
                    int status = resultJsonObject.getInt("status");
                    //如果成功
                    if (1 == status) {
                        // Runs only when status is 1. Any other status, or any exception, just
                        // shows the failure message and leaves the button as it was.
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowMessageUtils.show(context, "操作成功！");
                                TextView addSupporBtn = (TextView) v;

                                // The state is checked again here. A successful cancel of an id in
                                // followers removes it and shows the add text; otherwise the
                                // cancel text is shown.
                                if(isFollower(userId))
                                {
                                    removeFollower(userId);
                                    addSupporBtn.setText(context.getString(R.string.add_suppor_text));

                                } else {
                                    addSupporBtn.setText(context.getString(R.string.delete_suppor_text));

                                }
                                if(params.get("type").equals("cancel"))
                                    followerIds.remove(userId);
                                else
                                followerIds.add(userId);
                            }
                        });
                    } else {
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowMessageUtils.show(context, "操作失败！");
                            }
                        });
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowMessageUtils.show(context, "操作失败！");
                        }
                    });
                }

            }
        }).start();


    }

    /**
     * Returns true when id matches a user in followers or appears in followerIds. A null or empty
     * followers list falls through to the followerIds check.
     */
    public boolean  isFollower(String id)
    {
        if(followers!=null&&followers.size()>0)
        for(Followers follower:followers)
        {
            if(follower.getUserId().equals(id))
            {
                return true;
            }
        }
        if(!followerIds.contains(id))
            return false;
        return true;

    }
/**
 * Removes only the first user whose id matches. Returning right after the removal stops the
 * for-each from advancing on a list that has just changed, which would throw
 * ConcurrentModificationException.
 */
public void removeFollower(String id)
{
    if(followers!=null&&followers.size()>0)
        for(Followers follower:followers)
        {
            if(follower.getUserId().equals(id))
            {
               followers.remove(follower);
                return;
            }
        }
}

}
