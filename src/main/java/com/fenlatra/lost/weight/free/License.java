package com.fenlatra.lost.weight.free;

import android.content.res.Resources;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class License {
	// placeholder salt; supply the application's own random bytes
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private MainActivity activity;
	public boolean isEnabled;
	public String base64PublicKey;
	private ConfigDispatcher cfg;

	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private Handler mHandler;
	private TextView mStatusText;
	private Button mCheckLicenseButton;
	private boolean licenseViewVisible;
	private View licenseView;
	private View mainView;
	private View questionView;

	// for access to Strings
	private Resources resources;
	LayoutInflater inflater;

	/**
	 * The activity's layout must already be set, because the view lookups below would otherwise
	 * return null and the cast and listener calls would fail. Each press of the button starts a
	 * new check.
	 */
	public License(MainActivity act, ConfigDispatcher cfg) {

		this.licenseViewVisible = false;
		this.mHandler = new Handler();

		this.activity = act;
		this.isEnabled = false;
		this.cfg = cfg;

		this.resources = activity.getResources();
		this.mainView = activity.findViewById(R.id.mainView);
		this.licenseView = activity.findViewById(R.id.licenseView);
		this.questionView = activity.findViewById(R.id.questionView);

		mStatusText = (TextView) licenseView.findViewById(R.id.licenseTextView);
		mCheckLicenseButton = (Button) licenseView
				.findViewById(R.id.licenseButton);
		mCheckLicenseButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				executeLicense();
			}
		});

	}

	/**
	 * Until this runs, isEnabled stays false, so executeLicense returns at once, even when called
	 * from the button.
	 */
	public void prepareForExecution(String base64PublicAppLicenseKey) {
		isEnabled = true;
		this.base64PublicKey = base64PublicAppLicenseKey;

	}

	/**
	 * Each call replaces mChecker and the callback. The button stays disabled while a check runs
	 * so a second press cannot overlap it, and only a failure message turns it back on.
	 */
	public void executeLicense() {
		if (isEnabled) {
			mHandler.post(showLicenseViewRunnable);
			String deviceId = Settings.Secure.getString(
					activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			mLicenseCheckerCallback = new MyLicenseCheckerCallback();

			mChecker = new LicenseChecker(activity, new ServerManagedPolicy(
					activity, new AESObfuscator(SALT, activity.getPackageName(),
							deviceId)), base64PublicKey);
			mCheckLicenseButton.setEnabled(false);
			activity.setProgressBarIndeterminateVisibility(true);
			mStatusText.setText(R.string.checking_license);
			mChecker.checkAccess(mLicenseCheckerCallback);
		}

	}

	public boolean isVisible() {
		return licenseViewVisible;
	}

	/**
	 * Only the checker from the most recent executeLicense call is released, since each call
	 * overwrites mChecker.
	 */
	public void onDestroy() {
		if (mChecker != null) {
			mChecker.onDestroy();
		}
		activity = null;
		resources = null;
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow(int reason) {
			if (activity.isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Should allow user access.
			mHandler.post(showMainViewRunnable);

		}

		public void dontAllow(int reason) {
			if (activity.isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			displayResult(resources.getString(R.string.invalid_license));
		}

		/**
		 * For example, errorCode 4 shows the application_error text formatted with 4, followed by
		 * " 1". Code 6 adds " 4", and any code not listed adds " 0". Codes 1, 2, 3 and 5 return
		 * before formatting and open the main view instead.
		 */
		public void applicationError(int errorCode) {
			if (activity.isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Most library errors let the user through; the others show
			// the error code followed by a detail number.
			int errorDetail = 0;
			switch (errorCode) {
			case 1:
				mHandler.post(showMainViewRunnable);
				return;
			case 2:
				mHandler.post(showMainViewRunnable);
				return;
			case 3:
				mHandler.post(showMainViewRunnable);
				return;
			case 4:
				errorDetail = 1;
				break;
			case 5:
				mHandler.post(showMainViewRunnable);
				return;
			case 6:
				errorDetail = 4;
				break;
			default:
				break;
			}
			String result = String.format(
					resources.getString(R.string.application_error), errorCode);
			displayResult(result + " " + errorDetail);

		}
	}

	/**
	 * The update is posted to mHandler so that it runs on the handler's thread. It ends the check
	 * by stopping the progress spinner and re-enabling the button for a retry.
	 */
	private void displayResult(final String result) {
		mHandler.post(new Runnable() {
			public void run() {
				mStatusText.setText(result);
				activity.setProgressBarIndeterminateVisibility(false);
				mCheckLicenseButton.setEnabled(true);
			}
		});
	}

	private void displayDialog(final boolean showRetry) {
		mHandler.post(new Runnable() {
			public void run() {
				activity.setProgressBarIndeterminateVisibility(false);
				mStatusText.setText(resources
						.getString(R.string.invalid_license));
				mCheckLicenseButton.setEnabled(true);

			}
		});
	}

	/**
	 * cfg.showLastQuestion() picks the next screen, either the question view or the main view
	 * followed by activity.powerOn(). In both cases the license view is hidden and isVisible()
	 * turns false.
	 */
	private Runnable showMainViewRunnable = new Runnable() {
		@Override
		public void run() {
			licenseViewVisible = false;
			activity.setProgressBarIndeterminateVisibility(false);
			if (cfg.showLastQuestion()) {
				questionView.setVisibility(View.VISIBLE);
				licenseView.setVisibility(View.GONE);
			} else {
				mainView.setVisibility(View.VISIBLE);
				licenseView.setVisibility(View.GONE);

				activity.powerOn();
			}
		}

	};

	/**
	 * The license view is shown before the result arrives. The question view's visibility is left
	 * unchanged.
	 */
	private Runnable showLicenseViewRunnable = new Runnable() {
		@Override
		public void run() {
			licenseViewVisible = true;
			mainView.setVisibility(View.GONE);
			licenseView.setVisibility(View.VISIBLE);
		}
	};

}
