/*
 * Loads and stores a User's fields in shared preferences: the constructor opens the file and calls
 * read(), which fills the user field from stored strings, save() writes the field back with
 * commit, and clear() blanks the stored keys. getUser() rereads the file each time, so in-memory
 * edits must be saved before the next getUser() or they are overwritten.
 */
package io.dcloud.H5AF334AE.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Mirrors one User to the preferences file named by USER_SAVING_KEY, except its password, which
 * is not kept. The user field is the in-memory copy.
 */
public class UserSaving{
	public User user;
	SharedPreferences settings = null;
	Context context = null;
	
	private static final String USER_SAVING_KEY = "io.dcloud.H5AF334AE.user.key";
	private static final String USER_SAVING_FANS = "io.dcloud.H5AF334AE.user.fans";
	private static final String USER_SAVING_FOLLOW = "io.dcloud.H5AF334AE.user.follow";
	private static final String USER_SAVING_VISITORS = "io.dcloud.H5AF334AE.user.visitors";
	private static final String USER_SAVING_USERFACE = "io.dcloud.H5AF334AE.user.userface";
	private static final String USER_SAVING_ID = "io.dcloud.H5AF334AE.user.id";
	private static final String USER_SAVING_UID = "io.dcloud.H5AF334AE.user.uid";
	private static final String USER_SAVING_KEY_P = "io.dcloud.H5AF334AE.user.keyp";
	private static final String USER_SAVING_NAME = "io.dcloud.H5AF334AE.user.name";
	private static final String USER_SAVING_PASSWORD = "io.dcloud.H5AF334AE.user.password";
	private static final String USER_SAVING_VIDEO_LIKE = "io.dcloud.H5AF334AE.user.video_like";
	private static final String USER_SAVING_TOPIC_LIKE = "io.dcloud.H5AF334AE.user.topic_like";
	
	public UserSaving(Context context){
		this.context = context;
		settings=context.getSharedPreferences(USER_SAVING_KEY,0);
		read();
	}
	public  void read(){
		// Reuses the existing User, so a reference handed out earlier or set with setUser sees the
		// reread values.
		if(user == null){
			user = new User();
		}
		user.setUid(settings.getString(USER_SAVING_UID, ""));
		user.setId(settings.getString(USER_SAVING_ID, ""));
		user.setName(settings.getString(USER_SAVING_NAME, ""));
		// The password is read, but save() removes that key, so after a save this yields the
		// default "".
		user.setPassword(settings.getString(USER_SAVING_PASSWORD, ""));
		user.setKey(settings.getString(USER_SAVING_KEY_P, ""));
		user.setVideoLike(settings.getString(USER_SAVING_VIDEO_LIKE, ""));
		user.setTopicLike(settings.getString(USER_SAVING_TOPIC_LIKE, ""));
		user.setUserFace(settings.getString(USER_SAVING_USERFACE, ""));
		// Counts default to "0" only when the key is absent; after clear() the keys exist holding
		// "", so read() then gives "" rather than "0".
		user.setFans(settings.getString(USER_SAVING_FANS, "0"));
		user.setFollow(settings.getString(USER_SAVING_FOLLOW, "0"));
		user.setVisitors(settings.getString(USER_SAVING_VISITORS, "0"));
	}
	public void save(){
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString(USER_SAVING_UID,user.getUid());
		 editor.putString(USER_SAVING_ID,user.getId());
		 editor.putString(USER_SAVING_NAME,user.getName());
		 editor.remove(USER_SAVING_PASSWORD);
		 editor.putString(USER_SAVING_KEY_P,user.getKey());
		 editor.putString(USER_SAVING_USERFACE,user.getUserFace());
		 editor.putString(USER_SAVING_VIDEO_LIKE, user.getVideoLike());
		 editor.putString(USER_SAVING_TOPIC_LIKE, user.getTopicLike());
		 editor.putString(USER_SAVING_FANS, user.getFans());
		 editor.putString(USER_SAVING_FOLLOW, user.getFollow());
		 editor.putString(USER_SAVING_VISITORS, user.getVisitors());
		 // commit() writes synchronously on the calling thread; its boolean result is not checked.
		 editor.commit();
	}
	/**
	 * Writes "" to every key rather than removing them, and leaves the in-memory user untouched
	 * until the next read() or getUser().
	 */
	public void clear(){
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString(USER_SAVING_UID, "");
		 editor.putString(USER_SAVING_ID, "");
		 editor.putString(USER_SAVING_NAME, "");
		 editor.putString(USER_SAVING_PASSWORD, "");
		 editor.putString(USER_SAVING_KEY_P, "");
		 editor.putString(USER_SAVING_USERFACE, "");
		 editor.putString(USER_SAVING_FANS, "");
		 editor.putString(USER_SAVING_FOLLOW, "");
		 editor.putString(USER_SAVING_VISITORS, "");
		 editor.putString(USER_SAVING_VIDEO_LIKE, "");
		 editor.putString(USER_SAVING_TOPIC_LIKE, "");
		 editor.commit();
	}
	/**
	 * Rereads stored values into the current user before returning it, discarding unsaved changes
	 * to its fields; after setUser(u), this fills u with the stored values.
	 */
	public User getUser() {
		read();
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
}
