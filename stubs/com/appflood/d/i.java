// Stand-in for part of an ad SDK that no registry serves: its log, written through android.util.Log.
package com.appflood.d;

import android.util.Log;

public class i {
	private static final String TAG = "appflood";

	public static void c(String msg) {
		Log.w(TAG, msg);
	}

	public static void a(Throwable e, String msg) {
		Log.e(TAG, msg, e);
	}
}
