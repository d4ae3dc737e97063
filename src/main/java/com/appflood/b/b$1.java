package com.appflood.b;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.appflood.AFBannerView$1;
import com.appflood.c.d;
import com.appflood.d.i;

final class b$1 implements b.a{
	private boolean b;
	private boolean c;
	final View val$a;
	b$1(boolean filter,boolean round,View v){
		this.b = filter;
		this.c = round;
		this.val$a = v;
	}
	@Override
	public void a(int code) {
		i.c("UI image download failed. statuscode = " + code);
		
	}

	@Override
	public void a(b im) {
		Bitmap bmp = im.b();
		// The filter step runs before the null check, so only the rounding step below is guarded
		// against a null bitmap.
		if (this.b) {
			bmp = AFBannerView$1.a(bmp);
		}
		if (c && bmp != null) {
			bmp = AFBannerView$1.a(bmp, 9.0F);
		}
		// Copied into final locals so the anonymous Runnable can capture them.
		final View targetView = val$a;
		final Bitmap image = bmp;
		// apply the bitmap on the UI thread
		d.a(new Runnable(){
			@Override
			public void run() {
					try {
						if (targetView instanceof ImageView) {
							ImageView imageView = (ImageView) targetView;
							imageView.setImageBitmap(image);
						} else {
							BitmapDrawable drawable = new BitmapDrawable(image);
							targetView.setBackgroundDrawable(drawable);
						}
					} catch (Throwable e1) {
						i.a(e1, "set view image failed!");
					}			
			}
			
		});
	}

}
