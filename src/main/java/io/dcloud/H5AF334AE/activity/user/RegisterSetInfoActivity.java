/*
 * Collects the profile of a newly registered account (avatar, gender, nickname, location and
 * self-description) and submits it in two separate requests. Picking an avatar sends the camera or
 * gallery result through doPhoto and then a crop. The cropped bitmap is written to the cache
 * directory and uploaded straight away by updateUserRun. The other fields gather in user, which
 * starts as savingUser and is filled by the gender, area and check callbacks. Pressing complete
 * runs check, posts the profile on a worker thread, and on success stores user through userSaving
 * and opens MainActivity.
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
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.User;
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
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.SimpleCityAreaDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterSetInfoActivity extends BaseActivity {
    public static final String USER_KEY = "USER_KEY";
    // 注册完成按钮
    TextView completeBtn;
    // 用户头像
    CircleImageView userImg;
    // 切换头像
    ImageView switchUserImgBtn;
    // 性别单选按钮组
    RadioGroup sexSelectLayout;
    // 性别男
    RadioButton sexMan;
    // 性别女
    RadioButton sexWoman;
    // 用户昵称
    EditText nikeName;
    // 用户所在地
    EditText userArea;
    // 用户个人描述
    EditText userDesc;

    /**
     * Profile being built: listeners write gender and location into it and check writes nickname
     * and introduction, so the complete request sends whatever these have left here. It is
     * replaced from userSaving after every activity result.
     */
    User user;

    // 头像选择窗口
    BottonPicSelectDialog picWayDialog;
    // 地区选择
    SimpleCityAreaDialog simpleCityAreaDialog;

    // 裁剪尺寸
    private int cut_path = 96;
    // 裁剪图片地址
    String cutImgPath = "";

    /**
     * Capture file handed to the avatar dialog when the dialog is first built. doPhoto later
     * rebuilds its path from photoSaveDir and its name, so the name picked in initData stays fixed
     * for the activity's life.
     */
    private File mCurrentPhotoFile;
    private String photoSaveDir;
    private Uri photoUri;

    /**
     * 注册完成，按钮事件
     */
    View.OnClickListener completeBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation stays on the UI thread because it reads the edit texts and shows
            // messages; only the network call moves to the worker thread.
            if (check()) {
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = getString(R.string.url_changeinfo);

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("uid", savingUser.getUid());
                            params.put("key", savingUser.getKey());

                            // userName is filled from the nickname that check stored as trueName,
                            // so both keys carry the same value.
                            params.put("userName", user.getTrueName());
                            params.put("gender", user.getGender());
                            params.put("trueName", user.getTrueName());
                            params.put("Province", user.getProvince());
                            params.put("City", user.getCity());
                            params.put("Area", user.getArea());
                            params.put("introduction", user.getNtroduction());

                            String returnJson = BaseHttpClient.doPostRequest(url, params);
                            Map<String, Object> returnMap = JsonUtils.getChangeInfoJson(returnJson);
                            // A reply without status makes this cast-and-unbox throw, which lands
                            // in the catch below and shows the generic retry message.
                            int status = (Integer) returnMap.get("status");
                            final String msg = (String) returnMap.get("msg");

                            if (1 == status) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();

                                        // Nothing is saved through userSaving unless the server
                                        // reports status 1.
                                        userSaving.setUser(user);
                                        userSaving.save();
                                        CommonUtils.startActivity(RegisterSetInfoActivity.this, MainActivity.class);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(RegisterSetInfoActivity.this, msg);
                                        progressDialog.dismiss();
                                    }
                                });
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                            // Any exception, parse failures included, is reported through _handler
                            // with a generic message, and the progress dialog is dismissed.
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(RegisterSetInfoActivity.this, "异常了，请重试！");
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    RadioGroup.OnCheckedChangeListener sexChecked = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group,int checkedId) {
            // Only the two known button ids change gender. initData already sets the male text, so
            // user has a gender even if the group is never touched.
            switch (checkedId){
                case R.id.sexMan:
                    user.setGender(getString(R.string.sex_man_text));
                    break;
                case R.id.sexWoman:
                    user.setGender(getString(R.string.sex_woman_text));
                    break;
            }
        }
    };

    /**
     * 用户切换头像按钮事件
     */
    View.OnClickListener switchUserImgBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both dialogs are built lazily on first click and then reused, so later clicks reopen
            // the same instance with the same photoSaveDir and capture file.
            if(null == picWayDialog){
                picWayDialog = new BottonPicSelectDialog(RegisterSetInfoActivity.this, photoSaveDir, mCurrentPhotoFile);
            }
            picWayDialog.show();
        }
    };

    /**
     * 选择地区按钮事件
     */
    View.OnClickListener areaInputClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(null == simpleCityAreaDialog){
                simpleCityAreaDialog = new SimpleCityAreaDialog(RegisterSetInfoActivity.this, cityCallback);
            }
            simpleCityAreaDialog.show();
        }
    };

    SimpleCityAreaDialog.SimpleCityShopSelectCallBackInterface cityCallback = new SimpleCityAreaDialog.SimpleCityShopSelectCallBackInterface() {
        @Override
        public void callbackCityName(String province, String city, String area) {
            // The field shows only the joined names, for example "A", "B", "C" becomes "A-B-C".
            // The three parts are kept separately in user for the Province, City and Area
            // parameters.
            userArea.setText(province+"-"+city+"-"+area);
            user.setProvince(province);
            user.setCity(city);
            user.setArea(area);
        }
    };

    /**
     * Receives the result of the avatar upload started in updateUserRun. Success only prints the
     * returned text; failure reloads the face URL held in user into userImg, replacing the cropped
     * bitmap shown earlier.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String logoWebUrl = responseInfo.result;
            System.out.println("logoWebUrl >>> "+logoWebUrl);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            ImageLoader.getInstance().displayImage(user.getUserFace(), userImg, Constant.IMG_OPTIONS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_info);
        initData();
        initView();
    }

    public void initData(){
        // Both fields now refer to the same object, so edits made on this screen show up in
        // savingUser too.
        user = savingUser;
        user.setGender(getString(R.string.sex_man_text));
        photoSaveDir = getExternalFilesDir("/DCIM/Camera").getAbsolutePath();
        mCurrentPhotoFile = new File(photoSaveDir, StringUtils.getPhotoFileName());
    }

    public void initView(){
        progressDialog = new CommonProgressDialog(RegisterSetInfoActivity.this);

        completeBtn = (TextView) findViewById(R.id.completeBtn);
        completeBtn.setOnClickListener(completeBtnClick);

        userImg = (CircleImageView) findViewById(R.id.userImg);
        userImg.setOnClickListener(switchUserImgBtnClick);

        switchUserImgBtn = (ImageView) findViewById(R.id.switchUserImgBtn);
        switchUserImgBtn.setOnClickListener(switchUserImgBtnClick);

        sexSelectLayout = (RadioGroup) findViewById(R.id.sexSelectLayout);
        sexSelectLayout.setOnCheckedChangeListener(sexChecked);
        sexMan = (RadioButton) findViewById(R.id.sexMan);
        sexWoman = (RadioButton) findViewById(R.id.sexWoman);

        nikeName = (EditText) findViewById(R.id.nikeName);
        userArea = (EditText) findViewById(R.id.userArea);
        userArea.setOnClickListener(areaInputClick);
        userDesc = (EditText) findViewById(R.id.userDesc);
    }

    /**
     * 验证信息
     */
    public boolean check(){
        boolean result = false;
        // The avatar is checked first. cutImgPath is set only after a crop result is saved, so
        // until then every press stops here with the choose-avatar message.
        if(StringUtils.isNotBlank(cutImgPath) && new File(cutImgPath).exists()) {
            String nike = nikeName.getText().toString();
            if (StringUtils.isBlank(nike)) {
                ShowMessageUtils.show(this, "昵称不能为空");
            } else {
                // Each value is written into user as its check passes, so a later failure still
                // leaves the nickname stored. The area text is only checked for blankness; the
                // location parts themselves come from cityCallback.
                user.setTrueName(nike);
                String userAreaText = userArea.getText().toString();
                if (StringUtils.isBlank(userAreaText)) {
                    ShowMessageUtils.show(this, "所在地不能为空");
                } else {
                    String userDescText = userDesc.getText().toString();
                    if (StringUtils.isBlank(userDescText)) {
                        ShowMessageUtils.show(this, "个性签名不能为空");
                    } else {
                        user.setNtroduction(userDescText);
                        result = true;
                    }
                }
            }
        }else{
            ShowMessageUtils.show(this, "请选择头像");
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        if(resultCode == Activity.RESULT_OK){ //是否选择，没选择就不会继续
            // Camera (1001) and gallery (1002) results are turned into a Uri and passed to the
            // crop step with the size in cut_path, 96. A null Uri means doPhoto has already shown
            // an error.
            if (requestCode == 1001 || requestCode == 1002) {//拍照或从相册获取
                Uri uri = doPhoto(requestCode, data);
                if(uri != null){
                    PhotoSelectUtil.startPhotoZoom(RegisterSetInfoActivity.this, uri, cut_path);
                }
            }
            //取得裁剪后的图片
            if(requestCode == 1006) {
                // 1006 matches the request code this class's startPhotoZoom gives the crop intent.
                // The returned bitmap is shown, saved under a new name in the cache directory and
                // uploaded at once.
                Bitmap bitmap = PhotoSelectUtil.getPic(data);
                userImg.setImageBitmap(bitmap);
                // cutImgPath must name the saved file before updateUserRun runs, since both it and
                // check need the file to exist.
                cutImgPath = ConfigUtils.getBuickCacheDir(this)+"/"+ PhotoSelectUtil.getPhotoFileName();
                CommonUtils.saveBitmapInSdCard(bitmap, cutImgPath);
                updateUserRun();
            }
        }
        // Runs for every result, cancelled ones included, so user always ends up as whatever
        // userSaving holds after the re-read.
        userSaving.read();
        user = userSaving.getUser();
    }

    private Uri doPhoto(int requestCode, Intent data) {
        if (requestCode == 1002) //从相册取图片
        {
            if(data == null){
                ShowMessageUtils.show(this, "选择图片文件出错");
                return null;
            }
            this.photoUri = data.getData();
            if(this.photoUri == null) {
                ShowMessageUtils.show(this,"选择图片文件出错");
                return null;
            }
        } else if (requestCode == 1001) //拍照
        {
            Uri mImageCaptureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = this.getContentResolver();
            Uri temp = Uri.fromFile(this.mCurrentPhotoFile);
            // A media-scan broadcast is sent for the captured file, then the thread sleeps two
            // seconds; onActivityResult runs on the UI thread, so the screen is blocked meanwhile.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,temp));
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Cursor cursor = cr.query(mImageCaptureUri, null, "_display_name=?", new String[]{mCurrentPhotoFile.getName()}, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToLast();
                long ringtoneID = cursor.getLong(0);
                ContentUris.withAppendedId(mImageCaptureUri, ringtoneID);
            }
            if (cursor != null) {
                cursor.close();
            }
            // For a capture, the returned Uri is always the file Uri of mCurrentPhotoFile's name
            // inside photoSaveDir.
            String path = photoSaveDir + "/" + mCurrentPhotoFile.getName();
            this.photoUri = Uri.fromFile(new File(path));
        }
        return this.photoUri;
    }

    public void startPhotoZoom(Context context, Uri u, int paramInt)
    {
        // Builds a square crop request: aspect 1:1 and output paramInt by paramInt, so 96 gives a
        // 96x96 image. return-data asks for the bitmap inside the result intent, and 1006 routes
        // that result to the crop branch of onActivityResult.
        Intent localIntent = new Intent("com.android.camera.action.CROP");
        localIntent.setDataAndType(u, "image/*");
        localIntent.putExtra("crop", "true");

        localIntent.putExtra("aspectX", 1);
        localIntent.putExtra("aspectY", 1);

        localIntent.putExtra("outputX", paramInt);
        localIntent.putExtra("outputY", paramInt);

        localIntent.putExtra("return-data", true);


        ((Activity)context).startActivityForResult(localIntent, 1006);
    }

    /**
     * Uploads the cropped avatar with uid and key from user. The part named file is attached only
     * when cutImgPath exists; otherwise the request goes out with empty file lists. The outcome
     * goes to callBack.
     */
    private void updateUserRun() {
        String url = getString(R.string.url_setface);

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", user.getUid());
        params.put("key", user.getKey());

        List<String> fileKeys = new ArrayList<String>();
        List<String> filePaths = new ArrayList<String>();
        if(StringUtils.isNotBlank(cutImgPath) && new File(cutImgPath).exists()){
            fileKeys.add("file");
            filePaths.add(cutImgPath);
        }

        BaseHttpClient.doPostRequestWithFile(url, params, fileKeys, filePaths, callBack);
    }
}
