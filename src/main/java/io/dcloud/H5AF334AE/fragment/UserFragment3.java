/*
 * Shows the signed-in user's profile page: a list whose two headers hold the profile summary and a
 * video/project tab bar, plus a floating copy of that tab bar kept outside the list. The user is
 * read from UserSaving when the view is built, drawn by setInfoView, and refreshed by
 * getDataAndAdapterData, which fetches on a worker thread, saves the result, then redraws the
 * header and the current tab's list on the UI thread. That sync runs the first time the page
 * becomes visible and again whenever a child page opened with REQUEST_REFRESH_CODE returns.
 * Tapping the avatar starts a pick-or-shoot, crop and upload chain through onActivityResult,
 * doPhoto and updateUserRun.
 */
package io.dcloud.H5AF334AE.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.FanListActivity;
import io.dcloud.H5AF334AE.activity.user.FollowersListActivity;
import io.dcloud.H5AF334AE.activity.user.OrderListActivity;
import io.dcloud.H5AF334AE.activity.user.SettingActivity;
import io.dcloud.H5AF334AE.activity.user.UserDescActivity;
import io.dcloud.H5AF334AE.adpter.VideoFragmentListAdapter;
import io.dcloud.H5AF334AE.adpter.VideoOrProjectListAdapter;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.ConfigUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.PhotoSelectUtil;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.BottonPicSelectDialogForFramment;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.SimpleConfimDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//个人中心
public class UserFragment3 extends Fragment implements View.OnClickListener {

    /**
     * Request code for child pages whose return should trigger a server sync; onActivityResult
     * checks it whatever the result code is.
     */
    public static final int REQUEST_REFRESH_CODE = 10086;

    //变量
    User user;
    /**
     * Holds the stored user; read again after each sync trigger and each activity result so that
     * user matches what is saved.
     */
    UserSaving userSaving;
    /**
     * Built over the data list below, so filling data in place changes what the adapter shows.
     */
    VideoOrProjectListAdapter xListAdapter;
    private LinearLayout invis;
    /**
     * Tab buttons and counters inside the list header; the fields ending in 2 are the same ids
     * found in the floating bar, and both sets are kept in step.
     */
    LinearLayout videoBtn, zhongcBtn;
    TextView videoNum, zhongcText;
    LinearLayout videoBtn2, zhongcBtn2;
    TextView videoNum2, zhongcText2;
    SimpleConfimDialog logoutConfimDialog;

    //列表相关
    XListView xListView;
    /**
     * invisHeader is the tab-bar header added second; noDataView lives inside it, so the empty
     * state appears below the tabs.
     */
    View invisHeader, userHeader, noDataView;

    /**
     * One map per row, holding only a title under VideoOrProjectListAdapter.from[0]; cleared and
     * refilled by setVideoData.
     */
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();

    //userHeader图标与控件对象

    CircleImageView userImg;
    /**
     * Header widgets filled by setInfoView; each text comes straight from a User getter.
     */
    ImageButton userSetBtn;
    TextView userNikeName, userArea, userMaker, userFenCount, userDesc, orderNum, guanText;
    ImageView userDescBtn;
    LinearLayout orderBtn, guanBnt;
    /**
     * Created on the first avatar tap and reused afterwards, always with the same save directory
     * and photo file.
     */
    BottonPicSelectDialogForFramment picWayDialog;


    Handler _handler = new Handler();
    /**
     * Which tab is current; starts on videos, and the sync callback uses it to redraw the matching
     * list.
     */
    boolean isShowVideo = true;
    /**
     * Padding in pixels reapplied to the tab buttons after each background change, computed once
     * from 20 via DensityUtil.dip2px.
     */
    int pandingDp = 0;
    //隐式请求需要判断下几个变量
    boolean isNeedLoading = true;

    /**
     * initDate must run before initView, because initView hands the adapter to the list and draws
     * the cached user into the header widgets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user3, container, false);
        initDate();
        initView(view);
        return view;
    }

    //初始化变量
    public void initDate() {
        // Besides loading the user, fixes the camera photo file for the fragment's lifetime: one
        // name from StringUtils.getPhotoFileName in the app's external DCIM/Camera folder, reused
        // for every capture.
        userSaving = new UserSaving(getActivity());
        user = userSaving.getUser();
        xListAdapter = new VideoOrProjectListAdapter(getActivity(), data, R.layout.fragment_find_list_item, VideoFragmentListAdapter.from, VideoFragmentListAdapter.to, null);
        photoSaveDir = getActivity().getExternalFilesDir("/DCIM/Camera").getAbsolutePath();
        mCurrentPhotoFile = new File(photoSaveDir, StringUtils.getPhotoFileName());
        pandingDp = DensityUtil.dip2px(getContext(), 20);
    }


    /**
     * Syncs with the server only on the first time the page is visible; isNeedLoading is then
     * cleared so later tab switches do not refetch, and later refreshes come from
     * onActivityResult.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当前fragment被用户可见并且没有加载过数据：
        if (getUserVisibleHint() && isNeedLoading) {
            userSaving.read();
            user = userSaving.getUser();
            //同步数据
            getDataAndAdapterData();
            isNeedLoading = false;
        }
    }


    //初始化列表
    public void initView(View view) {
        //header
        invis = (LinearLayout) view.findViewById(R.id.invis);
        // The floating tab bar in the fragment layout shares its ids with the header copy, so
        // onClick handles a tap on either one the same way.
        videoBtn2 = (LinearLayout) view.findViewById(R.id.videoBtn);
        videoBtn2.setOnClickListener(this);
        videoNum2 = (TextView) view.findViewById(R.id.videoNum);
        zhongcBtn2 = (LinearLayout) view.findViewById(R.id.zhongcBtn);
        zhongcBtn2.setOnClickListener(this);
        zhongcText2 = (TextView) view.findViewById(R.id.zhongcText);

        //list
        xListView = (XListView) view.findViewById(R.id.xList);
        xListView.setAdapter(xListAdapter);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        //header
        userHeader = View.inflate(getActivity(), R.layout.fragment_user_header, null);
        initUserHeader(userHeader);
        xListView.addHeaderView(userHeader);
        invisHeader = View.inflate(getContext(), R.layout.view_filter_layout, null);
        initInvisHeader(invisHeader);
        xListView.addHeaderView(invisHeader);
        // Once the first visible list position reaches 2, the in-list tab bar has scrolled off, so
        // the floating copy is shown to keep the tabs reachable; above that it is hidden to avoid
        // showing two bars.
        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 2) {
                    invis.setVisibility(View.VISIBLE);
                } else {
                    invis.setVisibility(View.GONE);
                }
            }

        });

        // Both headers must exist first, since setInfoView writes counters into the header tab bar
        // and into the floating one.
        setInfoView();

    }

    //初始化列表头
    public void initUserHeader(View view) {
        // Sets up the avatar and profile widgets; only some of them get click listeners, and those
        // lead to onClick.
        userImg = (CircleImageView) view.findViewById(R.id.userImg);
        ImageLoader.getInstance().displayImage(
                user.getUserFace(), userImg, Constant.IMG_OPTIONS);
        userImg.setOnClickListener(this);

        userSetBtn = (ImageButton) view.findViewById(R.id.userSetBtn);
        userSetBtn.setOnClickListener(this);

        userNikeName = (TextView) view.findViewById(R.id.userNikeName);
        userArea = (TextView) view.findViewById(R.id.userArea);
        userMaker = (TextView) view.findViewById(R.id.userMaker);
        userFenCount = (TextView) view.findViewById(R.id.userFenCount);
        userDesc = (TextView) view.findViewById(R.id.userDesc);
        userDescBtn = (ImageView) view.findViewById(R.id.userDescBtn);

        userDescBtn.setOnClickListener(this);

        orderBtn = (LinearLayout) view.findViewById(R.id.orderBtn);
        orderBtn.setOnClickListener(this);
        orderNum = (TextView) view.findViewById(R.id.orderNum);
        guanBnt = (LinearLayout) view.findViewById(R.id.guanBnt);
        guanBnt.setOnClickListener(this);
        guanText = (TextView) view.findViewById(R.id.guanText);


    }

    //初始化浮动列表切换
    public void initInvisHeader(View view) {
        // Finds the in-list tab bar's buttons and counters and its empty-data view, which
        // showVideo and showProject toggle.
        videoBtn = (LinearLayout) view.findViewById(R.id.videoBtn);
        videoBtn.setOnClickListener(this);
        videoNum = (TextView) view.findViewById(R.id.videoNum);

        zhongcBtn = (LinearLayout) view.findViewById(R.id.zhongcBtn);
        zhongcBtn.setOnClickListener(this);
        zhongcText = (TextView) view.findViewById(R.id.zhongcText);

        noDataView = view.findViewById(R.id.noDataView);
    }


    //同步数据
    public void getDataAndAdapterData() {
        // Network work runs on a new thread; only the view updates are posted back to the UI
        // thread, because views may be touched only there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getActivity().getString(R.string.url_base);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("my_user_id", user.getUid());
                    params.put("service", "my_center");
                    String returnJson = BaseHttpClient.doPostWithSignRequest(url, params);
                    User userTemp = JsonUtils.getUserInfoNew(returnJson);
                    // The fetched user replaces the current one only when parsing gives a user
                    // with a non-blank id; otherwise the cached user stays on screen.
                    if (userTemp != null && StringUtils.isNotBlank(userTemp.getId())) {
                        // uid and key are copied from the current user onto the fetched one, so
                        // the saved user keeps its login values for later requests such as the
                        // avatar upload.
                        userTemp.setUid(user.getUid());
                        userTemp.setKey(user.getKey());
                        user = userTemp;
                        userSaving.setUser(user);
                        userSaving.save();
                        //更新列表
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setInfoView();
                                if (isShowVideo) {
                                    showVideo();
                                } else {
                                    showProject();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, parsing included, is printed and swallowed, leaving the old
                    // user and list untouched.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    //同步数据处理
    public void setInfoView() {
        //头像
        ImageLoader.getInstance().displayImage(
                user.getUserFace(), userImg, Constant.IMG_OPTIONS);
        //头信息区
        userNikeName.setText(user.getName());
        // Builds the area line from province and gender: province "广东" with gender "男" gives
        // "广东·男生"; a blank gender leaves the province alone.
        String userProviceAndCity = user.getProvince();
        if (StringUtils.isNotBlank(user.getGender())) {
            if (StringUtils.isNotBlank(userProviceAndCity)) {
                userProviceAndCity += "·";
            }
            userProviceAndCity += user.getGender() + "生";
        }
        userArea.setText(userProviceAndCity);

        userMaker.setText(user.getMakerNum());
        userFenCount.setText(user.getFans());
        String userDescText = user.getNtroduction();
        // A blank introduction is shown as "暂无描述" instead of an empty line.
        if (StringUtils.isBlank(userDescText)) {
            userDescText = "暂无描述";
        }
        userDesc.setText(userDescText);
        orderNum.setText(user.getOrders());
        guanText.setText(user.getFollow());
        videoNum.setText(user.getVideoNum());
        zhongcText.setText(user.getProjects());
        // The floating bar's counters get the same values as the in-list ones so both copies
        // match.
        videoNum2.setText(user.getVideoNum());
        zhongcText2.setText(user.getProjects());
    }


    //设置视频列表
    public void showVideo() {
        // Null or empty list: the row maps are cleared, the adapter's model list is set to null
        // and the empty view is shown.
        if (user.getVideoList() == null || user.getVideoList().size() <= 0) {
            data.clear();
            xListAdapter.setDatas(null);
            xListAdapter.notifyDataSetChanged();
            noDataView.setVisibility(View.VISIBLE);
        } else {
            // Rows exist: the title maps are rebuilt first, then the adapter gets the video
            // models, so both sources describe the same rows before the redraw.
            xListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            setVideoData(user.getVideoList());
            xListAdapter.setDatas(user.getVideoList());
            xListAdapter.notifyDataSetChanged();
        }
    }

    //设置众创列表
    public void showProject() {
        // Same flow as showVideo, using the user's project list; both share setVideoData, which
        // tells item kinds apart by class.
        if (user.getProjectList() == null || user.getProjectList().size() <= 0) {
            data.clear();
            xListAdapter.setDatas(null);
            xListAdapter.notifyDataSetChanged();
            noDataView.setVisibility(View.VISIBLE);
        } else {
            xListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            setVideoData(user.getProjectList());
            xListAdapter.setDatas(user.getProjectList());
            xListAdapter.notifyDataSetChanged();
        }
    }


    //设置适配器数据
    public void setVideoData(List<?> objectDatas) {
        // A null list leaves data as it was; otherwise data is cleared and gets one map per item,
        // in the same order.
        if (objectDatas != null) {
            data.clear();
            for (int i = 0; i < objectDatas.size(); i++) {
                Object objectItem = objectDatas.get(i);
                Map<String, String> itemMap = new HashMap<String, String>();
                String tittle = "";
                // Class equality is exact, so only Video and Project objects yield a title; any
                // other item, subclasses included, gets an empty title yet still adds a row.
                if (objectItem.getClass().equals(Video.class)) {
                    Video videoItem = (Video) objectItem;
                    tittle = videoItem.getVideoTitle();
                } else if (objectItem.getClass().equals(Project.class)) {
                    Project projectItem = (Project) objectItem;
                    tittle = projectItem.getP_name();
                }
                itemMap.put(VideoOrProjectListAdapter.from[0], tittle);
                data.add(itemMap);
            }
        }
    }


    /**
     * Child pages opened with REQUEST_REFRESH_CODE cause a sync on return; the order list is
     * opened through CommonUtils and causes none.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userImg:
                if (picWayDialog == null) {
                    picWayDialog = new BottonPicSelectDialogForFramment(this, getActivity(), photoSaveDir, mCurrentPhotoFile);
                }
                picWayDialog.show();
                break;
            case R.id.fenBnt:
                startActivityForResult(new Intent(getActivity(), FanListActivity.class), REQUEST_REFRESH_CODE);
                break;
            //点击关注
            case R.id.guanBnt:
                startActivityForResult(
                        new Intent(getActivity(), FollowersListActivity.class), REQUEST_REFRESH_CODE);
                break;
            //设置
            case R.id.userSetBtn:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // The whole user object goes to the settings page under "USER_KEY".
                intent.putExtra("USER_KEY", user);
                startActivityForResult(intent, REQUEST_REFRESH_CODE);
                break;
            //注册描述
            case R.id.userDescBtn:
                Intent descIntent = new Intent(getActivity(), UserDescActivity.class);
                // The current introduction is passed as the default text for the description
                // editor.
                descIntent.putExtra("defaltDescKey", user.getNtroduction());
                startActivityForResult(descIntent, REQUEST_REFRESH_CODE);
                break;
            case R.id.orderBtn:
                CommonUtils.startSubActivity(getActivity(), OrderListActivity.class);
                break;
            //视频按钮
            case R.id.videoBtn:
                // Does nothing if videos are already shown; otherwise switches list content and
                // restyles both tab bars.
                if (!isShowVideo) {
                    showVideo();
                    //样式处理
                    zhongcBtn.setBackgroundResource(R.color.white);
                    zhongcBtn2.setBackgroundResource(R.color.white);
                    // Padding is set again after each background change because setting a
                    // background resource can replace a view's padding with the drawable's.
                    zhongcBtn.setPadding(pandingDp, pandingDp, pandingDp, pandingDp);
                    zhongcBtn2.setPadding(pandingDp, pandingDp, pandingDp, pandingDp);
                    videoBtn.setBackgroundResource(R.drawable.down_triangle_bg);
                    videoBtn2.setBackgroundResource(R.drawable.down_triangle_bg);
                    videoBtn.setPadding(pandingDp, pandingDp, pandingDp, pandingDp);
                    videoBtn2.setPadding(pandingDp, pandingDp, pandingDp, pandingDp);
                    isShowVideo = true;
                }
                break;
            //众创按钮
            case R.id.zhongcBtn:
                // Mirror of the video case: acts only when leaving the video tab, then marks the
                // project tab as current.
                if (isShowVideo) {
                    showProject();
                    //样式处理
                    videoBtn.setBackgroundResource(R.color.white);
                    videoBtn2.setBackgroundResource(R.color.white);
                    videoBtn.setPadding(pandingDp, pandingDp, pandingDp, pandingDp);
                    videoBtn2.setPadding(pandingDp, pandingDp, pandingDp, pandingDp);
                    zhongcBtn.setBackgroundResource(R.drawable.down_triangle_bg);
                    zhongcBtn2.setBackgroundResource(R.drawable.down_triangle_bg);
                    zhongcBtn.setPadding(pandingDp, pandingDp, pandingDp, pandingDp);
                    zhongcBtn2.setPadding(pandingDp, pandingDp, pandingDp, pandingDp);
                    isShowVideo = false;
                }
                break;

            default:
                break;
        }
    }

    //裁图相关变量
    /**
     * 照片保存目录
     */
    private String photoSaveDir;

    /**
     * 从相册选取或相机拍摄得到的照片Uri
     */
    private Uri photoUri;

    /**
     * 相机拍照保存的照片文件
     */
    private File mCurrentPhotoFile;

    /**
     * Passed unchanged to PhotoSelectUtil.startPhotoZoomForFragment when starting the crop.
     */
    private int cut_path = 96;

    /**
     * Photo codes are handled only on RESULT_OK: a capture or pick goes to doPhoto and then crop,
     * and the crop result is shown, saved and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            //1001: 拍照返回, 1002: 相册返回
            if (requestCode == 1001 || requestCode == 1002) {
                Uri uri = doPhoto(requestCode, data);
                if (uri != null) {
                    PhotoSelectUtil.startPhotoZoomForFragment(this, getActivity(), uri, cut_path);
                }
            }
            //1006: 裁剪返回
            if (requestCode == 1006) {
                // The cropped bitmap is shown at once; if the upload fails, callBack puts the
                // stored avatar back.
                Bitmap pic = PhotoSelectUtil.getPic(data);
                userImg.setImageBitmap(pic);
                //保存直接保存到缓存目录
                cutImgPath = ConfigUtils.getBuickCacheDir(getActivity()) + "/" + PhotoSelectUtil.getPhotoFileName();
                CommonUtils.saveBitmapInSdCard(pic, cutImgPath);
                //更新头像
                updateUserRun();
            }
        }
        //子页面返回后刷新
        if (requestCode == REQUEST_REFRESH_CODE) {
            //同步数据
            getDataAndAdapterData();
        }
        // Runs after every result, whatever the code, so user is reloaded from storage even when
        // no sync starts.
        userSaving.read();
        user = userSaving.getUser();
    }

    /**
     * Returns the Uri to crop, or null after showing an error toast, in which case the caller
     * skips cropping.
     */
    private Uri doPhoto(int requestCode, Intent data) {
        Uri uri = null;
        if (requestCode == 1002) {
            if (data == null) {
                ShowMessageUtils.show(getActivity(), "选择图片文件出错");
                return uri;
            }
            // For a gallery pick, the picked item's Uri becomes photoUri.
            photoUri = data.getData();
            if (photoUri == null) {
                ShowMessageUtils.show(getActivity(), "选择图片文件出错");
                return uri;
            }
        } else if (requestCode == 1001) {
            // 拍照生成的文件
            Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = getActivity().getContentResolver();
            Uri mUri = Uri.fromFile(mCurrentPhotoFile);
            // For a camera shot, a media-scanner broadcast is sent for the photo file, then the
            // thread waits two seconds before looking up that file by display name.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri));

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Cursor cursor = cr.query(imgUri, null, "_display_name=?", new String[]{mCurrentPhotoFile.getName()}, null);

            // When rows match, the last one's first column is read as an id; the Uri returned
            // below is built from the file path in either case.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                long id = cursor.getLong(0);

                Uri uriTarget = ContentUris.withAppendedId(imgUri, id);
            }
            if (cursor != null) {
                cursor.close();
            }
            String picPath = photoSaveDir + "/" + mCurrentPhotoFile.getName();

            // The camera result is the Uri of photoSaveDir plus the fixed photo file's name, i.e.
            // the same file the capture wrote.
            photoUri = Uri.fromFile(new File(picPath));
        }
        uri = photoUri;
        return uri;

    }

    /**
     * Empty until the first crop; afterwards it holds the last saved crop's path.
     */
    String cutImgPath = "";

    /**
     * 更新用户头像
     */
    private void updateUserRun() {
        // Sends uid and key, with the cropped image under the field "file" only if cutImgPath is
        // non-blank and the file exists; otherwise just the two params are posted.
        String url = getString(R.string.url_setface);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", user.getUid());
        params.put("key", user.getKey());

        List<String> fileKeys = new ArrayList<String>();
        List<String> filePaths = new ArrayList<String>();
        if (StringUtils.isNotBlank(cutImgPath) && new File(cutImgPath).exists()) {
            fileKeys.add("file");
            filePaths.add(cutImgPath);
        }

        BaseHttpClient.doPostRequestWithFile(url, params, fileKeys, filePaths, callBack);
    }

    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // On success a toast is shown and the response body is printed; the stored user's
            // avatar URL is not changed here.
            String logoWebUrl = responseInfo.result;
            ShowMessageUtils.show(getActivity(), "图像更新成功");
            System.out.println("logoWebUrl >>> " + logoWebUrl);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the avatar view falls back to the stored user's face URL, replacing the
            // cropped bitmap shown earlier.
            ShowMessageUtils.show(getActivity(), "图像上传更新失败");
            //把图像换成原图
            ImageLoader.getInstance().displayImage(
                    user.getUserFace(), userImg, Constant.IMG_OPTIONS);
        }

    };


}
