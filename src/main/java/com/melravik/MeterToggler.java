/*
 * Switches the meter to the light sensor when sensorMode is true, otherwise to the camera.
 */
package com.melravik;

class MeterToggler implements Runnable {
	final LightMeter meter;

	MeterToggler(LightMeter meter) {
		this.meter = meter;
	}

	@Override
	public void run() {
		if (meter.sensorMode == true)
			meter.switchToSensor();
		else
			meter.switchToCamera();
	}
}
