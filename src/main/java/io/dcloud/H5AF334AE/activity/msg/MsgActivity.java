/*
 * Shows a message-center summary with three sections (comments, likes and follows) and opens a
 * detail screen when a section is tapped. onCreate binds the views first. loadDataFromNet then
 * posts the "my_message" request on a worker thread, parses the reply into a MsgList and hands it
 * to loadMsg on the UI thread. loadMsg fills each section's time, text and count from that
 * MsgList, or shows a placeholder when the section has no message.
 */
package io.dcloud.H5AF334AE.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.MsgList;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/*
* 消息中心
* */
public class MsgActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_msg);
        initView();
        // Runs after initView so that the views loadMsg writes to are already bound when the reply
        // arrives.
        loadDataFromNet();
    }

    /**
     * Each section has a tappable layout plus time, text and count views; the up views take the
     * like fields of MsgList and the gz views take the follow fields.
     */
    View upMsgLayout,gzMsgLayout,commontMsgLayout;
    TextView upMsgTime,upMsg,upMsgNum;
    TextView gzMsgTime,gzMsg,gzMsgNum;
    TextView commontMsgTime,commontMsg,commontMsgNum;

    public void initView(){
        commontMsgLayout = findViewById(R.id.commontMsgLayout);
        commontMsgLayout.setOnClickListener(this);
        commontMsgTime = (TextView)findViewById(R.id.commontMsgTime);
        commontMsg = (TextView)findViewById(R.id.commontMsg);
        commontMsgNum = (TextView)findViewById(R.id.commontMsgNum);
        upMsgLayout = findViewById(R.id.upMsgLayout);
        upMsgLayout.setOnClickListener(this);
        upMsgTime = (TextView)findViewById(R.id.upMsgTime);
        upMsg = (TextView)findViewById(R.id.upMsg);
        upMsgNum = (TextView)findViewById(R.id.upMsgNum);
        gzMsgLayout = findViewById(R.id.gzMsgLayout);
        gzMsgLayout.setOnClickListener(this);
        gzMsgTime = (TextView)findViewById(R.id.gzMsgTime);
        gzMsg = (TextView)findViewById(R.id.gzMsg);
        gzMsgNum = (TextView)findViewById(R.id.gzMsgNum);
    }

    /**
     * 加载数据
     */
    public void loadDataFromNet(){
        // Without a network only a message is shown and no request is made, so the sections keep
        // the text set in the layout.
        if(CommonUtils.isNetworkAvailable(this)) {
            // The request runs off the main thread, since Android does not allow network calls
            // there; the result comes back through runOnUiThread because views may only be changed
            // on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = getString(R.string.url_base);
                        Map<String, String> params = new HashMap<>();
                        params.put("service", "my_message");
                        params.put("my_user_id", userSaving.getUser().getId() + "");
                        String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                        final MsgList msgList = JsonUtils.getMsgList(resultJson);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMsg(msgList);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }else{
            ShowMessageUtils.show(this,getString(R.string.network_is_not_ok_text));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; every detail screen is started with request
        // code 1000, and unmatched ids do nothing.
        switch (view.getId()){
            case R.id.systemMsgLayout:
                CommonUtils.startActivityForResult(this, SystemMsgActivity.class,1000);
                break;
            case R.id.commontMsgLayout:
                CommonUtils.startActivityForResult(this, CommentMsgActivity.class,1000);
                break;
            case R.id.upMsgLayout:
                CommonUtils.startActivityForResult(this, UpMsgActivity.class,1000);
                break;
            case R.id.gzMsgLayout:
                CommonUtils.startActivityForResult(this, GzMsgActivity.class,1000);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same rule to the comment, like and follow sections in turn: a non-blank
     * description shows the time, the text and a count badge, while a blank one shows the
     * no-message text.
     */
    public void loadMsg(MsgList msgList){
        // All views are bound together in initView, so checking this one view stands for the rest.
        if (commontMsgTime != null) {
            if (StringUtils.isNotBlank(msgList.getCommentDesc())){
                commontMsgTime.setVisibility(View.VISIBLE);
                // The millisecond time is turned into a string with + "" and then formatted as a
                // day by StringUtils.
                commontMsgTime.setText(StringUtils.getFormatDayFromMillis(msgList.getCommentTime() + ""));
                commontMsg.setText(msgList.getCommentDesc());
                // The badge appears only for a count above zero; for example a count of 3 shows
                // "3", while 0 hides the badge.
                if (msgList.getCommentNum() > 0){
                    commontMsgNum.setVisibility(View.VISIBLE);
                    commontMsgNum.setText(msgList.getCommentNum() + "");
                }else {
                    commontMsgNum.setVisibility(View.GONE);
                }
            }else {
                // With no message the time and badge are set to GONE rather than emptied, so they
                // take no space in the row.
                commontMsgTime.setVisibility(View.GONE);
                commontMsg.setText(getString(R.string.no_msg_text));
                commontMsgNum.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(msgList.getLikeDesc())){
                upMsgTime.setVisibility(View.VISIBLE);
                upMsgTime.setText(StringUtils.getFormatDayFromMillis(msgList.getLikeTime() + ""));
                upMsg.setText(msgList.getLikeDesc());
                if (msgList.getLikeNum()>0){
                    upMsgNum.setVisibility(View.VISIBLE);
                    upMsgNum.setText(msgList.getLikeNum() + "");
                }else {
                    upMsgNum.setVisibility(View.GONE);
                }
            }else {
                upMsgTime.setVisibility(View.GONE);
                upMsg.setText(getString(R.string.no_msg_text));
                upMsgNum.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(msgList.getFollowDesc())){
                gzMsgTime.setVisibility(View.VISIBLE);
                gzMsgTime.setText(StringUtils.getFormatDayFromMillis(msgList.getFollowTime() + ""));
                gzMsg.setText(msgList.getFollowDesc());
                if (msgList.getFollowNum() > 0){
                    gzMsgNum.setVisibility(View.VISIBLE);
                    gzMsgNum.setText(msgList.getFollowNum() + "");
                }else {
                    gzMsgNum.setVisibility(View.GONE);
                }
            }else {
                gzMsgTime.setVisibility(View.GONE);
                gzMsg.setText(getString(R.string.no_msg_text));
                gzMsgNum.setVisibility(View.GONE);
            }
        }
    }
}
