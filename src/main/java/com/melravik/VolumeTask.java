/*
 * Timer task that posts a VolumeSetter to the handler, so the volume change runs on the handler's
 * thread, not the timer's.
 */
package com.melravik;

import android.os.Handler;

import java.util.TimerTask;

class VolumeTask extends TimerTask {
	final LightMeter meter;
	private final Handler handler;

	VolumeTask(LightMeter meter, Handler handler) {
		this.meter = meter;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Post the volume update to our Handler
		handler.post(new VolumeSetter(this));
	}
}
