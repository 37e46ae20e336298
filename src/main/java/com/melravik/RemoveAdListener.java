/*
 * Sends the user to the meter app's own store page when the dialog button is pressed, building an
 * ACTION_VIEW market intent and starting it through the held LightMeter activity.
 */
package com.melravik;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RemoveAdListener implements DialogInterface.OnClickListener {
	final LightMeter meter;

	RemoveAdListener(LightMeter meter) {
		this.meter = meter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens this app's store listing; removing the ads is bought there.
		meter.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + meter.getPackageName())));
	}
}
