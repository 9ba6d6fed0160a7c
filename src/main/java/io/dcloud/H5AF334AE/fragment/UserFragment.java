/*
 * Shows the signed-in user's profile page and lets the user change their avatar. onCreateView
 * loads the stored user from UserSaving and binds the views. Whenever the page is reported
 * visible, or a settings or refresh screen returns, a background thread posts a "my_center"
 * request, keeps the old uid and key, saves the reply and redraws on the UI thread. Tapping the
 * avatar opens a picture dialog; the camera or album result returns through onActivityResult and
 * goes to a square crop, and the cropped bitmap is shown, cached to a file and uploaded. The user
 * field is replaced by the reload thread and re-read from UserSaving after activity results.
 */
package io.dcloud.H5AF334AE.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.CollectedGoodsActivity;
import io.dcloud.H5AF334AE.activity.msg.MsgActivity;
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.activity.ugc.DraftActivity;
import io.dcloud.H5AF334AE.activity.user.FanListActivity;
import io.dcloud.H5AF334AE.activity.user.FollowersListActivity;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.OrderListActivity;
import io.dcloud.H5AF334AE.activity.user.SettingActivity;
import io.dcloud.H5AF334AE.activity.user.UserDescActivity;
import io.dcloud.H5AF334AE.activity.user.UserProjectListActivity;
import io.dcloud.H5AF334AE.activity.user.UserVideoListActivity;
import io.dcloud.H5AF334AE.model.MsgList;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 个人中心
 */
public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that, like the settings code 999, makes onActivityResult reload the profile
     * when the started screen returns.
     */
    public static final int REQUEST_REFRESH_CODE = 10086;

    ImageView userMask;

    ImageButton userMsgBtn;
    ImageButton userSetBtn;
    /**
     * Current profile, replaced by the thread in getDataAndAdapterData and re-read from
     * userSaving; the click handler, the upload and the failure callback read uid, key, face URL
     * and introduction from it.
     */
    User user;
    UserSaving userSaving;
    CircleImageView userImg;
    TextView userNikeName;

    TextView userArea;
    ImageView userSexIcon;

    LinearLayout fenBnt;
    TextView userFenCount;

    LinearLayout orderBtn;
    TextView orderNum;

    ImageView userDescBtn;
    TextView userDesc;

    LinearLayout guanBnt;
    TextView guanText;

    LinearLayout draftBnt;
    TextView draftText;

    LinearLayout videoBtn;
    TextView videoNum;

    LinearLayout zhongcBtn;
    TextView zhongcText;
    LinearLayout shoucangBtn;
    TextView shoucangText;
    TextView msgNum;

    BottonPicSelectDialog picWayDialog;

    /**
     * Created once in initDate and handed to the picture dialog, so doPhoto can find the camera
     * result under request code 1001 by this same file name.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private String photoSaveDir;// 拍照文件存储文件夹
    private Uri photoUri; // 选择照片容器

    /**
     * Side length in pixels given to the crop step; in startPhotoZoom it becomes both outputX and
     * outputY, so 96 gives a 96 by 96 avatar.
     */
    private int cut_path = 96;
    SimpleConfimDialog logoutConfimDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user2, container, false);
        // initDate must run before initView, because initView and setInfoView read user for the
        // face URL and every text field.
        initDate();
        initView(view);
        return view;
    }

    public void initDate() {
        userSaving = new UserSaving(getActivity());
        user = userSaving.getUser();
        photoSaveDir = getActivity().getExternalFilesDir("/DCIM/Camera").getAbsolutePath();
        // The file name is generated once per view creation, so every camera shot while this view
        // lives targets the same file.
        mCurrentPhotoFile = new File(photoSaveDir, StringUtils.getPhotoFileName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible case reloads; the stored user is re-read first so the request uses the
        // latest saved uid.
        if (getUserVisibleHint()) {
            userSaving.read();
            user = userSaving.getUser();
            getDataAndAdapterData();
        }
    }

    public void initView(View view) {
        userMsgBtn = (ImageButton) view.findViewById(R.id.userMsgBtn);
        userMsgBtn.setOnClickListener(this);

        msgNum = (TextView) view.findViewById(R.id.msgNum);

        userSetBtn = (ImageButton) view.findViewById(R.id.userSetBtn);
        userSetBtn.setOnClickListener(this);

        userMask = (ImageView) view.findViewById(R.id.userMask);

        userImg = (CircleImageView) view.findViewById(R.id.userImg);
        ImageLoader.getInstance().displayImage(user.getUserFace(), userImg, Constant.IMG_OPTIONS);
        ImageLoader.getInstance().displayImage(user.getUserFace(), userMask, Constant.IMG_OPTIONS);

        userImg.setOnClickListener(this);

        userNikeName = (TextView) view.findViewById(R.id.userNikeName);
        userArea = (TextView) view.findViewById(R.id.userArea);
        userSexIcon = (ImageView) view.findViewById(R.id.userSexIcon);

        fenBnt = (LinearLayout) view.findViewById(R.id.fenBnt);
        fenBnt.setOnClickListener(this);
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

        draftBnt = (LinearLayout) view.findViewById(R.id.draftBnt);
        draftBnt.setOnClickListener(this);
        draftText = (TextView) view.findViewById(R.id.draftText);

        videoBtn = (LinearLayout) view.findViewById(R.id.videoBtn);
        videoBtn.setOnClickListener(this);
        videoNum = (TextView) view.findViewById(R.id.videoNum);

        zhongcBtn = (LinearLayout) view.findViewById(R.id.zhongcBtn);
        zhongcBtn.setOnClickListener(this);
        zhongcText = (TextView) view.findViewById(R.id.zhongcText);

        shoucangBtn = (LinearLayout) view.findViewById(R.id.shoucangBtn);
        shoucangBtn.setOnClickListener(this);
        shoucangText = (TextView) view.findViewById(R.id.shoucangText);

        setInfoView();

    }

    public void getDataAndAdapterData() {
        // The request runs on a new thread, and the view update is posted back with runOnUiThread
        // because views may only be changed on the UI thread.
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
                    // A null reply or one without an id leaves user, the saved record and the
                    // views unchanged; any exception, including a failed request, is only printed.
                    if (userTemp != null && StringUtils.isNotBlank(userTemp.getId())) {
                        // The uid and key of the old user are copied in so the saved record still
                        // has what the next reload and the avatar upload send.
                        userTemp.setUid(user.getUid());
                        userTemp.setKey(user.getKey());
                        user = userTemp;
                        userSaving.setUser(user);
                        userSaving.save();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setInfoView();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fills every profile view from user; runs once from initView and again after each successful
     * reload.
     */
    public void setInfoView() {
        ImageLoader.getInstance().displayImage(user.getUserFace(), userImg, Constant.IMG_OPTIONS);
        ImageLoader.getInstance().displayImage(user.getUserFace(), userMask, Constant.IMG_OPTIONS);
        userNikeName.setText(user.getName());
        String gender = user.getGender();

        // "男" shows the male icon, "女" the female icon, and any other value, including null, hides
        // the icon.
        if ("男".equals(gender)) {
            userSexIcon.setVisibility(View.VISIBLE);
            userSexIcon.setImageResource(R.drawable.user_sex_n_icon);
        } else if ("女".equals(gender)) {
            userSexIcon.setVisibility(View.VISIBLE);
            userSexIcon.setImageResource(R.drawable.user_sex_nv_icon);
        } else {
            userSexIcon.setVisibility(View.GONE);
        }

        // Joins province and city with a middle dot: province "A" and city "B" give "A·B", only
        // city "B" gives "B", neither gives "未知"; the result fills the user_aere_templet_text
        // format.
        String s = "";
        if (StringUtils.isBlank(user.getProvince())) {
            s = "";
        } else {
            s = user.getProvince();
        }
        if (StringUtils.isNotBlank(user.getCity())) {
            if (StringUtils.isNotBlank(s)) {
                s = s + "·";
            }
            s = s + user.getCity();
        }
        if (StringUtils.isBlank(s)) {
            s = "未知";
        }

        userArea.setText(getString(R.string.user_aere_templet_text, s));
        userFenCount.setText(user.getFans());

        String userDescText = user.getNtroduction();
        if (StringUtils.isBlank(userDescText)) {
            userDescText = "暂无描述";
        }
        userDesc.setText(userDescText);

        orderNum.setText(user.getOrders());
        guanText.setText(user.getFollow());
        videoNum.setText(user.getVideoNum());
        zhongcText.setText(user.getProjects());
        // Draft and collection counts are turned into text by concatenation with an empty string.
        draftText.setText("" + user.getDraftNum());
        shoucangText.setText("" + user.getShoucangNum());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userImg:
                // The dialog is built on the first tap and reused, so it keeps the directory and
                // file it was given then.
                if (picWayDialog == null) {
                    picWayDialog = new BottonPicSelectDialog(getActivity(), photoSaveDir, mCurrentPhotoFile);
                }
                picWayDialog.show();
                break;
            case R.id.fenBnt:
                CommonUtils.startSubActivity(getActivity(), FanListActivity.class);
                break;
            case R.id.guanBnt:
                CommonUtils.startSubActivity(getActivity(), FollowersListActivity.class);
                break;
            case R.id.userSetBtn:
                // Settings receives the whole user and is started with code 999, which
                // onActivityResult treats as a reload trigger.
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("USER_KEY", user);
                CommonUtils.startActivityForResult(getActivity(), intent, 999);
                break;
            case R.id.userMsgBtn:
                CommonUtils.startSubActivity(getActivity(), MsgActivity.class);
                break;
            case R.id.userDescBtn:
                CommonUtils.startActivity(getActivity(), UserDescActivity.class, "defaltDescKey", user.getNtroduction());
                break;
            case R.id.orderBtn:
                CommonUtils.startSubActivity(getActivity(), OrderListActivity.class);
                break;
            case R.id.draftBnt:
                CommonUtils.startSubActivity(getActivity(), DraftActivity.class);
                break;
            case R.id.videoBtn:
                CommonUtils.startSubActivity(getActivity(), UserVideoListActivity.class);
                break;
            case R.id.zhongcBtn:
                CommonUtils.startSubActivity(getActivity(), UserProjectListActivity.class);
                break;
            case R.id.shoucangBtn:
                CommonUtils.startSubActivity(getActivity(), CollectedGoodsActivity.class);
                break;
        }
    }

    /**
     * Opens the given address in WebViewActivity, passed under the "OBJECT_KEY" extra.
     */
    public void intentToInternet(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("OBJECT_KEY", url);
        CommonUtils.startSubActivity(getActivity(), intent);
    }

    /**
     * Type 0 clears the stored login, opens the login screen, records the login-page event and
     * finishes the host activity; type 1 only dismisses logoutConfimDialog; other types do
     * nothing.
     */
    SimpleConfimDialog.SimpleConfimDialogCallBackInterface callback = new SimpleConfimDialog.SimpleConfimDialogCallBackInterface() {

        @Override
        public void callback(int type) {
            switch (type) {
                case 0:
                    // A fresh UserSaving is cleared here rather than the field; the host activity
                    // is finished right after, ending this page.
                    UserSaving userSaving = new UserSaving(getActivity());
                    userSaving.clear();
                    CommonUtils.startActivity(getActivity(), LoginActivity.class);
                    AnalyticsUtil.inLoginPage(getActivity(), "首页");
                    getActivity().finish();
                    break;
                case 1:
                    logoutConfimDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Path of the last cropped avatar in the cache directory; updateUserRun attaches it only when
     * it is non-blank and the file exists.
     */
    String cutImgPath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 1001 is the camera result and 1002 the album result, per doPhoto; when doPhoto
            // yields a Uri it is sent to a square crop of cut_path pixels, otherwise nothing more
            // happens.
            if (requestCode == 1001 || requestCode == 1002) {
                Uri uri = doPhoto(requestCode, data);
                if (uri != null) {
                    PhotoSelectUtil.startPhotoZoomForFragment(this, getActivity(), uri, cut_path);
                }
            }
            // 1006 is the crop result code used by startPhotoZoom; the bitmap is shown at once,
            // before upload, and the upload's failure callback puts the server face back.
            if (requestCode == 1006) {
                Bitmap pic = PhotoSelectUtil.getPic(data);
                userImg.setImageBitmap(pic);
                userMask.setImageBitmap(pic);
                // Each crop is saved under a newly generated file name in the cache directory,
                // then that file is uploaded.
                cutImgPath = ConfigUtils.getBuickCacheDir(getActivity()) + "/" + PhotoSelectUtil.getPhotoFileName();
                CommonUtils.saveBitmapInSdCard(pic, cutImgPath);
                updateUserRun();
            }
        }
        // This check is outside the RESULT_OK branch, so returning from settings (999) or a screen
        // started with this code always triggers a reload, even when the result is cancelled.
        if (requestCode == REQUEST_REFRESH_CODE || requestCode == 999) {
            getDataAndAdapterData();
        }
        // Re-reading after every result picks up whatever the closed screen saved.
        userSaving.read();
        user = userSaving.getUser();
    }

    private Uri doPhoto(int requestCode, Intent data) {
        Uri uri = null;
        // For an album pick the returned content Uri is used as is; a missing intent or Uri shows
        // an error and returns null, so no crop starts.
        if (requestCode == 1002) { // 从相册选择

            if (data == null) {
                ShowMessageUtils.show(getActivity(), "选择图片文件出错");
                return uri;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                ShowMessageUtils.show(getActivity(), "选择图片文件出错");
                return uri;
            }
        } else if (requestCode == 1001) { // 处理拍照获得的照片

            // For a camera shot the media scanner is asked to index the new file, then a
            // two-second pause gives it time before the media store is queried.
            Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = getActivity().getContentResolver();
            Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Looks the photo up by display name equal to the camera file's name and takes the
            // last matching row.
            Cursor cursor = cr.query(imgUri, null, MediaStore.Images.Media.DISPLAY_NAME + "='" + mCurrentPhotoFile.getName() + "'", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                long id = cursor.getLong(0);
                Uri uritemp = ContentUris.withAppendedId(imgUri, id);
            }
            if (cursor != null) {
                cursor.close();
            }
            // 返回的是原图路径
            String picPath = photoSaveDir + "/" + mCurrentPhotoFile.getName();
            // The returned Uri is built from photoSaveDir and the camera file's name, whatever the
            // query found.
            photoUri = Uri.fromFile(new File(picPath));
        }
        return photoUri;
    }

    /**
     * Sends the system crop intent for a 1:1 crop of cut_path pixels per side with the bitmap
     * returned in the result; the context must be an Activity because of the cast, and the result
     * arrives under code 1006.
     */
    public static void startPhotoZoom(Context context, Uri uri, int cut_path) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        // explicitly set MIME type
        intent.setDataAndType(uri, "image/*");
        // 这个属性是进行剪切
        intent.putExtra("crop", "true");
        // 聚集属性原来进行剪切
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 图片剪切成为的大小
        intent.putExtra("outputX", cut_path);
        intent.putExtra("outputY", cut_path);
        intent.putExtra("return-data", true);
        // 进行剪切之后呢就直接把bitmap直接返回的
        ((Activity) context).startActivityForResult(intent, 1006);

    }

    /**
     * 更新 用户信息
     */
    private void updateUserRun() {
// uid, key, file
        String url = getString(R.string.url_setface);

        // The form carries uid and key; the file goes under field "file" only when the cached crop
        // exists, otherwise the request is sent without it, and callBack handles the outcome.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", user.getUid());
        params.put("key", user.getKey());

        List<String> fileKeys = new ArrayList<String>();
        List<String> filePaths = new ArrayList<String>();

        if (StringUtils.isNotBlank(cutImgPath)) {
            if (new File(cutImgPath).exists()) {
                fileKeys.add("file");
                filePaths.add(cutImgPath);
            }
        }
        BaseHttpClient.doPostRequestWithFile(url, params, fileKeys, filePaths, callBack);
    }

    /**
     * On success a message is shown and the returned text is printed, while user's stored face URL
     * is left unchanged; on failure the old face URL is shown again over the cropped bitmap.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String logoWebUrl = responseInfo.result;
            ShowMessageUtils.show(getActivity(), "图像更新成功");
            System.out.println("logoWebUrl >>> " + logoWebUrl);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ShowMessageUtils.show(getActivity(), "图像上传更新失败");
            ImageLoader.getInstance().displayImage(user.getUserFace(), userImg, Constant.IMG_OPTIONS);
            ImageLoader.getInstance().displayImage(user.getUserFace(), userMask, Constant.IMG_OPTIONS);
        }
    };

    /**
     * Shows the unread sum on the message badge when above zero, e.g. 3 shows "3", and hides it at
     * zero or below; msgNum must already be bound by initView.
     */
    public void loadMsg(MsgList msgList) {
        if (msgList.getMessageSum() > 0) {
            msgNum.setText("" + msgList.getMessageSum());
            msgNum.setVisibility(View.VISIBLE);
        } else {
            msgNum.setVisibility(View.GONE);
        }
    }
}
