// Stand-in for the ads SDK's AdView: a plain view that keeps the request it is given. It loads and
// shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public final AdSize adSize;
	public AdRequest request;

	/**
	 * The adUnitId argument is ignored here, whereas the SDK's view uses it to request ads.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
