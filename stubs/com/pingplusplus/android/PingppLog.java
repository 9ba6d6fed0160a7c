// Stand-in for Ping++'s com.pingplusplus.android.PingppLog: writes to the Android log.
package com.pingplusplus.android;

import android.util.Log;

public class PingppLog {

	public static void d(String msg) {
		Log.d("PING++", msg);
	}
}
