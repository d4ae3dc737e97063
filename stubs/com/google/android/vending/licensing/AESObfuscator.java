// Stand-in for the store's licence library: the obfuscator License hands to the policy. Nothing is
// stored through it here, so it keeps nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {
	/**
	 * Ignores all three arguments, unlike the library's, which builds its key from them.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
