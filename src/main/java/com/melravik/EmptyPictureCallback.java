/*
 * Picture callback whose handler ignores the captured data; it only stores the meter reference.
 */
package com.melravik;

import android.hardware.Camera;

class EmptyPictureCallback implements Camera.PictureCallback {

	final LightMeter	meter;

	EmptyPictureCallback(LightMeter meter) {

		this.meter = meter;
	}

	@Override
	public void onPictureTaken(byte[] arg0, Camera arg1) {

	}

}
