/*
 * Plays one raw sound resource chosen by an index, keeping the index and players in static fields
 * shared across calls. Each play releases the previous player, then creates, starts and
 * auto-releases a new one; any failure is logged, not thrown.
 */
package com.fenlatra.lost.weight.free.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.Log;

public class MediaPlayerUtils {

	private static final String TAG = "MediaPlayerUtils";

	private static MediaPlayer currentSoundPlayer = null;
	
	private static MediaPlayer lastSoundPlayer = null;
	
	public static int currentSoundIndex = 0;
	
	public static void play(final Context context, final Resources resources) {
		play(context, resources, currentSoundIndex);
	}
	
	public static void play(final Context context, final Resources resources, int soundSetIndex) {
		try {
			lastSoundPlayer = currentSoundPlayer;
			if (lastSoundPlayer != null) {
				try {
					lastSoundPlayer.release();
				} catch (Exception e) {
					// do nothing
				}
			}
			// Stored before clamping, so play(context, resources, 25) keeps 25 here yet plays the
			// "beep0" resource.
			currentSoundIndex = soundSetIndex;
			int soundId = getSoundId(context, resources, soundSetIndex);
			// If creation fails, null is returned and the next call throws, which the outer catch
			// logs.
			currentSoundPlayer = MediaPlayer.create(context, soundId);
			currentSoundPlayer.setVolume(1f, 1f);
			currentSoundPlayer.start();
			currentSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		} catch (Exception e) {
			Log.d(TAG, Log.getStackTraceString(e));
		}
	}

	// Out-of-range indices fall back to the first sound.
	private static int getSoundId(final Context context, final Resources resources, int soundSetIndex) {
		if (soundSetIndex < 0 || soundSetIndex > 19)
			soundSetIndex = 0;
        String soundName = "beep" + String.valueOf(soundSetIndex);
        // Returns 0 when no raw resource has this name.
        return resources.getIdentifier(soundName, "raw", context.getPackageName());
	}

}
