/*
 * Lists notices for the saved user. initData builds the SimpleAdapter over noticesData and reads
 * the key passed under notice_key, which is only shown in a header TextView. loadDataFromNet
 * fetches notices on a background thread using the user's uid and key, and updateFansListView
 * posts the row rebuild back to the UI thread. Each notice becomes a map with its message under
 * "msg" and send time under "time".
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.Notice;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends BaseActivity{
    public static final String notice_key ="notice_key";


    /**
     * from and to pair by position: from[0] fills R.id.msg and from[1] fills R.id.time.
     */
    public static String[] from = new String[]{"msg", "time"};
    public static int[] to = new int[]{R.id.msg, R.id.time};

    List<Map<String, String>> noticesData = new ArrayList<Map<String, String>>();
    SimpleAdapter fanAdapter;
    public ListView listView;

    List<Notice> notices = new ArrayList<Notice>();

    CommonProgressDialog progressDialog;
    UserSaving userSaving;
    String noticeKey ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        // The order matters. initView attaches the adapter that initData creates, and
        // loadDataFromNet shows the dialog that initView creates.
        initData();
        initView();
        loadDataFromNet();
    }

    public void initData() {
        fanAdapter = new SimpleAdapter(this, noticesData, R.layout.notice_list_item, from, to);
        noticeKey = getIntent().getStringExtra(notice_key);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        listView = (ListView) findViewById(R.id.xList);
        listView.setAdapter(fanAdapter);
        final TextView noticeKeyView = (TextView) findViewById(R.id.notice_key);
        noticeKeyView.setText(noticeKey);
    }

    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getSupporters();
            }
        }).start();
    }

    public void getSupporters() {
        String url = getString(R.string.url_notice);
        Map<String,String> params = new HashMap<String, String>();
        params.put("uid", savingUser.getUid());
        params.put("key", savingUser.getKey());
        String resultJson = BaseHttpClient.doGetRequest(url, params);
        notices = JsonUtils.getNotices(resultJson);
        updateFansListView();
    }

    public void updateFansListView() {
        // The list data has to change on the UI thread, so the rebuild is posted to _handler from
        // the worker thread.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty result leaves the rows already on screen, but the dialog is
                // still dismissed.
                if (notices != null && notices.size() > 0) {
                    noticesData.clear();
                    for (int i = 0; i < notices.size(); i++) {
                        Notice notice = notices.get(i);
                        Map<String, String> noticeItem = new HashMap<String, String>();
                        noticeItem.put(from[0], notice.getMeassage());
                        noticeItem.put(from[1], notice.getSendtime());
                        noticesData.add(noticeItem);
                    }
                    fanAdapter.notifyDataSetChanged();
                }
                progressDialog.dismiss();
            }
        });
    }

}
