/*
 * Empties the camera frame; onCreate posts it to remove the probe preview.
 */
package com.melravik;

class RemoveViewsTask implements Runnable {
	final LightMeter	meter;

	RemoveViewsTask(LightMeter meter) {
		this.meter = meter;
	}

	@Override
	public void run() {
		meter.cameraFrame.removeAllViews();
	}

}
