// Stand-in for JPush's cn.jpush.android.api.JPushInterface. The push service is not rebuilt: this
// only gives the install a registration id, made once and kept in SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/** Called where the app starts: registers the install, i.e. makes its id. */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	/** The same id on every call for this install; a new install (cleared data) gets a new one. */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}
}
