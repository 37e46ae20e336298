// Stand-in for the ads SDK's AdSize: the two banner sizes the app picks between.
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
	public static final AdSize BANNER = new AdSize();
}
