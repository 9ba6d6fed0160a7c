/*
 * Lists the timeline comments of one project. The project travels in the arguments Bundle and is
 * read back in onCreateView; setup is deferred through isNeedLoading across onCreateView and
 * setUserVisibleHint. getDataAndAdapterData fetches the timeline on a worker thread, and its
 * UI-thread step rebuilds the rows with setVideoData and refreshes the adapter, or shows the
 * no-data picture when nothing came back.
 */
package io.dcloud.H5AF334AE.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.adpter.ProjectDetailCommentAdapter2;
import io.dcloud.H5AF334AE.adpter.ProjectDetailProgressAdapter;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectDetailListFragment extends Fragment {

    public boolean isFitst = true;

    Project project;
    public boolean isNeedLoading = true;
    View view;

    public ListView listView;
    ImageView noDataPic;
    ProjectDetailProgressAdapter listAdapter;

    /**
     * The project is also put into the arguments, and onCreateView reads it from there.
     * isNeedLoading is not stored in the arguments, so an instance built through the empty
     * constructor starts with it true.
     */
    public ProjectDetailListFragment(Project project, boolean isNeedLoading) {
        this.project = project;
        this.isNeedLoading = isNeedLoading;
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        setArguments(args);
    }

    public ProjectDetailListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project_detail_list, container, false);
        project = (Project) getArguments().getSerializable("project");

        // Adapter, views and request are set up in this order: initView attaches listAdapter, and
        // the request's UI step uses noDataPic.
        if (isNeedLoading) {
            initDate();
            initView();
            getDataAndAdapterData();
            isNeedLoading = false;
        } else {
            isNeedLoading = true;
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint() && view != null && isNeedLoading) {
            initDate();
            initView();
            getDataAndAdapterData();
            isNeedLoading = false;
        }
    }

    /**
     * The adapter is built over this fragment's data and comments lists. setVideoData then
     * rebuilds rows from any comments already fetched; on the first pass comments is empty and
     * nothing changes.
     */
    public void initDate() {
        listAdapter = new ProjectDetailProgressAdapter(getActivity(), data, comments);
        setVideoData();
    }

    public void initView() {
        listView = (ListView) view.findViewById(R.id.xList);
        listView.setAdapter(listAdapter);
        noDataPic = (ImageView) view.findViewById(R.id.noDataPic);
    }

    /**
     * 网络请求获取数据，并数据填充
     */
    public void getDataAndAdapterData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String urlString = getString(R.string.url_project_timeline);
                    Map<String, String> params = new HashMap<String, String>();
                    // Requests the timeline by the project's id, so project must be non-null here.
                    params.put("pid", project.getId());
                    String resultJson = BaseHttpClient.doGetRequest(urlString, params);

                    // comments now refers to a new list. This is why setVideoData hands it to the
                    // adapter again through setComments.
                    comments = JsonUtils.getComments2(resultJson);

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The rows change here, on the UI thread, with the notify.
                            setVideoData();
                            if (comments != null && comments.size() > 0) {
                                listAdapter.notifyDataSetChanged();
                            } else {
                                noDataPic.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the request, the parsing or the post to the UI thread is
                    // only printed, and the list stays as it was.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    List<Comment> comments = new ArrayList<Comment>();
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();

    /**
     * Rows are rebuilt in place, in the data list the adapter already holds. There is one map per
     * comment, keyed by ProjectDetailCommentAdapter2.from: user name, comment text, and the add
     * time formatted from millis. With comments null or empty, data and the adapter are left
     * untouched.
     */
    public void setVideoData() {
        if (comments != null && comments.size() > 0) {
            data.clear();
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.get(i);
                Map<String, String> map = new HashMap<String, String>();

                map.put(ProjectDetailCommentAdapter2.from[0], comment.getUserName());
                // Removes each tag, a '<' up to its own '">', and every "</a>". Example: <a
                // href="x">Tom</a> hi becomes "Tom hi".
                map.put(ProjectDetailCommentAdapter2.from[1], comment.getComment().replaceAll("\\<[^>]*\\\">|</a>", ""));
                map.put(ProjectDetailCommentAdapter2.from[2], StringUtils.getFormatTimeFromMillis(comment.getAddTime()));
                data.add(map);
            }
            listAdapter.setComments(comments);
        }
    }
}
