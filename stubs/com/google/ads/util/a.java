// Stand-in for the ads SDK's assertion helper.
package com.google.ads.util;

public class a {
	public static void b(Object object) {
		if (object == null)
			throw new IllegalArgumentException("Argument must not be null");
	}
}
