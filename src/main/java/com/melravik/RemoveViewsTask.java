package com.melravik;

class RemoveViewsTask implements Runnable {
	final LightMeter	feedler;

	RemoveViewsTask(LightMeter feedler) {
		this.feedler = feedler;
	}

	@Override
	public void run() {
		// Clears the camera probe preview that onCreate added 50 ms earlier.
		feedler.cameraFrame.removeAllViews();
	}

}
