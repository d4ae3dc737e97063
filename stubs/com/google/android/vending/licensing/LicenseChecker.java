// Stand-in for the store's licence library (com.google.android.vending.licensing), which no
// registry serves. It stands in for the store's licence service and always refuses: every check
// ends in dontAllow. Only the members that License calls are here.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	// reason handed to dontAllow: the service found no licence for this app
	private static final int NOT_LICENSED = 0;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		// Answers at once and always refuses, unlike the library, which asks the store's service.
		callback.dontAllow(NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
