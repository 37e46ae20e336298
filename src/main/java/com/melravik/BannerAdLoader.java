package com.melravik;

import android.content.res.Configuration;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

class BannerAdLoader implements Runnable {

	final MainLayoutListener holder;

	BannerAdLoader(MainLayoutListener mainLayoutListener) {
		holder = mainLayoutListener;
	}

	@Override
	public void run() {
		// Normal or larger screens get a smart banner, which fits the screen width; smaller
		// screens use the fixed standard banner size.
		if (LM.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_NORMAL))
			holder.meter.adView = new AdView(holder.meter.activity, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID"); // AD_UNIT_ID
		else
			holder.meter.adView = new AdView(holder.meter.activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID"); // AD_UNIT_ID
		holder.meter.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Initiate a generic request to load it with an ad
		holder.meter.adView.loadAd(new AdRequest());

		// Layout params are set before addView so the ad is added with them; bringToFront then
		// keeps it above views added earlier.
		holder.meter.adView.setLayoutParams(holder.meter.imageLayoutParams);

		holder.meter.mainLayout.addView(holder.meter.adView);
		holder.meter.adView.bringToFront();
	}
}
