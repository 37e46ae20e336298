/*
 * Camera preview surface that opens the camera when its surface is created, configures it and
 * starts the preview once the surface size is known, and releases it when the surface is
 * destroyed. The public camera field is shared by these callbacks, and null in it makes the later
 * steps do nothing. Settings are applied one at a time; after a rejected setting the parameters
 * are read back from the camera, so one failure does not block the rest. Zoom support, maximum
 * zoom and the original flash mode are exposed in fields for callers.
 */
package com.melravik;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private boolean debugLog = false;
	public Camera camera;
	private final SurfaceHolder surfaceHolder;
	public int zoom;
	public int maxZoom;
	public boolean zoomSupported;
	public String flashMode;
	int cameraIndex;
	Context context;

	public CameraPreview(Context context) {
		super(context);
		this.context = context;

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		// Deprecated setting, but required on Android versions prior to 3.0
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	/**
	 * Opens the first back-facing camera that opens without error and records its index in
	 * cameraIndex; a camera whose open throws is skipped and the loop goes on. On a Galaxy Nexus,
	 * camera 0 is opened once a back-facing camera is found, whatever its index.
	 */
	Camera openCamera() {
		CameraInfo info = new CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				try {
					if (Build.MODEL.contentEquals("Galaxy Nexus")) // Galaxy Nexus
																	// always
																	// uses
																	// camera 0
					{
						cameraIndex = 0;
						return Camera.open(0);
					}
					cameraIndex = i;
					Log.d("dq", "camera index=" + cameraIndex);
					return Camera.open(i);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		// With no back camera opened, camera 0 is tried and cameraIndex stays unchanged. If that
		// fails too, null is returned.
		try {
			return Camera.open(0);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Hook with an empty body, called only on the pre-GINGERBREAD_MR1 path of surfaceCreated.
	 */
	void onCameraOpened(Camera camera) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Now that the size is known, set up the camera parameters and begin
		// the preview. With no camera opened in surfaceCreated there is nothing to set up.
		if (camera == null)
			return;
		Camera.Parameters parameters = camera.getParameters();
		List<Size> sizes = parameters.getSupportedPreviewSizes();

		if (sizes != null) {
			// Uses the last entry of the supported list: with three sizes, sizes.get(2) is chosen.
			parameters.setPreviewSize(sizes.get((sizes.size() - 1)).width, sizes.get((sizes.size() - 1)).height);
			if (debugLog)
				Log.d("dq", "previewSizeW: " + sizes.get((sizes.size() - 1)).width + " previewSizeH: " + sizes.get((sizes.size() - 1)).height);
		}
		try {
			camera.setParameters(parameters);
		} catch (Exception e) {
			if (camera != null) {
				// If the chosen size is rejected, 640x480 is tried instead; a second failure is
				// only printed, and the first exception is printed after it.
				parameters.setPreviewSize(640, 480);
				try {
					camera.setParameters(parameters);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			e.printStackTrace();
		}

		// Runs after the preview size is set and before startPreview, so the preview starts with
		// the new settings.
		applyCameraSettings();

		if (camera != null) {
			try {
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created -> open camera and assign to SurfaceView
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {

			camera = openCamera();
			if (camera == null) {
				try {
					Log.d("dq", "camera=null getting camera.open()");
					camera = Camera.open();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
			try {
				camera.setDisplayOrientation(90);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d("dq", "android<10 doing camera.open()");
			// On older versions the default camera is opened directly and cameraIndex is set to 0.
			camera = Camera.open();
			cameraIndex = 0;
			onCameraOpened(camera);
		}
		if (camera == null)
			return;
		try {

			// If the surface cannot be bound, the camera is released and set to null, so
			// surfaceChanged later returns early.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			camera.release();
			camera = null;
			Toast.makeText(context, "Camera problem", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		try {
			// Removing the callback stops this view from getting further events from this holder.
			holder.removeCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyCameraSettings() {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			params.setPictureFormat(ImageFormat.JPEG);

			// Use the monochrome color effect where supported
			if (params.getColorEffect() != null) {
				// A non-null current effect is taken to mean effects are supported, so monochrome
				// is requested only then.
				params.setColorEffect(Camera.Parameters.EFFECT_MONO);
			}
			try {
				camera.setParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
				params = camera.getParameters();
			}

			if (params.getWhiteBalance() != null) {
				try {
					params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
					camera.setParameters(params);
				} catch (Exception e) {
					params = camera.getParameters();
					e.printStackTrace();
				}
			}

			if (params.getSceneMode() != null) {
				try {
					params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
					camera.setParameters(params);
				} catch (Exception e) {
					params = camera.getParameters();
					e.printStackTrace();
				}
			}

			// Stores the flash mode the camera reported before it is switched off.
			flashMode = params.getFlashMode();
			if (flashMode != null) {
				try {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				} catch (Exception e) {
					params = camera.getParameters();
					e.printStackTrace();
				}
			}

			params = camera.getParameters();
			if (params.isZoomSupported()) {
				zoomSupported = true;
				maxZoom = params.getMaxZoom();
				// Applies the stored zoom, 0 unless a caller set it; maxZoom lets callers keep
				// zoom within range.
				params.setZoom(zoom);

				try {
					camera.setParameters(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				zoomSupported = false;
			}
			params = camera.getParameters();
			List<int[]> l = params.getSupportedPreviewFpsRange();

			if (l.size() > 0) {
				if (debugLog == true)
					Log.d("dq", "min fps: " + l.get(0)[0] + " max fps: " + l.get(0)[1]);
				// Uses the first supported frame-rate range: with {7000, 30000} first, the preview
				// runs between those bounds.
				params.setPreviewFpsRange(l.get(0)[0], l.get(0)[1]);
				camera.setParameters(params);
			}
		}
	}
}
