package com.melravik;

import android.hardware.Camera;

/**
 * Shutter callback passed to takePicture. onShutter does nothing.
 */
class ShutterSoundCallback implements Camera.ShutterCallback {
	final LightMeter	feedler;
	
	ShutterSoundCallback(LightMeter feedler){
		
		this.feedler = feedler;
	}

	@Override
	public void onShutter() {
		
		
	}

}
