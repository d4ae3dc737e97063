/*
 * Calls b$1's a once with a b wrapping a 4×4 bitmap and once with a status code, and checks the
 * outcome through Robolectric's main looper and log.
 */
package com.appflood.b;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImageCallbackTest {

	private final Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

	@Test
	public void downloadedImageLandsOnTheViewOnTheUiThread() {
		ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
		new b$1(true, true, imageView).a(new b(image));
		// Still empty right after the call: the image is expected only once the main looper runs
		// its queued work.
		assertNull(imageView.getDrawable());
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(image, ((BitmapDrawable) imageView.getDrawable()).getBitmap());

		View view = new View(RuntimeEnvironment.getApplication());
		// With these constructor arguments the bitmap is expected as the view's background rather
		// than as an image drawable.
		new b$1(false, false, view).a(new b(image));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(image, ((BitmapDrawable) view.getBackground()).getBitmap());
	}

	@Test
	public void failedDownloadLogsItsStatusCode() {
		new b$1(false, false, null).a(404);
		boolean logged = false;
		// Scans every captured log entry, since the test pins neither tag nor level.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged |= item.msg.contains("statuscode = 404");
		}
		assertTrue(logged);
	}
}
