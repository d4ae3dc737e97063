// Stand-in for part of an ad SDK that no registry serves: runs a task on the main (UI) thread.
package com.appflood.c;

import android.os.Handler;
import android.os.Looper;

public class d {
	public static void a(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
