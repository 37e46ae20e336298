package com.melravik;

import android.hardware.Camera;

/**
 * Picture callback that discards the image data.
 */
class EmptyPictureCallback implements Camera.PictureCallback {

	final LightMeter	feedler;

	EmptyPictureCallback(LightMeter feedler) {

		this.feedler = feedler;
	}

	@Override
	public void onPictureTaken(byte[] arg0, Camera arg1) {

	}

}
