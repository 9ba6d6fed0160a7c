/*
 * Robolectric test of registration across three screens. RegisterActivity sends a code to a new
 * phone, RegisterSetPasswordActivity sets the password, and RegisterSetInfoActivity sets avatar,
 * sex, region, description and nickname. After landing on MainActivity, the test checks each field
 * in the Store and that the avatar was uploaded and is shown on the User tab. It also checks that
 * Settings shows the region and an unset birthday, and that the new password logs in. chooseAvatar
 * answers the album and crop intents itself.
 */
package io.dcloud.H5AF334AE.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.RegisterActivity;
import io.dcloud.H5AF334AE.activity.user.RegisterSetInfoActivity;
import io.dcloud.H5AF334AE.activity.user.RegisterSetPasswordActivity;
import io.dcloud.H5AF334AE.activity.user.SettingActivity;
import server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register a new account in three steps. */
public class RegisterTest extends UserTestCase {

	static final String PHONE = "13812345678";

	/** The album answers with a picture file made here, the crop with that picture. */
	static void chooseAvatar(Activity screen) throws Exception {
		// Writes a 200 by 200 blue PNG into the activity's cache dir, so the album's answer points
		// at a real file.
		File file = new File(screen.getCacheDir(), "album.png");
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(screen, R.id.switchUserImgBtn);
		// The avatar button opens a dialog; its album entry must start an ACTION_PICK request.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.picSelectAlbam));
		Intent album = nextStarted(screen);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The pick answers with the file's URI; the screen must then start a crop of that same
		// URI, checked next.
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = nextStarted(screen);
		assertEquals(Uri.fromFile(file), crop.getData());
		// The crop answers with the decoded bitmap in the "data" extra.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath())));
	}

	@Test
	public void registerANewAccount() throws Exception {
		MainActivity main = launch(MainActivity.class);
		LoginActivity login = launch(LoginActivity.class, userTabGate(main));
		click(login, R.id.registerBtn);
		RegisterActivity register = follow(login, RegisterActivity.class);
		// An already registered phone is refused before any code is sent.
		type(register, R.id.userName, "13800000001");
		click(register, R.id.getVerificationBtn);
		shows("手机号已经注册过!");
		type(register, R.id.userName, PHONE);
		click(register, R.id.getVerificationBtn);
		shows("发送成功！");
		// The agreement box is ticked before the code is entered.
		click(register, R.id.agreeCheck);
		enterCode(register, PHONE);

		RegisterSetPasswordActivity password = follow(register, RegisterSetPasswordActivity.class);
		setPassword(password, "abc123");

		RegisterSetInfoActivity info = follow(password, RegisterSetInfoActivity.class);
		// The password is stored as soon as the second step ends.
		assertEquals("abc123", stored(PHONE, "password"));
		chooseAvatar(info);
		// The avatar upload finishes later, so this polls until the userFace field is filled.
		waitFor("the avatar stored", () -> stored(PHONE, "userFace").length() > 0);
		click(info, R.id.sexWoman);
		click(info, R.id.userArea);
		pick((AlertDialog) ShadowDialog.getLatestDialog(), "浙江省", "杭州市", "西湖区");
		type(info, R.id.userDesc, "爱折腾的手工党");
		click(info, R.id.completeBtn);
		// Nickname is empty here, so completing is refused even with every other field set.
		assertEquals("昵称不能为空", latestToast());
		type(info, R.id.nikeName, "小新创客");
		click(info, R.id.completeBtn);

		MainActivity home = follow(info, MainActivity.class);
		assertEquals("小新创客", stored(PHONE, "userName"));
		assertEquals("女", stored(PHONE, "gender"));
		assertEquals("浙江省杭州市西湖区", stored(PHONE, "Province") + stored(PHONE, "City") + stored(PHONE, "Area"));
		assertEquals("爱折腾的手工党", stored(PHONE, "introduction"));
		click(home, R.id.mainTabUser);
		waitFor("the user tab to show the new account", () -> userTabName(home).equals("小新创客"));
		ImageView avatar = (ImageView) page(home, MainActivity.PAGE_USER).findViewById(R.id.userImg);
		// startsWith leaves room for anything the loader appends after the URI.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(avatar).startsWith(stored(PHONE, "userFace")));
		synchronized (BackendServer.store()) {
			String face = stored(PHONE, "userFace");
			// The path from "/files/" on is the key of the store's files map; a non-empty entry
			// means the picture was uploaded.
			assertTrue(BackendServer.store().files.get(face.substring(face.indexOf("/files/"))).length > 0);
		}

		SettingActivity settings = launch(SettingActivity.class, SettingsTest.openSettings(home));
		waitFor("the profile", () -> text(settings, R.id.settingArea).equals("浙江省-杭州市-西湖区"));
		assertEquals("未填写", text(settings, R.id.settingBirthday)); // a birthday never set

		assertEquals(LoginActivity.LOGIN_RESULT_CODE, shadowOf(login(PHONE, "abc123")).getResultCode());
	}
}
