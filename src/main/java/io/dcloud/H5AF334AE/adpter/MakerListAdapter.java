/*
 * Lists makers as rows showing an avatar, a name, a shortened introduction, a fan count and a
 * follow button, with crown icons on the first three rows. Rows reuse their views through a
 * ViewHolder kept in the view's tag. Tapping follow calls addSupporBtnAction, which sends a GET
 * request on a new thread using the logged-in user's uid and key. When the reply has status 1, it
 * posts the button change back through a Handler. Without a login, it opens the login screen
 * instead. The Handler is created when the adapter is, so that thread's looper is where the posted
 * updates run.
 */
package io.dcloud.H5AF334AE.adpter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.model.Maker;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MakerListAdapter extends BaseAdapter {
    /**
     * This handler is bound to the looper of the thread that constructs the adapter. The network
     * thread uses it to hand the button update back to that thread.
     */
    Handler _handler = new Handler();
    Context context;
    List<Maker> makerData;


    public MakerListAdapter(Context context, List<Maker> makerData) {
        this.context = context;
        this.makerData = makerData;
    }

    @Override
    public int getCount() {
        return makerData.size();
    }

    @Override
    public Object getItem(int i) {
        return makerData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row is inflated against the parent without attaching it, and its child views are
        // looked up once and kept in the holder. A recycled row takes its holder back from the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(
                    R.layout.maker_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.userFace = (CircleImageView) view
                    .findViewById(R.id.makerlist_userface);
            viewHolder.usetName = (TextView) view
                    .findViewById(R.id.makerlist_username);
            viewHolder.introduction = (TextView) view
                    .findViewById(R.id.makerlist_introduce);
            viewHolder.follow = (Button) view
                    .findViewById(R.id.makerlist_follow);
            viewHolder.fans = (TextView) view
                    .findViewById(R.id.makerlist_fans_value);
            viewHolder.userFaceTopThree = (ImageView)view
                    .findViewById(R.id.makerlist_userface_topthree);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Maker maker = makerData.get(i);
        ImageLoader.getInstance().displayImage(maker.getUserFace(),
                viewHolder.userFace, Constant.IMG_OPTIONS);
        // The maker id is read at click time, through the position captured at bind time.
        viewHolder.userFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(
                        context,
                        OtherInfoActivity.class,
                        "OTHER_USER_ID_KEY",
                        makerData.get(i).getUserId()
                );
            }
        });

        //设置前三名的用户头像旁显示图标
        if(i == 0){
            // The first three positions get crowns 1 to 3. The else branch must reset every other
            // row to INVISIBLE, because a recycled top-three row would otherwise keep its crown;
            // INVISIBLE also keeps the icon's space.
            viewHolder.userFaceTopThree.setVisibility(View.VISIBLE);
            viewHolder.userFaceTopThree.setImageResource(R.drawable.crown1);
        }else if(i == 1){
            viewHolder.userFaceTopThree.setVisibility(View.VISIBLE);
            viewHolder.userFaceTopThree.setImageResource(R.drawable.crown2);
        }else if(i == 2){
            viewHolder.userFaceTopThree.setVisibility(View.VISIBLE);
            viewHolder.userFaceTopThree.setImageResource(R.drawable.crown3);
        }else{
            viewHolder.userFaceTopThree.setVisibility(View.INVISIBLE);
        }
        
        viewHolder.usetName.setText(maker.getUserName());
        String introductionValue = maker.getIntroduction();
        // getIntroduction must return non-null, because isEmpty is called on it directly. An empty
        // introduction hides the view with GONE, which frees its space.
        if (introductionValue.isEmpty()) {
            viewHolder.introduction.setVisibility(View.GONE);
        } else {
            // The view is made visible again because a recycled row may have been hidden by an
            // earlier empty introduction.
            viewHolder.introduction.setVisibility(View.VISIBLE);
            // Longer than 9 characters shows the first 9 plus "...". A 12-character introduction
            // shows 9 characters and "...", and a 9-character one shows all 9 as they are.
            if (introductionValue.length() > 9) {
                viewHolder.introduction.setText(introductionValue.substring(0, 9) + "...");

            } else {
                viewHolder.introduction.setText(introductionValue);
            }
        }
        // The int count is turned into text by concatenation, since an int passed to setText would
        // be taken as a resource id.
        viewHolder.fans.setText(maker.getFans() + "");
        // A followed maker gets a null listener, so a recycled row cannot carry a live follow
        // action from an unfollowed row.
        if (maker.isFollow()) {
            viewHolder.follow.setOnClickListener(null);
            viewHolder.follow.setBackgroundResource(R.drawable.main_gray_fillet_bg);
            viewHolder.follow.setText("已关注");
        } else {
            viewHolder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSupporBtnAction(v, i);
                }
            });

            viewHolder.follow.setBackgroundResource(R.drawable.main_pink_fillet_bg);
            viewHolder.follow.setText("+关注");
        }

        return view;
    }

    /**
     * The network call runs on its own thread so the GET request does not block the caller. The
     * view and position are captured as finals for the posted update.
     */
    public void addSupporBtnAction(final View v, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String userId = makerData.get(position).getUserId();
                    String url = context.getString(R.string.url_set_follow);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", userId);
                    // The request type follows the current flag. Since only unfollowed rows attach
                    // a listener, taps from this adapter normally send "add".
                    if (makerData.get(position).isFollow()) {
                        params.put("type", "cancel");
                    } else {
                        params.put("type", "add");
                    }
                    UserSaving mUserSaving = new UserSaving(context);
                    // A user counts as logged in when the stored uid is not blank; the key is sent
                    // alongside it.
                    boolean isLogin = StringUtils.isNotBlank(mUserSaving.getUser().getUid());// 判断用户是否登录
                    if (isLogin) {
                        params.put("uid", mUserSaving.getUser().getUid());
                        params.put("key", mUserSaving.getUser().getKey());
                        String resultJson = BaseHttpClient
                                .doGetRequest(url, params);
                        // A missing status field or a non-JSON reply throws, and the catch below
                        // handles it, leaving the button unchanged.
                        JSONObject jsonObj = new JSONObject(resultJson);
                        int status = jsonObj.getInt("status");
                        // Any status other than 1 changes nothing and shows no message.
                        if (1 == status) {
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(context, "操作成功！");
                                    Button addSupporBtn = (Button) v;
                                    // When the maker is already followed, the button returns to
                                    // the pink "+关注" look, but the model flag is left as it is.
                                    if (makerData.get(position).isFollow()) {
                                        addSupporBtn.setBackgroundResource(R.drawable.main_pink_fillet_bg);
                                        addSupporBtn.setText("+关注");
                                    } else {
                                        // The model flag is set before the button changes, so
                                        // later rebinds of this row show it as followed and give
                                        // it no listener.
                                        makerData.get(position).setFollow(true);
                                        addSupporBtn.setBackgroundResource(R.drawable.main_gray_fillet_bg);
                                        addSupporBtn.setText("已关注");
                                        addSupporBtn.setOnClickListener(null);
                                    }
                                }
                            });

                        }

                    } else {
                        // The login screen is started for a result under request code 889, and
                        // analytics records that login was entered from the follow list.
                        CommonUtils.startActivityForResult(context,
                                LoginActivity.class, 889);

                        AnalyticsUtil.inLoginPage(context, "关注列表");
                    }
                } catch (Exception e) {
                    // Any failure in the request, the parsing or the user lookup is only printed,
                    // and no message reaches the user.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    class ViewHolder {
        CircleImageView userFace;
        TextView usetName;
        TextView introduction;
        TextView fans;
        Button follow;
        ImageView userFaceTopThree;
    }
}
