// Stand-in for part of an ad SDK that no registry serves: a downloaded image, and the listener
// (a) that hears whether its download failed (status code) or succeeded.
// It holds no anonymous class, because com.appflood.b.b$1 is the app's own file.
package com.appflood.b;

import android.graphics.Bitmap;

public class b {
	public interface a {
		void a(int code);

		void a(b im);
	}

	private final Bitmap bitmap;

	public b(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap b() {
		return bitmap;
	}
}
