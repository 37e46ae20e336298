// Stand-in for the ads SDK's logger: writes through android.util.Log under the tag "Ads".
package com.google.ads.util;

import android.util.Log;

public class b {
	public static void a(String message) {
		Log.d("Ads", message);
	}

	public static void b(String message, Throwable error) {
		Log.e("Ads", message, error);
	}
}
