/*
 * Records whether WiFi was off when constructed and, between resume and pause, switches it back on
 * every 30 seconds. Each onResume starts a new Timer that only the next onPause cancels, so the
 * two calls must alternate.
 */
package com.fenlatra.lost.weight.free;

import android.net.wifi.WifiManager;

import java.util.Timer;
import java.util.TimerTask;

// WirelessActivator: keeps WiFi switched on while active, and turns it
// off on destroy if it was off at start
public class WirelessActivator {
	
	WifiManager wifi;
	
	public WirelessActivator(WifiManager wifi_) {
	    wifi = wifi_;
		int wifiState = wifi.getWifiState(); 
	    // Any state other than enabled or enabling, including disabling and unknown, counts as
	    // off. This assignment wins over the field initializer below, because field initializers
	    // run before the constructor body.
	    disableWifiAtExit = (
            (wifiState == WifiManager.WIFI_STATE_ENABLED) ||
            (wifiState == WifiManager.WIFI_STATE_ENABLING))
            ? false
            : true;
	}    
    private final int SECONDS = 30;
        
    public Timer timer;
	public boolean isEnabled = true;
	private boolean disableWifiAtExit = false;	
	
	public void onDestroy() {	    
		if (disableWifiAtExit) 
		    wifi.setWifiEnabled(false);
	}
	
	public void onPause() {
	    if (!isEnabled) { return; }
	    // A pause before any resume finds timer null, and the NullPointerException is swallowed
	    // here.
	    try { timer.cancel(); } catch (Exception e) { }
	}
		
	public void onResume() {
	    if (!isEnabled) { return; }
		try {
			timer = new Timer(false);
			// The first check runs at once, then every SECONDS * 1000 = 30000 ms on the Timer's
			// own non-daemon thread.
			timer.schedule(new TimerTask() {
	        	@Override
	            public void run() { 	        	    
	        	    try {
	        	        int wifiState = wifi.getWifiState();

	                    if ((wifiState != WifiManager.WIFI_STATE_ENABLED) &&
	                        (wifiState != WifiManager.WIFI_STATE_ENABLING)) {
	                        wifi.setWifiEnabled(true);
	                    }

	        	    } catch (Exception e) { }
	            }
	        }, 0, SECONDS * 1000);

		} catch (Exception e) { }
	}
}
