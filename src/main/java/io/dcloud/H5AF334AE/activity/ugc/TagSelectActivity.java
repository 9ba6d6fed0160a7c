/*
 * Lets the user pick a tag from the server's search results, or type a new one, and returns it to
 * the caller as a Serializable Tag under RETURN_TAG_KEY. Each edit of the search field starts a
 * search on a worker thread, and the UI thread applies only the newest reply by rebuilding the tag
 * list and the adapter's rows. The grid shows the tags in two columns and pads an odd count with a
 * blank cell that clicks ignore.
 */
package io.dcloud.H5AF334AE.activity.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.Tag;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagSelectActivity extends BaseActivity {

    EditText searchText;
    TextView addBtn;
    GridView tabList;

    public static final String RETURN_TAG_KEY = "RETURN_TAG_KEY";

    /**
     * tags holds the parsed results. datas mirrors it for the SimpleAdapter, with one map per cell
     * under the key Name plus any padding cell.
     */
    List<Tag> tags = new ArrayList<>();
    List<Map<String, String>> datas = new ArrayList<>();
    SimpleAdapter simpleAdapter;
    // Number of the latest search request; read and written on the UI thread only.
    int latestRequestId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_select);
        initDate();
        initView();
        // Fills the grid before the user types anything.
        loadDataFromNet();
    }

    public void initDate() {
        // Each cell shows the Name value of its map in android.R.id.text1 of tag_item.
        simpleAdapter = new SimpleAdapter(this, datas, R.layout.tag_item, new String[]{"Name"}, new int[]{android.R.id.text1});
    }

    public void initView() {
        searchText = (EditText) findViewById(R.id.searchText);
        searchText.addTextChangedListener(textWatcher);
        addBtn = (TextView) findViewById(R.id.addBtn);
        addBtn.setOnClickListener(addBtnAction);
        tabList = (GridView) findViewById(R.id.tabList);
        tabList.setAdapter(simpleAdapter);
        tabList.setOnItemClickListener(tabListItemClick);
    }

    AdapterView.OnItemClickListener tabListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Skips the padding cell: with 3 tags there are 4 cells, and index 3 has no tag behind
            // it.
            if(!(tags.size() % 2 != 0 && i >= tags.size())) {
                Tag tag = tags.get(i);
                itemSelectAction(tag);
            }
        }
    };

    View.OnClickListener addBtnAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String inputTag = searchText.getText().toString();
            if (addTagCheck(inputTag)) {
                Tag tag = new Tag();
                // A typed tag is returned as a new Tag with only its name set.
                tag.setName(inputTag);
                itemSelectAction(tag);
            }
        }
    };

    public boolean addTagCheck(String inputTag) {
        boolean isPass = false;
        if (StringUtils.isBlank(inputTag)) {
            ShowMessageUtils.show(this, "添加内容不能为空");
        } else if (inputTag.length() > 12) {
            ShowMessageUtils.show(this, "添加内容最多为12个");
        } else {
            isPass = true;
        }
        return isPass;
    }

    public void itemSelectAction(Tag tag) {
        // The tag is put into this activity's own launch intent, which is handed back with
        // RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra(RETURN_TAG_KEY, tag);
        setResult(RESULT_OK, intent);
        finish();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Each edit starts its own request. Only the response of the latest request is shown.
        @Override
        public void afterTextChanged(Editable editable) {
            loadDataFromNet();
        }
    };

    /**
     * The search runs on a worker thread; tags and datas are rebuilt and the adapter notified on
     * the UI thread. An empty field sends an empty tag.
     */
    public void loadDataFromNet() {
        // Pre-increment gives each request a new number. The load on open is 1, and typing a then
        // ab gives 2 and 3, so a late reply for 2 is dropped because the latest is 3.
        final int requestId = ++latestRequestId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<>();
                params.put("service", "search_ugc_tags");
                // The field is read when the worker runs, so it may already include later edits.
                params.put("tag", searchText.getText().toString());
                String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                Log.e("resultJson", resultJson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != latestRequestId) {
                            return;
                        }
                        // The list is replaced as a whole, the rows are rebuilt from it, and then
                        // the grid is redrawn.
                        tags.clear();
                        tags.addAll(JsonUtils.getTags(resultJson));
                        updateData();
                        simpleAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    public void updateData() {
        datas.clear();
        for (Tag tag : tags) {
            Map<String, String> data = new HashMap<>();
            data.put("Name", tag.getName());
            datas.add(data);
        }
        // pad an odd tag count with a blank cell so the two-column grid stays even
        if (tags.size() % 2 != 0) {
            Map<String, String> data = new HashMap<>();
            data.put("Name", " ");
            datas.add(data);
        }
    }
}
