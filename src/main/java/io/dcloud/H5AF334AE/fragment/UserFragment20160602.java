/*
 * Shows the signed-in user's profile page and keeps it current. initDate loads the cached User
 * from UserSaving and fixes the camera file path, then initView binds and fills the views. Each
 * time the fragment becomes visible it rereads the cache and fetches fresh profile data on a
 * background thread, saving it and repainting on the UI thread. Taps open list, order, notice,
 * invite and settings screens, and the avatar opens a picture-source dialog. Photo results pass
 * through onActivityResult: a camera (1001) or gallery (1002) result is turned into a Uri and sent
 * to cropping, and the crop result (1006) is shown, saved and uploaded, with callBack refetching
 * the profile.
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
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.activity.user.BuyProjectListActivity;
import io.dcloud.H5AF334AE.activity.user.FanListActivity;
import io.dcloud.H5AF334AE.activity.user.FollowersListActivity;
import io.dcloud.H5AF334AE.activity.user.InviteActivity;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.NoticeActivity;
import io.dcloud.H5AF334AE.activity.user.OrderListActivity;
import io.dcloud.H5AF334AE.activity.user.SettingActivity;
import io.dcloud.H5AF334AE.activity.user.VisitorListActivity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户fragment
 */
public class UserFragment20160602 extends Fragment implements View.OnClickListener {

	ImageButton userSetBtn;
	TextView inviteBtn;// 邀请好友
	CircleImageView userImg;
	TextView userNikeName;
	LinearLayout fenBnt;// 粉丝
	ImageView showNotice;
	TextView fenText;
	LinearLayout guanBnt;// 关注
	TextView guanText;
	LinearLayout fangBnt;// 访问
	TextView fangText;
	TextView userMineInText;// 我参与的
	TextView userSupportText;// 我支持的
	TextView userNameText;// 真实姓名
	TextView userPhoneText;// 手机号码
	TextView userAreaText;// 所在地区
	TextView userAddressText;// 详细地址
	TextView userNikeText;// 昵称
	TextView userSignatureText;// 个性签名
	TextView userBirthdayText;// 出生日期
	TextView userSexText;// 性别
	TextView userQqText;// QQ
	TextView userDiscText;// 介绍

	UserSaving userSaving;
	User user;
	SimpleConfimDialog logoutConfimDialog;
	BottonPicSelectDialog picWayDialog;

	// 退出登录确认
	SimpleConfimDialog.SimpleConfimDialogCallBackInterface callback = new SimpleConfimDialog.SimpleConfimDialogCallBackInterface() {
		@Override
		public void callback(int type) {
			// Type 0 logs out: it clears the stored login through a new UserSaving, opens
			// LoginActivity, records the login-page visit with the label 首页 and finishes the host
			// activity. Type 1 only dismisses the dialog, and any other value is ignored.
			switch (type) {
			case 0:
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user, container, false);

		// initDate must run before initView, because initView reads user for the avatar and in
		// setInfoView.
		initDate();
		initView(view);

		return view;
	}

	public void initDate() {
		userSaving = new UserSaving(getActivity());
		user = userSaving.getUser();

		// Camera photos go under /DCIM/Camera in the app's external files directory. The file name
		// is fixed here from the time of view creation, so every capture while this view lives
		// reuses the same mCurrentPhotoFile.
		photoSaveDir = getActivity().getExternalFilesDir("/DCIM/Camera").getAbsolutePath();
		mCurrentPhotoFile = new File(photoSaveDir, getPhotoFileName());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on each switch to visible. The cache is reread first so that anything saved through
		// UserSaving since the last read is shown before the server reply arrives.
		if (getUserVisibleHint()) {
			// 重新读取user
			userSaving.read();
			user = userSaving.getUser();
			// 加载数据
			getDataAndAdapterData();
		}
	}

	public void initView(View view) {
		userSetBtn = (ImageButton) view.findViewById(R.id.userSetBtn);// 设置
		userSetBtn.setOnClickListener(this);
		inviteBtn = (TextView) view.findViewById(R.id.inviteBtn);// 邀请好友
		inviteBtn.setOnClickListener(this);
		userImg = (CircleImageView) view.findViewById(R.id.userImg);// 头像
		// The avatar is loaded here from the cached user and loaded again when setInfoView runs at
		// the end of this method.
		ImageLoader.getInstance().displayImage(user.getUserFace(), userImg, Constant.IMG_OPTIONS);
		userImg.setOnClickListener(this);
		userNikeName = (TextView) view.findViewById(R.id.userNikeName);// 昵称
		fenBnt = (LinearLayout) view.findViewById(R.id.fenBnt);// 粉丝viewbutton
		fenBnt.setOnClickListener(this);
		showNotice = (ImageView) view.findViewById(R.id.showNotice);// 通知
		showNotice.setOnClickListener(this);
		fenText = (TextView) view.findViewById(R.id.fenText);// 粉丝
		guanBnt = (LinearLayout) view.findViewById(R.id.guanBnt);// 关注viewbutton
		guanBnt.setOnClickListener(this);
		guanText = (TextView) view.findViewById(R.id.guanText);// 关注
		fangBnt = (LinearLayout) view.findViewById(R.id.fangBnt);// 访客viewbutton
		fangBnt.setOnClickListener(this);
		fangText = (TextView) view.findViewById(R.id.fangText);// 访客
		userMineInText = (TextView) view.findViewById(R.id.userMineInText);// 我参与的（订单记录）
		userMineInText.setOnClickListener(this);
		userSupportText = (TextView) view.findViewById(R.id.userSupportText);// 我支持的
		userSupportText.setOnClickListener(this);
		userNameText = (TextView) view.findViewById(R.id.userNameText);// 真实姓名
		userPhoneText = (TextView) view.findViewById(R.id.userPhoneText);// 手机号码
		userAreaText = (TextView) view.findViewById(R.id.userAreaText);// 所在地区
		userAddressText = (TextView) view.findViewById(R.id.userAddressText);// 详细地址
		userNikeText = (TextView) view.findViewById(R.id.userNikeText);// 昵称
		userSignatureText = (TextView) view.findViewById(R.id.userSignatureText);// 个性签名
		userBirthdayText = (TextView) view.findViewById(R.id.userBirthdayText);// 出生日期
		userSexText = (TextView) view.findViewById(R.id.userSexText);// 性别
		userQqText = (TextView) view.findViewById(R.id.userQqText);// qq
		userDiscText = (TextView) view.findViewById(R.id.userDiscText);// 介绍
		setInfoView();
	}

	public void getDataAndAdapterData() {
		// 请求用户资料信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole request runs on the new thread because doPostRequest returns the reply
				// synchronously. The request sends the current user's uid and key.
				try {
					String url = getActivity().getString(R.string.url_myinfo);
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", user.getUid());
					params.put("key", user.getKey());
					String returnJson = BaseHttpClient.doPostRequest(url, params);
					// 接着解析
					User userTemp = JsonUtils.getUserInfo(returnJson);
					// A reply that fails to parse or has no id is dropped, leaving the cached user
					// and the views as they were. Before the parsed user replaces the field and is
					// saved, uid and key are copied over from the old user, so later requests
					// still carry them.
					if (userTemp != null && StringUtils.isNotBlank(userTemp.getId())) {
						userTemp.setUid(user.getUid());
						userTemp.setKey(user.getKey());
						user = userTemp;

						userSaving.setUser(user);
						userSaving.save();
						// View updates must happen on the UI thread, so the repaint is posted with
						// runOnUiThread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setInfoView();
							}
						});
					}

				} catch (Exception e) {
					// Any network or parse failure is only printed, and the screen keeps the
					// previous data.
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 设置个人信息
	public void setInfoView() {
		// 头像
		ImageLoader.getInstance().displayImage(user.getUserFace(), userImg, Constant.IMG_OPTIONS);
		// 昵称
		userNikeName.setText(user.getName());
		// 粉丝
		fenText.setText(user.getFans());
		// 关注
		guanText.setText(user.getFollow());
		// 访问
		fangText.setText(user.getVisitors());
		// 我参与的
		userMineInText.setText(user.getOrders());
		// 我支持的
		userSupportText.setText(user.getParticipate());
		// 眞实姓名
		userNameText.setText(getDefaltValue(user.getTrueName()));
		// 电话
		userPhoneText.setText(getDefaltValue(user.getMobile()));
		// 地区
		String areaText = StringUtils.isBlank(user.getProvince()) && StringUtils.isBlank(user.getCity()) ? ""
				: user.getProvince() + "-" + user.getCity();
		// areaText is empty only when both province and city are blank. If only one is filled the
		// dash is kept, so a province P with an empty city shows "P-".
		userAreaText.setText(getDefaltValue(areaText));
		// 地址
		userAddressText.setText(getDefaltValue(user.getArea() + user.getAddess()));
		// 昵称
		userNikeText.setText(getDefaltValue(user.getName()));
		// 个性签名
		userSignatureText.setText(getDefaltValue(user.getJob()));
		// 生日
		String birthday = user.getBirthday();
		// A birthday of 0-0-0 is shown as 未填写, the same text getDefaltValue gives for blank
		// values. A null birthday goes on to getDefaltValue.
		if (birthday != null) {
			if (birthday.equals("0-0-0")) {
				birthday = "未填写";
			}
		}
		userBirthdayText.setText(getDefaltValue(birthday));
		// 性别
		userSexText.setText(getDefaltValue(user.getGender()));
		// QQ
		userQqText.setText(getDefaltValue(user.getQq()));
		// 介绍
		userDiscText.setText(getDefaltValue(user.getNtroduction()));

	}

	// 默认值
	public String getDefaltValue(String value) {
		// Blank values show as 未填写. What counts as blank is decided by StringUtils.isBlank.
		if (StringUtils.isBlank(value)) {
			return "未填写";
		} else {
			return value;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userImg:// 用户头像
			// The dialog is built once and reused. It gets photoSaveDir and mCurrentPhotoFile, the
			// same file that doPhoto later looks for after a camera result.
			if (picWayDialog == null) {
				picWayDialog = new BottonPicSelectDialog(getActivity(), photoSaveDir, mCurrentPhotoFile);
			}
			picWayDialog.show();
			break;
		case R.id.fenBnt:// 粉丝
			CommonUtils.startSubActivity(getActivity(), FanListActivity.class);
			break;
		case R.id.guanBnt:// 关注
			CommonUtils.startSubActivity(getActivity(), FollowersListActivity.class);
			break;
		case R.id.fangBnt:// 访问
			CommonUtils.startSubActivity(getActivity(), VisitorListActivity.class);
			break;
		case R.id.userMineInText:
			CommonUtils.startSubActivity(getActivity(), OrderListActivity.class);
			break;
		case R.id.userSupportText:
			CommonUtils.startSubActivity(getActivity(), BuyProjectListActivity.class);
			break;
		case R.id.userSetBtn:// 设置
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			intent.putExtra("USER_KEY", user);
			// Settings receives the whole user under USER_KEY. Request code 999 matches no photo
			// branch in onActivityResult, so if that result reaches this fragment it falls through
			// to the reload at the end.
			CommonUtils.startActivityForResult(getActivity(), intent, 999);
			break;
		case R.id.inviteBtn:// 邀请好友
			CommonUtils.startActivity(getActivity(), InviteActivity.class);
			break;
		case R.id.showNotice:
			// 通知
			CommonUtils.startSubActivity(getActivity(), NoticeActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * @Description: 在应用内打开网页
	 * @param url
	 * @return void
	 */
	public void intentToInternet(String url) {
		// The url is passed to WebViewActivity under OBJECT_KEY.
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("OBJECT_KEY", url);
		CommonUtils.startSubActivity(getActivity(), intent);
	}

	private Uri photoUri;

	/**
	 * Crop edge size passed to PhotoSelectUtil.startPhotoZoom.
	 */
	private int cut_path = 96;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip both photo branches and go straight to the reload at
		// the end.
		if (resultCode == Activity.RESULT_OK) {
			// 1001: 拍照, 1002: 相册
			if (requestCode == 1001 || requestCode == 1002) {
				// 处理数据源
				Uri uri = doPhoto(requestCode, data);
				if (uri != null) {
					PhotoSelectUtil.startPhotoZoom(getActivity(), uri, cut_path);
				}
			}
			// 1006: 裁剪
			if (requestCode == 1006) {
				Bitmap pic = PhotoSelectUtil.getPic(data);
				userImg.setImageBitmap(pic);
				cutImgPath = ConfigUtils.getBuickCacheDir(getActivity()) + "/"
						+ PhotoSelectUtil.getPhotoFileName();
				CommonUtils.saveBitmapInSdCard(pic, cutImgPath);
				// 准备上传
				updateUserRun();
				// 上传完成后在回调中刷新用户数据
				return;
			}
		}

		// 获取用户数据
		userSaving.read();
		user = userSaving.getUser();

		// Any return other than a successful crop rereads the stored user and refetches from the
		// server, so the screen reflects changes made in the screen that was opened.
		getDataAndAdapterData();

		getDataAndAdapterData();
	}

	/**
	 * Turns a camera or gallery result into the Uri to crop and stores it in photoUri. For a
	 * gallery result without data it shows a message and returns null. For any other request code
	 * it returns photoUri unchanged from its last value.
	 */
	private Uri doPhoto(int requestCode, Intent data) {
		// 从相册返回的数据
		if (requestCode == 1002) {
			if (data == null) {
				ShowMessageUtils.show(getActivity(), "选择图片文件出错");
				return null;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				ShowMessageUtils.show(getActivity(), "选择图片文件出错");
				return null;
			}
		} else if (requestCode == 1001) {// 拍照返回的数据
			Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = getActivity().getContentResolver();

			Uri fileUri = Uri.fromFile(this.mCurrentPhotoFile);

			// The broadcast asks the media scanner to index the new camera file. The two-second
			// sleep gives the scan time to finish before MediaStore is queried by display name.
			getActivity().sendBroadcast(
					new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));

			// 等待媒体扫描完成后再查询
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}

			Cursor cursor = cr.query(imgUri, null, "_display_name='" + mCurrentPhotoFile.getName()
					+ "'", null, null);
			// When several rows share the name, the last one is used.
			if (cursor != null && cursor.getCount() > 0) {
				// 定位到最后一条数据
				cursor.moveToLast();
				long id = cursor.getLong(0);
				ContentUris.withAppendedId(imgUri, id);
			}
			if (cursor != null) {
				cursor.close();
			}

			// 图片路径
			String picPath = photoSaveDir + "/" + mCurrentPhotoFile.getName();
			// 选定的图片文件
			photoUri = Uri.fromFile(new File(picPath));
		}

		return photoUri;
	}

	/**
	 * Starts the system crop action with a 1:1 aspect and an output of sc by sc, asking for the
	 * bitmap in the result extras. Request code 1006 is the one onActivityResult handles as a
	 * crop. The context must be an Activity because of the cast.
	 */
	public static void startPhotoZoom(Context context, Uri uri, int sc) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置宽高的比例为1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置要显示的大小
		intent.putExtra("outputX", sc);
		intent.putExtra("outputY", sc);
		// Bitmap格式的话就用 return-data 并且不能使用 MediaStore.EXTRA_OUTPUT
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent, 1006);
	}

	private String photoSaveDir;// 拍照图片保存的文件夹
	private File mCurrentPhotoFile;// 照相机拍照得到的图片

	/**
	 * Path of the last cropped avatar. updateUserRun attaches the file only if this path is
	 * non-blank and the file exists.
	 */
	String cutImgPath = "";
	
	// 上传回调
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The response body is taken as the new avatar address but is only logged. The avatar
			// shown afterwards comes from the refetched profile.
			String logoWebUrl = info.result;
			ShowMessageUtils.show(getActivity(), "图像更新成功");
			System.out.println("logoWebUrl >>> " + logoWebUrl);
			// 重新获取并保存用户数据（含新头像地址）
			getDataAndAdapterData();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure the preview bitmap is replaced by the cached user's previous avatar.
			ShowMessageUtils.show(getActivity(), "图像上传更新失败");
			// 更新原来的图片
			ImageLoader.getInstance().displayImage(user.getUserFace(), userImg,
					Constant.IMG_OPTIONS);
		}
	};

	// 为了生成唯一名称
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names have the form IMG_ followed by yyyyMMdd_HHmmss and .jpg, so they are unique only
		// to the second.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// 上传头像
	private void updateUserRun() {
		String url = getString(R.string.url_setface);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", user.getUid());
		params.put("key", user.getKey());
		// 文件地址
		List<String> fileKeys = new ArrayList<String>();
		List<String> filePaths = new ArrayList<String>();
		// If the cropped file is missing, both lists stay empty and the request goes out with only
		// uid and key. Otherwise the file is sent under the part name "file".
		if (StringUtils.isNotBlank(cutImgPath) && new File(cutImgPath).exists()) {
			fileKeys.add("file");// 文件的变量名
			filePaths.add(cutImgPath);
		}
		// The outcome is reported through callBack's success and failure handlers.
		BaseHttpClient.doPostRequestWithFile(url, params, fileKeys, filePaths, callBack);
	}

}
