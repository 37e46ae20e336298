/*
 * Handles the JPEG from a capture: passes it to processImage, then re-enables shooting and
 * restarts the preview, which the camera stops after a picture. On one device model the first
 * result is dropped and RetryCaptureTask takes a second picture 200 ms later, which is processed.
 */
package com.melravik;

import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

class PictureSaveCallback implements Camera.PictureCallback {
	final LightMeter	meter;

	PictureSaveCallback(LightMeter meter){
		this.meter = meter;
	
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

	if(Build.MODEL.contentEquals("Nexus 4")){
		if(meter.pendingRetry) {
			meter.pendingRetry = false;
			meter.processImage(data);
		}
		else{
		meter.buttonLitView.postDelayed(new RetryCaptureTask(this), 200);
		}	 	
	} else {
		meter.processImage(data);


	}
		meter.buttonLitView.setImageResource(R.drawable.button_lit2);

		meter.readyToShoot = true;

		try {
			if (meter.preview.camera != null) {
				meter.preview.camera.startPreview();
			} else {
				Log.d("dq", "camera is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
