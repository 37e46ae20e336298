/*
 * Takes another picture and flags it as the retry, so PictureSaveCallback processes it.
 */
package com.melravik;

class RetryCaptureTask implements Runnable {
	final PictureSaveCallback saver;
	
	RetryCaptureTask(PictureSaveCallback saver){
		this.saver = saver;
	}

	@Override
	public void run() {
		saver.meter.takePicture();
		saver.meter.pendingRetry = true;
	}
	

}
