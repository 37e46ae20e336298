/*
 * Sets the music stream to the meter's musicVolume; the flags argument of 0 means no volume UI or
 * sound is shown.
 */
package com.melravik;

import android.content.Context;
import android.media.AudioManager;

class VolumeSetter implements Runnable {
	final VolumeTask task;

	VolumeSetter(VolumeTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		AudioManager mgr = (AudioManager) task.meter.getSystemService(Context.AUDIO_SERVICE);
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, task.meter.musicVolume, 0);
	}
}
