/*
 * Checks that MediaPlayerUtils.play, given a sound index outside the registered beeps above or
 * below, plays beep0.
 */
package com.fenlatra.lost.weight.free;

import static com.fenlatra.lost.weight.free.MainActivityTest.assertPlaying;
import static com.fenlatra.lost.weight.free.MainActivityTest.recordPlayers;
import static com.fenlatra.lost.weight.free.MainActivityTest.start;

import com.fenlatra.lost.weight.free.util.MediaPlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerUtilsTest {

	@Test
	public void indexOutsideTheBeepsPlaysTheFirst() {
		MainActivity act = start();
		ShadowMediaPlayer[] played = recordPlayers(act);
		// 20 is one past the last beep recordPlayers registers, and -1 is below the first.
		MediaPlayerUtils.play(act, act.getResources(), 20);
		assertPlaying(act, played[0], R.raw.beep0);
		MediaPlayerUtils.play(act, act.getResources(), -1);
		assertPlaying(act, played[0], R.raw.beep0);
	}
}
