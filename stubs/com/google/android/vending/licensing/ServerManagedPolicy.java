// Stand-in for the store's licence library: the policy License hands to LicenseChecker. The
// stand-in checker refuses whatever the policy, so it keeps nothing.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
