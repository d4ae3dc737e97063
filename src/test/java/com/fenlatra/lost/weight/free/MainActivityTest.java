/*
 * Runs MainActivity under Robolectric and drives it by clicks, checking which panels show, what
 * the settings file holds and which beep plays. Every start and click is followed by idling the
 * main looper, so posted work such as the licence result has run before the asserts. Saved state
 * is checked through a fresh ConfigDispatcher that reads the file again. The media player shadow
 * records the last player made, so that its data source and state can be checked.
 */
package com.fenlatra.lost.weight.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Each job through MainActivity as Robolectric launches it; all begin behind the refused licence check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		// setupActivity takes the activity through create, start and resume; the idle then runs
		// whatever those steps posted.
		MainActivity act = Robolectric.setupActivity(MainActivity.class);
		idle();
		return act;
	}

	static void idle() {
		// Runs only tasks already due; delayed ones such as the 30-second check need idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(MainActivity act, int id) {
		act.findViewById(id).performClick();
		idle();
	}

	static int visibility(MainActivity act, int id) {
		return act.findViewById(id).getVisibility();
	}

	static int resIdOf(ImageView view) {
		// Robolectric's drawable shadow remembers the resource a drawable came from, which is how
		// the tests tell emote and arrow images apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Registers every beep with the media player shadow and returns the holder of the last player made. */
	static ShadowMediaPlayer[] recordPlayers(MainActivity act) {
		for (int i = 0; i < 20; i++) {
			// Robolectric's media player refuses data sources it has no info for, so each beep
			// resource is registered with a 100 ms duration and no preparation delay; a name with
			// no resource gets id 0.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + act.getPackageName() + "/"
					+ act.getResources().getIdentifier("beep" + i, "raw", act.getPackageName())),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		final ShadowMediaPlayer[] last = new ShadowMediaPlayer[1];
		// One-element array so the lambda can store the shadow; each new player overwrites it, so
		// it always holds the latest one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> last[0] = shadow);
		return last;
	}

	static void assertPlaying(MainActivity act, ShadowMediaPlayer player, int rawId) {
		// The beep's URI is built from the package name and raw resource id, the same form
		// registered above.
		assertEquals(DataSource.toDataSource("android.resource://" + act.getPackageName() + "/" + rawId),
				player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void startShowsLicenceRefusal() {
		MainActivity act = start();
		TextView text = act.findViewById(R.id.licenseTextView);
		Button retry = act.findViewById(R.id.licenseButton);
		assertEquals(View.VISIBLE, visibility(act, R.id.licenseView));
		assertEquals(View.GONE, visibility(act, R.id.mainView));
		// The refused check leaves the licence panel over the main one, with the retry button
		// enabled.
		assertEquals(act.getString(R.string.invalid_license), text.getText().toString());
		assertTrue(retry.isEnabled());

		retry.performClick();
		// Checked before idling: the retry shows the checking text and disables itself at once,
		// and the refusal arrives only when the looper runs.
		assertEquals(act.getString(R.string.checking_license), text.getText().toString());
		assertFalse(retry.isEnabled());
		idle();
		assertEquals(act.getString(R.string.invalid_license), text.getText().toString());
		assertTrue(retry.isEnabled());
	}

	@Test
	public void statsShowTodaysSmileAndAnswersNewestFirst() {
		MainActivity act = start();
		// A yes then a no on the same day: smile 8, then 6.
		act.cfg.writeAnswer(true);
		act.cfg.writeAnswer(false);
		click(act, R.id.statsMenuButton);
		assertEquals(View.VISIBLE, visibility(act, R.id.statsView));
		assertEquals(View.GONE, visibility(act, R.id.mainView));

		// Row 3, image 6 is cell 3 × 7 + 6 = 27, where today sits, showing the latest smile, 6.
		ImageView today = act.findViewById(R.id.statsMonthRow3).findViewById(R.id.statsMonthDayImage6);
		assertEquals(View.VISIBLE, today.getVisibility());
		assertEquals(R.drawable.emote6, resIdOf(today));
		// Newest first: index 0 is the no (6, down arrow), index 1 the yes (8, up arrow), and no
		// third entry shows.
		assertEquals(R.drawable.emote6, resIdOf(act.findViewById(R.id.statsTimeImage0)));
		assertEquals(R.drawable.down_arrow, resIdOf(act.findViewById(R.id.statsTimeImageArrow0)));
		assertEquals(R.drawable.emote8, resIdOf(act.findViewById(R.id.statsTimeImage1)));
		assertEquals(R.drawable.up_arrow, resIdOf(act.findViewById(R.id.statsTimeImageArrow1)));
		assertEquals(View.GONE, visibility(act, R.id.statsTimeItem2));

		click(act, R.id.statsBackButton);
		assertEquals(View.GONE, visibility(act, R.id.statsView));
		assertEquals(View.VISIBLE, visibility(act, R.id.mainView));
	}

	@Test
	public void soundClickMarksSavesAndPlaysIt() {
		MainActivity act = start();
		ShadowMediaPlayer[] played = recordPlayers(act);
		click(act, R.id.soundMenuButton);
		assertEquals(View.VISIBLE, visibility(act, R.id.soundsView));

		click(act, R.id.soundButton3);
		int selected = act.getResources().getColor(R.color.selected_sound);
		int deselected = act.getResources().getColor(R.color.deselected_sound);
		assertEquals(selected, ((ColorDrawable) act.findViewById(R.id.soundButton3).getBackground()).getColor());
		assertEquals(deselected, ((ColorDrawable) act.findViewById(R.id.soundButton0).getBackground()).getColor());
		// A new ConfigDispatcher rereads the file, proving the choice was saved and not only held
		// in memory.
		assertEquals(3, new ConfigDispatcher(act, act).getSound());
		assertPlaying(act, played[0], R.raw.beep3);

		click(act, R.id.soundOkButton);
		assertEquals(View.GONE, visibility(act, R.id.soundsView));
		assertEquals(View.VISIBLE, visibility(act, R.id.mainView));
	}

	@Test
	public void basketShowsFreeSetWithoutOwnPairAndSearchesTheStore() {
		MainActivity act = start();
		click(act, R.id.basketButton);
		assertEquals(View.VISIBLE, visibility(act, R.id.basketView));
		// This app's own pair of store buttons is hidden, and the free set shows first.
		assertEquals(View.GONE, visibility(act, R.id.basketLostWeightAppButton));
		assertEquals(View.GONE, visibility(act, R.id.basketLostWeightFAppButton));
		assertEquals(View.VISIBLE, visibility(act, R.id.basketFreeContent));
		assertEquals(View.GONE, visibility(act, R.id.basketPaidContent));

		// The free button flips the panel to the paid set.
		click(act, R.id.basketFreeButton);
		assertEquals(View.GONE, visibility(act, R.id.basketFreeContent));
		assertEquals(View.VISIBLE, visibility(act, R.id.basketPaidContent));

		click(act, R.id.basketClawSkinsAppButton);
		// Store buttons open an ACTION_VIEW intent with a market search URI.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=Claw Cuticle samplestudio", intent.getData().toString());

		click(act, R.id.basketBackButton);
		assertEquals(View.GONE, visibility(act, R.id.basketView));
	}

	@Test
	public void timePickerSetsDelayAndCancelKeepsIt() {
		MainActivity act = start();
		click(act, R.id.timePickerMenuButton);
		assertEquals(View.VISIBLE, visibility(act, R.id.timePickerView));
		assertTrue(act.timePicker.is24HourView());
		act.timePicker.setHour(1);
		act.timePicker.setMinute(30);
		click(act, R.id.timePickerOkButton);
		// 1 h 30 min is saved as 90 minutes.
		assertEquals(90, new ConfigDispatcher(act, act).getMinutsDelay());
		assertEquals(View.GONE, visibility(act, R.id.timePickerView));

		click(act, R.id.timePickerMenuButton);
		// Reopening loads the stored 90 back as 1 and 30; the later hour change is dropped by
		// cancel.
		assertEquals(1, act.timePicker.getHour());
		assertEquals(30, act.timePicker.getMinute());
		act.timePicker.setHour(3);
		click(act, R.id.timePickerCancelButton);
		assertEquals(90, new ConfigDispatcher(act, act).getMinutsDelay());
		assertEquals(View.VISIBLE, visibility(act, R.id.mainView));
	}

	@Test
	public void onAndOffButtonsSaveTheAlarmAndSwap() {
		MainActivity act = start();
		click(act, R.id.powerOnButton);
		assertTrue(new ConfigDispatcher(act, act).config.showLastQuestion);
		assertEquals(View.GONE, visibility(act, R.id.powerOnButton));
		assertEquals(View.VISIBLE, visibility(act, R.id.powerOffButton));

		click(act, R.id.powerOffButton);
		assertFalse(new ConfigDispatcher(act, act).config.showLastQuestion);
		assertEquals(View.VISIBLE, visibility(act, R.id.powerOnButton));
		assertEquals(View.GONE, visibility(act, R.id.powerOffButton));
		// switched off, a due question no longer shows
		act.cfg.forceLastQuestion(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(View.GONE, visibility(act, R.id.questionView));
	}

	@Test
	public void dueQuestionPlaysChosenBeepAndShows() {
		MainActivity act = start();
		ShadowMediaPlayer[] played = recordPlayers(act);
		click(act, R.id.soundButton2);
		click(act, R.id.powerOnButton);
		act.cfg.forceLastQuestion(true);
		// Cleared so that only a player created by the due check, not the one from the sound
		// click, can pass the assert below.
		played[0] = null;

		// One interval of the 30-second check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(View.VISIBLE, visibility(act, R.id.questionView));
		assertEquals(View.GONE, visibility(act, R.id.mainView));
		assertPlaying(act, played[0], R.raw.beep2);
		// The force flag is saved on when the question shows.
		assertTrue(new ConfigDispatcher(act, act).config.forceLastQuestion);
	}

	@Test
	public void answersShowTheirSmileArrowAndText() {
		MainActivity act = start();
		// A yes with no prior answers gives smile 8.
		click(act, R.id.questionYesButton);
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.emote8, resIdOf(toast.findViewById(R.id.toastEmoteImage)));
		assertEquals(R.drawable.up_arrow, resIdOf(toast.findViewById(R.id.toastEmoteImageArrow)));
		assertEquals(act.getString(R.string.good_answer),
				((TextView) toast.findViewById(R.id.toastEmoteText)).getText().toString());
		ConfigDispatcher saved = new ConfigDispatcher(act, act);
		assertEquals(1, saved.config.timeSmiles.size());
		assertFalse(saved.config.forceLastQuestion);
		// Answering switches the alarm on again, so the off button shows.
		assertTrue(saved.config.showLastQuestion);
		assertEquals(View.VISIBLE, visibility(act, R.id.mainView));
		assertEquals(View.VISIBLE, visibility(act, R.id.powerOffButton));

		// Deleting the saved answers and starting again makes the no start from an empty config
		// too, giving 5.
		act.deleteFile("settings.cfg");
		act = start();
		click(act, R.id.questionNoButton);
		toast = ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.emote5, resIdOf(toast.findViewById(R.id.toastEmoteImage)));
		assertEquals(R.drawable.down_arrow, resIdOf(toast.findViewById(R.id.toastEmoteImageArrow)));
		assertEquals(act.getString(R.string.bad_answer),
				((TextView) toast.findViewById(R.id.toastEmoteText)).getText().toString());
	}
}
