/*
 * Runs a single-screen app whose panels (main, question, time picker, stats, sounds, basket) are
 * sibling views swapped by switchView, with every click going through one listener.
 * ConfigDispatcher holds the persisted state and is shared with the License, Stats and Sounds
 * helpers built in onCreate. Switching on saves the alarm flag and starts a check on the main
 * thread that reposts itself. When the config reports the question due, the check plays the chosen
 * beep, shows the question and stops. Answering records the result, shows a toast built from the
 * smile the config computed and switches on again, which restarts the check.
 */
package com.fenlatra.lost.weight.free;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenlatra.lost.weight.free.util.MediaPlayerUtils;

public class MainActivity extends Activity {
	// placeholder public key; supply the application's own licence key
	private static final String BASE64_PUBLIC_KEY = "";

	/**
	 * Poll interval in seconds; multiplied by 1000 it gives the 30000 ms passed to postDelayed.
	 */
	private final int SECONDS = 30;

	/**
	 * License, Stats and Sounds all get this same instance, so an answer written here shows in the
	 * stats the next time they are prepared.
	 */
	ConfigDispatcher cfg;
	License license;
	Stats stats;
	Sounds sounds;
	Basket basket;
	WirelessActivator wirelessActivator;

	// Views
	View mainView;
	View questionView;
	View timePickerView;
	View statsView;
	View soundsView;
	View basketView;
	View powerOnButton;
	View powerOffButton;
	TimePicker timePicker;

	// Handlers & Runnables
	/**
	 * Checks every 30 seconds while switched on; once the question is due it plays the chosen
	 * beep, shows the question and stops until the answer starts the next round.
	 */
	Handler alarmHandler = new Handler();
	Runnable alarmRunnable = new Runnable() {
		@Override
		public void run() {
			if (cfg.showLastQuestion()) {
				// Saving the force flag keeps the question due, so showLastQuestion stays true
				// until answer clears it, even for a config read afresh from the file.
				cfg.forceLastQuestion(true);
				MediaPlayerUtils.play(MainActivity.this, getResources());
				switchView(mainView, questionView);
			} else {
				// This is the only place the check reposts itself, so once the question shows, no
				// further check runs until powerOn schedules one.
				alarmHandler.postDelayed(alarmRunnable, SECONDS * 1000);
			}
		}
	};

	// Listeners
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.powerOnButton:
				powerOn();
				break;
			case R.id.powerOffButton:
				// Cancel the pending check before saving the flag off; with the flag off,
				// showLastQuestion no longer returns true, even for a forced question.
				alarmHandler.removeCallbacks(alarmRunnable);
				cfg.saveAlarmInfo(false);
				powerOffButton.setVisibility(View.GONE);
				powerOnButton.setVisibility(View.VISIBLE);
				break;
			case R.id.questionYesButton:
				answer(true);
				break;
			case R.id.questionNoButton:
				answer(false);
				break;
			case R.id.statsMenuButton:
				// Refresh the stats from the config before the panel becomes visible.
				stats.prepareStatsView();
				switchView(mainView, statsView);
				break;
			case R.id.statsBackButton:
				switchView(statsView, mainView);
				break;
			case R.id.soundMenuButton:
				switchView(mainView, soundsView);
				break;
			case R.id.soundOkButton:
				switchView(soundsView, mainView);
				break;
			case R.id.basketButton:
				switchView(mainView, basketView);
				break;
			case R.id.basketBackButton:
				switchView(basketView, mainView);
				break;
			case R.id.timePickerMenuButton:
				// The delay is kept in minutes and shown as hours and minutes: 90 gives hour 1,
				// minute 30.
				timePicker.setHour(cfg.getMinutsDelay() / 60);
				timePicker.setMinute(cfg.getMinutsDelay() % 60);
				switchView(mainView, timePickerView);
				break;
			case R.id.timePickerOkButton:
				// The reverse sum, so 1 h 30 min is stored as 90; cancel below leaves the stored
				// delay untouched.
				cfg.setMinutsDelay(timePicker.getHour() * 60 + timePicker.getMinute());
				switchView(timePickerView, mainView);
				break;
			case R.id.timePickerCancelButton:
				switchView(timePickerView, mainView);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		cfg = new ConfigDispatcher(this, this);
		license = new License(this, cfg);
		stats = new Stats(this, cfg);
		sounds = new Sounds(this, getResources(), findViewById(R.id.soundsView), cfg);
		basket = new Basket(this);
		// Free edition: the free set first, and this app's own pair hidden
		basket.setPaidContentAsDefault(false);
		basket.hideButton(4);
		basket.hideSecondButton(5);
		wirelessActivator = new WirelessActivator(
				(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));

		mainView = findViewById(R.id.mainView);
		questionView = findViewById(R.id.questionView);
		timePickerView = findViewById(R.id.timePickerView);
		statsView = findViewById(R.id.statsView);
		soundsView = findViewById(R.id.soundsView);
		basketView = findViewById(R.id.basketView);
		powerOnButton = findViewById(R.id.powerOnButton);
		powerOffButton = findViewById(R.id.powerOffButton);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);

		// Every id here shares clickListener; a new button needs both an entry here and a case in
		// the switch.
		int[] buttons = { R.id.powerOnButton, R.id.powerOffButton, R.id.questionYesButton,
				R.id.questionNoButton, R.id.statsMenuButton, R.id.statsBackButton,
				R.id.soundMenuButton, R.id.soundOkButton, R.id.basketButton, R.id.basketBackButton,
				R.id.timePickerMenuButton, R.id.timePickerOkButton, R.id.timePickerCancelButton };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(clickListener);
		}

		// Prepared before it is executed, and run only after all views and listeners are bound,
		// since a refused check leaves the licence panel showing in place of the main one.
		license.prepareForExecution(BASE64_PUBLIC_KEY);
		license.executeLicense();
	}

	/**
	 * Switches on: the question falls due after the set delay and the check starts.
	 */
	public void powerOn() {
		cfg.saveAlarmInfo(true);
		powerOnButton.setVisibility(View.GONE);
		powerOffButton.setVisibility(View.VISIBLE);
		// Removing first leaves at most one pending check, so pressing on twice, or answering
		// while on, does not double the polling.
		alarmHandler.removeCallbacks(alarmRunnable);
		alarmHandler.postDelayed(alarmRunnable, SECONDS * 1000);
	}

	private void answer(boolean positive) {
		// writeAnswer sets lastSmile and lastArrowPositive, which the toast below reads: a first
		// yes on an empty config gives smile 8 and an up arrow, a first no gives 5 and a down
		// arrow. Clearing the force flag ends the due question.
		cfg.writeAnswer(positive);
		cfg.forceLastQuestion(false);

		View toastView = getLayoutInflater().inflate(R.layout.emote_toast, null);
		((ImageView) toastView.findViewById(R.id.toastEmoteImage)).setImageResource(
				cfg.getDrawableId("emote" + String.valueOf(cfg.lastSmile)));
		((ImageView) toastView.findViewById(R.id.toastEmoteImageArrow)).setImageResource(
				cfg.lastArrowPositive ? R.drawable.up_arrow : R.drawable.down_arrow);
		((TextView) toastView.findViewById(R.id.toastEmoteText)).setText(
				cfg.lastArrowPositive ? R.string.good_answer : R.string.bad_answer);
		Toast toast = new Toast(this);
		toast.setView(toastView);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

		switchView(questionView, mainView);
		// powerOn saves the alarm on again and schedules a fresh check once the question panel is
		// hidden.
		powerOn();
	}

	/**
	 * Hides one panel and shows the other without checking which was visible, so callers must pass
	 * the panel currently shown.
	 */
	private void switchView(View hide, View show) {
		hide.setVisibility(View.GONE);
		show.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wirelessActivator.onResume();
	}

	@Override
	protected void onPause() {
		// Forwarded before super here, the mirror of onResume, which forwards after super.
		wirelessActivator.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drop the pending check so it cannot fire after the activity is gone, then release the
		// helpers.
		alarmHandler.removeCallbacks(alarmRunnable);
		wirelessActivator.onDestroy();
		license.onDestroy();
		super.onDestroy();
	}
}
