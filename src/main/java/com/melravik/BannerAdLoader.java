/*
 * Builds a banner ad view sized for the screen, starts loading an ad into it and adds it on top of
 * the meter's main layout. Screens of at least normal layout size get a smart banner, which fits
 * the screen width; smaller screens get the fixed standard banner size. The view reuses the
 * meter's image layout parameters.
 */
package com.melravik;

import android.content.res.Configuration;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

class BannerAdLoader implements Runnable {

	final MainLayoutListener listener;

	BannerAdLoader(MainLayoutListener mainLayoutListener) {
		listener = mainLayoutListener;
	}

	@Override
	public void run() {
		if (LM.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_NORMAL))
			listener.meter.adView = new AdView(listener.meter.activity, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID"); // AD_UNIT_ID
		else
			listener.meter.adView = new AdView(listener.meter.activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID"); // AD_UNIT_ID
		// Forces software rendering for the ad view only, leaving the rest of the layout's layer
		// type as it is.
		listener.meter.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Initiate a generic request to load it with an ad
		listener.meter.adView.loadAd(new AdRequest());

		listener.meter.adView.setLayoutParams(listener.meter.imageLayoutParams);

		listener.meter.mainLayout.addView(listener.meter.adView);
		// Raises the ad view above the layout's other children so they do not cover the banner.
		listener.meter.adView.bringToFront();
	}
}
