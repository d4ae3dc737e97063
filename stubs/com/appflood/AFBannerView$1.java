// Stand-in for part of an ad SDK that no registry serves: the image steps that com.appflood.b.b$1
// calls. A plain stand-in: each step hands the image back as it came.
package com.appflood;

import android.graphics.Bitmap;

public class AFBannerView$1 {
	// filter step
	public static Bitmap a(Bitmap bmp) {
		return bmp;
	}

	// rounding step, with the corner radius
	public static Bitmap a(Bitmap bmp, float radius) {
		return bmp;
	}
}
