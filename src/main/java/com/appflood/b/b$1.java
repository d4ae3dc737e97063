/*
 * Callback with two outcomes: a failure code goes into a message for i.c, while a delivered b has
 * its Bitmap optionally passed through AFBannerView$1.a once or twice, then wrapped in a Runnable
 * handed to d.a that puts it on the view.
 */
package com.appflood.b;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.appflood.AFBannerView$1;
import com.appflood.c.d;
import com.appflood.d.i;

final class b$1 implements b.a{
	private boolean filter;
	private boolean round;
	final View view;
	b$1(boolean filter,boolean round,View v){
		this.filter = filter;
		this.round = round;
		this.view = v;
	}
	@Override
	public void a(int code) {
		i.c("UI image download failed. statuscode = " + code);
		
	}

	@Override
	public void a(b im) {
		Bitmap bmp = im.b();
		if (this.filter) {
			bmp = AFBannerView$1.a(bmp);
		}
		// Only this second step checks for null; the filter step above runs on whatever b()
		// returned.
		if (round && bmp != null) {
			bmp = AFBannerView$1.a(bmp, 9.0F);
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final Bitmap image = bmp;
		// apply the bitmap on the UI thread
		d.a(new Runnable(){
			@Override
			public void run() {
					try {
						// An ImageView takes the bitmap as its content, while any other view gets
						// it wrapped as a background drawable.
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(image);
						} else {
							view.setBackgroundDrawable(new BitmapDrawable(image));
						}
					} catch (Throwable e1) {
						i.a(e1, "set view image failed!");
					}			
			}
			
		});
	}

}
