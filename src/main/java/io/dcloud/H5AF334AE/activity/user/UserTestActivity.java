/*
 * Shows the signed-in user's profile (avatar, name, area, counts, description) above one list that
 * switches between the user's videos and projects. onCreate reads the cached user from UserSaving,
 * binds the views and shows that cached data. getDataAndAdapterData then fetches a fresh profile
 * on a worker thread, keeps the cached uid and key, saves it and redraws on the UI thread.
 * isShowVideo decides whether the shared data list and adapter hold videos or projects. Changing
 * the avatar runs from the picture dialog through onActivityResult (pick or shoot, crop, save,
 * upload), and the upload callback reloads the profile.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.adpter.VideoFragmentListAdapter;
import io.dcloud.H5AF334AE.adpter.VideoOrProjectListAdapter;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.ConfigUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.PhotoSelectUtil;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.BottonPicSelectDialog;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.SimpleConfimDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息界面
 */
public class UserTestActivity extends AppCompatActivity implements View.OnClickListener{

    CircleImageView userImg;
    TextView userNikeName,
            userArea,
            userMaker,
            userFenCount,
            userDesc,
            guanText,
            orderNum,
            videoNum,
            zhongcText;

    LinearLayout guanBnt,
            orderBtn,
            videoBtn,
            zhongcBtn;

    ImageButton userSetBtn;
    ImageView userDescBtn;
    XListView xListView;
    VideoOrProjectListAdapter xListAdapter;
    UserSaving userSaving;
    User user;
    View noDataView;
    /**
     * Camera target file, named once in initDate, so every capture in this activity instance goes
     * to the same path. It is handed to BottonPicSelectDialog and looked up again by name in
     * doPhoto for request 1001.
     */
    private File mCurrentPhotoFile;
    private String photoSaveDir;
    BottonPicSelectDialog picWayDialog;
    private Uri photoUri;

    /**
     * Passed as the size argument to PhotoSelectUtil.startPhotoZoom once a picked or shot photo
     * yields a URI.
     */
    private int cut_path = 96;

    /**
     * Path of the saved cropped avatar, set when request 1006 returns. While it is still empty,
     * updateUserRun attaches no file.
     */
    String cutImgPath = "";

    public boolean canLoad = true;
    int pageNum = 1;

    /**
     * Title rows rebuilt by setVideoData. The adapter was built over this same list in initDate,
     * so clearing and refilling it changes the rows the adapter has to show.
     */
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();

    Handler _handler = new Handler();

    /**
     * Starts true, so the first network refresh fills the list with videos. onClick flips it only
     * when the view really switches, and getDataAndAdapterData redraws whichever side is current.
     */
    boolean isShowVideo = true; // 是否视频页

    SimpleConfimDialog logoutConfimDialog;
    /**
     * Type 0 confirms logout: the stored user is cleared before LoginActivity starts, and finish()
     * removes this screen from the back stack. Type 1 only closes the dialog.
     */
    SimpleConfimDialog.SimpleConfimDialogCallBackInterface callback = new SimpleConfimDialog.SimpleConfimDialogCallBackInterface() {
        @Override
        public void callback(int type) {
            switch (type) {
                case 0:// 确认退出
                    UserSaving saving = new UserSaving(UserTestActivity.this);
                    saving.clear();
                    CommonUtils.startActivity(UserTestActivity.this, LoginActivity.class);
                    AnalyticsUtil.inLoginPage(UserTestActivity.this, "他人个人中兴");
                    UserTestActivity.this.finish();
                    break;
                case 1:// 取消
                    logoutConfimDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_user2);
        // Order matters: initDate creates user and xListAdapter, which initView reads at once, and
        // the network load runs last because its callback writes to the views bound in initView.
        initDate();
        initView();
        getDataAndAdapterData();
    }

    public void initDate(){
        userSaving = new UserSaving(this);
        user = userSaving.getUser();
        xListAdapter = new VideoOrProjectListAdapter(this, data, R.layout.fragment_find_list_item, VideoFragmentListAdapter.from, VideoFragmentListAdapter.to, null);
        // Photos go to an app-specific external folder.
        photoSaveDir = getExternalFilesDir("/DCIM/Camera").getAbsolutePath();
        mCurrentPhotoFile = new File(photoSaveDir, StringUtils.getPhotoFileName());
    }

    public void initView(){
        userSetBtn = (ImageButton) findViewById(R.id.userSetBtn);
        userSetBtn.setOnClickListener(this);

        userImg = (CircleImageView) findViewById(R.id.userImg);
        ImageLoader.getInstance().displayImage(user.getUserFace(),userImg, Constant.IMG_OPTIONS);
        userImg.setOnClickListener(this);
        userNikeName = (TextView) findViewById(R.id.userNikeName);

        userArea = (TextView) findViewById(R.id.userArea);

        userMaker = (TextView) findViewById(R.id.userMaker);
        userFenCount = (TextView) findViewById(R.id.userFenCount);

        userDesc = (TextView) findViewById(R.id.userDesc);
        userDescBtn = (ImageView) findViewById(R.id.userDescBtn);
        userDescBtn.setOnClickListener(this);

        orderBtn = (LinearLayout) findViewById(R.id.orderBtn);
        orderBtn.setOnClickListener(this);
        orderNum = (TextView) findViewById(R.id.orderNum);

        guanBnt = (LinearLayout) findViewById(R.id.guanBnt);
        guanBnt.setOnClickListener(this);
        guanText = (TextView) findViewById(R.id.guanText);

        videoBtn = (LinearLayout) findViewById(R.id.videoBtn);
        videoBtn.setOnClickListener(this);
        videoNum = (TextView) findViewById(R.id.videoNum);

        zhongcBtn = (LinearLayout) findViewById(R.id.zhongcBtn);
        zhongcBtn.setOnClickListener(this);
        zhongcText = (TextView) findViewById(R.id.zhongcText);

        xListView = (XListView) findViewById(R.id.xList);
        xListView.setAdapter(xListAdapter);
        // Paging and pull-to-refresh are off because the whole video or project list arrives
        // inside the user object from getDataAndAdapterData.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);

        // Shown in place of xListView by showVideo and showProject when the current list is empty.
        noDataView = findViewById(R.id.noDataView);

        // Fills the header from the cached user so the screen is not blank while the network call
        // runs.
        setInfoView();

    }

    //获取个人信息和视频 项目信息
    public void getDataAndAdapterData() {
        // Runs the request off the main thread, where Android does not allow network access.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = UserTestActivity.this.getString(R.string.url_base);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("my_user_id", user.getId());
                    params.put("service", "my_center");
                    String returnJson = BaseHttpClient.doPostWithSignRequest(url,
                            params);

                    User userTemp = JsonUtils.getUserInfoNew(returnJson);
                    // The user is replaced only when parsing gave a non-null user with a non-blank
                    // id. Otherwise, and on any exception, the cached user and views stay as they
                    // are and nothing is shown to the user.
                    if (userTemp != null && StringUtils.isNotBlank(userTemp.getId())) {
                        // The response user gets the cached uid and key. updateUserRun sends these
                        // two values with the avatar upload, so the saved user must keep them.
                        userTemp.setUid(user.getUid());
                        userTemp.setKey(user.getKey());
                        user = userTemp;
                        //保存登录信息
                        userSaving.setUser(user);
                        userSaving.save();

                        // View changes are posted to the UI thread.
                        UserTestActivity.this.runOnUiThread(new Runnable() {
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
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** 数据设置到页面 */
    public void setInfoView(){
        ImageLoader.getInstance().displayImage(user.getUserFace(), userImg, Constant.IMG_OPTIONS);
        userNikeName.setText(user.getName());
        // Province and city are joined with a middle dot. Example: province "A" and city "B" give
        // "A·B". A blank city gives just "A".
        String userProviceAndCity = user.getProvince() + (StringUtils.isBlank(user.getCity()) ?  "" : "·" + user.getCity());
        userArea.setText(userProviceAndCity);

        userMaker.setText(user.getMakerNum());
        userFenCount.setText(user.getFans());
        String userDescText = user.getNtroduction();
        if (StringUtils.isBlank(userDescText)){
            // Placeholder text when the user has no introduction.
            userDescText = "暂无描述";
        }
        userDesc.setText(userDescText);

        orderNum.setText(user.getOrders());
        guanText.setText(user.getFollow());
        videoNum.setText(user.getVideoNum());
        zhongcText.setText(user.getProjects());

    }

    public void showVideo(){
        // A null or empty list takes the empty branch and shows noDataView.
        if (user.getVideoList() == null || user.getVideoList().size() == 0) {
            xListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }else {
            xListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // setVideoData rebuilds the title rows and setDatas passes the objects themselves.
            // Both must happen before notifyDataSetChanged, or the redraw uses stale rows.
            setVideoData(user.getVideoList());
            xListAdapter.setDatas(user.getVideoList());
            xListAdapter.notifyDataSetChanged();
        }
    }

    public void showProject(){
        // Same rule as showVideo: a null or empty project list shows noDataView.
        if (user.getProjectList() == null || user.getProjectList().size() == 0){
            xListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }else {
            xListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // setVideoData also handles Project items; for them it takes the title from getP_name.
            setVideoData(user.getProjectList());
            xListAdapter.setDatas(user.getProjectList());
            xListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userImg: // 点击更新头像
                // The dialog is built once and reused. It gets photoSaveDir and mCurrentPhotoFile
                // so a camera shot lands on the file doPhoto reads later.
                if (picWayDialog == null) {
                    picWayDialog = new BottonPicSelectDialog(this, photoSaveDir, mCurrentPhotoFile);
                }
                picWayDialog.show();
                break;
            case R.id.fenBnt: // 跳转粉丝
                CommonUtils.startSubActivity(UserTestActivity.this, FanListActivity.class);
                break;
            case R.id.guanBnt: // 跳转关注
                CommonUtils.startSubActivity(UserTestActivity.this, FollowersListActivity.class);
                break;
            case R.id.userSetBtn: // 跳转用户设置
                Intent intent = new Intent(UserTestActivity.this, SettingActivity.class);
                // The whole User object travels as an extra, so User must be Serializable or
                // Parcelable. Its result returns under request code 999, which onActivityResult
                // treats as a non-photo result and follows with a profile reload.
                intent.putExtra("USER_KEY", user);
                CommonUtils.startActivityForResult(UserTestActivity.this, intent, 999);
                break;
            case R.id.userDescBtn: // 跳转到用户编辑页面
                CommonUtils.startActivity(UserTestActivity.this, UserDescActivity.class, "defaltDescKey", user.getNtroduction());
                break;
            case R.id.orderBtn: // 跳转到我的订单
                CommonUtils.startSubActivity(UserTestActivity.this, OrderListActivity.class);
                break;
            case R.id.videoBtn: // 显示我的上传视频
                // Nothing happens when videos are already shown, so a repeat tap does not rebuild
                // the list.
                if (!isShowVideo){
                    showVideo();
                    isShowVideo = true;
                }
                break;
            case R.id.zhongcBtn: //  显示我的项目
                if (isShowVideo){
                    showProject();
                    isShowVideo = false;
                }
                break;
        }
    }

    /**
     * 解析数据
     *
     * @param objectDatas
     */
    public void setVideoData(List<?> objectDatas) {
        // A null list leaves data as it was. Items are matched by exact class through
        // getClass().equals, so a subclass of Video or Project, or any other type, gets an empty
        // title. Example: a Video titled "X" gives one row {from[0]: "X"}.
        if (objectDatas != null) {
            data.clear();
            for (int i = 0; i < objectDatas.size(); i++) {
                Object objectItem = objectDatas.get(i);
                Map<String, String> itemMap = new HashMap<String, String>();

                String tittle = "";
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
     * 内置浏览器
     * @param url 内置浏览器地址
     */
    public void intentToInternet(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The URL travels under the extra key "OBJECT_KEY".
        intent.putExtra("OBJECT_KEY", url);
        CommonUtils.startSubActivity(UserTestActivity.this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo handling needs RESULT_OK. The user reload at the end runs for every result,
        // including cancels and request 999, but a finished crop, which reloads once its upload
        // succeeds.
        if (resultCode == RESULT_OK) {
            // 1001 拍照, 1002 选择手机图片
            if (requestCode == 1001
                    || requestCode == 1002) {
                // doPhoto returns null after showing a message when the gallery result has no
                // data, so no crop is started.
                Uri uri = doPhoto(requestCode, data);
                if (uri != null) {
                    PhotoSelectUtil.startPhotoZoom(this, uri, cut_path);
                }
            }
            // 1006 裁剪完成
            if (requestCode == 1006) {
                // The cropped bitmap is read from the result intent and shown at once, before the
                // upload finishes.
                Bitmap pic = PhotoSelectUtil.getPic(data);
                userImg.setImageBitmap(pic);
                // Saved under the cache directory with a generated file name.
                cutImgPath = ConfigUtils.getBuickCacheDir(this) + "/"
                        + PhotoSelectUtil.getPhotoFileName();
                // The file must be written before updateUserRun, which attaches it only if it
                // exists.
                CommonUtils.saveBitmapInSdCard(pic, cutImgPath);
                //更新头像加载
                updateUserRun();
                // 上传完成后在回调中刷新用户数据
                return;
            }
        }
        //在这里处理 保存以及更新个人信息
        userSaving.read();
        user = userSaving.getUser();

        //界面信息更新
        getDataAndAdapterData();
        getDataAndAdapterData();

    }

    /**
     * 图片选择
     * @param requestCode
     * @param data
     * @return
     */
    private Uri doPhoto(int requestCode, Intent data) {
        // Gallery branch: a missing intent or missing URI shows a message and returns null.
        if (requestCode == 1002) { // 选择手机图片
            if (data == null) {
                ShowMessageUtils.show(this, "选择图片文件出错");
                return null;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                ShowMessageUtils.show(this, "选择图片文件出错");
                return null;
            }
        } else if (requestCode == 1001) {// 拍照
            Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = getContentResolver();

            // 声明一个action为MEDIA_SCANNER_SCAN_FILE的intent(一个扫描文件的intent)，指明要扫描的文件的uri，把它发送到媒体扫描器。
            Uri u = Uri.fromFile(mCurrentPhotoFile);
            // Asks the media scanner to index the new camera file.
            Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, u);
            sendBroadcast(scanner);

            try {
                // Waits 2 seconds so the scanner can index the file before the MediaStore query
                // below.
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 在数据库中找到刚拍摄图片
            Cursor cursor = cr.query(mediaUri, null, "_display_name=?", new String[]{mCurrentPhotoFile.getName()}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                long id = cursor.getLong(0);
                ContentUris.withAppendedId(mediaUri, id);
            }
            if (cursor != null) {
                cursor.close();
            }
            String picPath = photoSaveDir + "/" + mCurrentPhotoFile.getName();
            // Whatever the query found, the returned URI is built straight from photoSaveDir and
            // the file name.
            photoUri = Uri.fromFile(new File(picPath));
        }
        return photoUri;
    }

    /**
     * Starts the system crop action with a 1:1 aspect ratio and a size×size output. For example,
     * size 96 asks for 96×96. return-data true asks for the bitmap inside the result intent. The
     * context is cast to Activity, so it must be one, and the result comes back as request 1006.
     */
    public static void startPhotoZoom(Context context, Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, 1006);
    }

    /** 图片更新 */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> response) {
            String logoWebUrl = response.result;
            ShowMessageUtils.show(UserTestActivity.this, "图像更新成功");
            System.out.println("logoWebUrl >>> " + logoWebUrl);
            // 重新获取并保存用户数据（含新头像地址）
            getDataAndAdapterData();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ShowMessageUtils.show(UserTestActivity.this, "图像上传更新失败");
            ImageLoader.getInstance().displayImage(user.getUserFace(), userImg, Constant.IMG_OPTIONS);
        }
    };

    /**
     * Posts uid and key, plus the cropped image under the form key "file" when cutImgPath names an
     * existing file. Otherwise the request goes without a file. Results arrive in callBack.
     */
    private void updateUserRun() {
        String url = UserTestActivity.this.getString(R.string.url_setface);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", user.getUid());
        params.put("key", user.getKey());
        List<String> fileKeys = new ArrayList<String>();
        List<String> filePaths = new ArrayList<String>();

        if (StringUtils.isNotBlank(cutImgPath) && new File(cutImgPath).exists()) {
            fileKeys.add("file");
            filePaths.add(cutImgPath);
        }
        BaseHttpClient.doPostRequestWithFile(url, params, fileKeys,filePaths, callBack);
    }

}
