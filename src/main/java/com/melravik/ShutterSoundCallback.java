/*
 * Shutter callback passed to takePicture; its handler does nothing and only the meter reference is
 * stored.
 */
package com.melravik;

import android.hardware.Camera;

class ShutterSoundCallback implements Camera.ShutterCallback {
	final LightMeter	meter;
	
	ShutterSoundCallback(LightMeter meter){
		
		this.meter = meter;
	}

	@Override
	public void onShutter() {
		
		
	}

}
