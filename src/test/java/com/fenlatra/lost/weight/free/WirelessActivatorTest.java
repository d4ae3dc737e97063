/*
 * Checks that WirelessActivator switches wifi on while in use if it was off at the start and off
 * again on destroy, and leaves it untouched if it was already on.
 */
package com.fenlatra.lost.weight.free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WirelessActivatorTest {

	private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.WIFI_SERVICE);

	@Test
	public void wifiOffAtStartIsKeptOnThenSwitchedOff() throws InterruptedException {
		wifi.setWifiEnabled(false);
		WirelessActivator activator = new WirelessActivator(wifi);
		activator.onResume();
		// the timer's first check runs at once on its own thread
		for (int i = 0; i < 100 && !wifi.isWifiEnabled(); i++) {
			Thread.sleep(20);
		}
		activator.onPause();
		assertTrue(wifi.isWifiEnabled());
		activator.onDestroy();
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void wifiOnAtStartIsLeftOn() {
		// Nothing switches wifi off first, so it starts in the wifi shadow's default enabled
		// state.
		WirelessActivator activator = new WirelessActivator(wifi);
		activator.onDestroy();
		assertTrue(wifi.isWifiEnabled());
	}
}
