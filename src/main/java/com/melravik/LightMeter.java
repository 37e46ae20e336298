/*
 * Runs the light-meter screen: it reads brightness either as lux from the ambient light sensor or
 * from the exposure settings the camera writes into a photo's EXIF data, turns that into an
 * exposure value, and rotates a needle and an ISO dial to show it. onCreate builds the views
 * hidden and hands layout to MainLayoutListener, which positions them once and calls
 * showMainViews; onResume reloads preferences and onPause saves the ISO step and releases the
 * sensor and preview. Touches drive mode switching, a hold-and-release measurement, the ISO dial
 * drag and a zoom slider. In camera mode takePicture and PictureSaveCallback alternate through
 * readyToShoot, and processImage feeds the result back into updateIsoView and updateNeedle.
 */
package com.melravik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;

public class LightMeter extends Activity implements SensorEventListener, View.OnTouchListener, Animation.AnimationListener {
	/**
	 * Divisor applied to lux before taking log2 in luxToEv, so 2.5 lux maps to EV 0 and each
	 * doubling of lux adds one EV.
	 */
	private static final double SENSITIVITY_ALPHA = 2.5;
	/**
	 * True from the start of onCreate until showMainViews finishes revealing the laid-out views.
	 */
	boolean								initializing;
	boolean								helpVisible;
	boolean								debug				= false;
	boolean								debugLogging		= false;
	/**
	 * Selects the light source: true reads lux from the light sensor, false takes a photo and
	 * reads its EXIF exposure; releasing the type button toggles it.
	 */
	boolean								sensorMode;
	boolean 							sound;
	boolean								invert;
	boolean								vibrate;
	boolean								isoSpinnerMode;

	// Sensors
	private SensorManager				sensorManager;
	private Sensor						lightSensor;
	/**
	 * While true, sensor events only record lux and the shown EV stays put; the lit button toggles
	 * it and computes EV from the held lux when the hold ends.
	 */
	boolean								measuring;
	/**
	 * Calibration offsets in EV subtracted after conversion: incidentCal on the sensor path in
	 * luxToEv, reflectedCal on the EXIF path in processImage.
	 */
	private float						incidentCal;
	private float						reflectedCal;
	/**
	 * The light sensor's maximum reading, or 0 without a sensor; luxToEv warns when a reading
	 * equals it.
	 */
	float								maxRange;
	/**
	 * Current exposure value driving the needle; both conversion paths round it to thirds of a
	 * stop.
	 */
	float								ev;
	float								previousEv;
	float								lux;
	float								aperture;
	/**
	 * ISO read from the last photo's EXIF; processImage treats 0 as 100.
	 */
	int									isoSpeed;
	float minReference;

	// UI

	CameraPreview						preview;
	private int							zoom;
	private Toast						toast;
	ImageView							buttonLitView;
	ImageView							isoView;
	ImageView							speedView;
	ImageView							incidentView;
	ImageView							spotButtonView;
	ImageView							helpView;
	ImageView 							proView;
	ImageView							typeButtonView;
	RelativeLayout						mainLayout;
	ImageView							baseView;
	ImageView							discView;
	Activity							activity;
	/**
	 * ISO dial step, 1 to 19 when set by dragging and 16 by default; it sets the dial rotation
	 * (step × 10.2 + 197 degrees), offsets the needle by a third of an EV per step, and is saved
	 * as "iso" in onPause.
	 */
	int									isoValue;
	float								touchDownY;
	float								touchStartRotation;
	RelativeLayout.LayoutParams			imageLayoutParams;
	FrameLayout							cameraFrame;
	float								baseWidth;
	float								baseHeight;
	DecimalFormat						decimalFormat;
	/**
	 * Last step applied to the dial, so updateIsoView only rotates it when the step changes.
	 */
	int									lastIso;
	/**
	 * Last rotation sent to the needle, so updateNeedle can skip repeats.
	 */
	float								needleAngle;
	private boolean						cameraAvailable;
	AdView adView;
	/**
	 * Set by RetryCaptureTask so the next PictureSaveCallback on the retrying model processes the
	 * image instead of shooting again.
	 */
	boolean								pendingRetry;
	Spinner								isoSpinner;
	int									textSize;
	String								apertureText;
	String								speedText;
	String								isoText;
	Point								screenSize;
	float								baseTop;
	float								baseX;
	int									systemVolume;
	int									musicVolume;
	/**
	 * Gate for takePicture: set by switchToCamera and after each returned picture, cleared once a
	 * capture starts, so only one capture is in flight.
	 */
	boolean readyToShoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		initializing = true;
		activity = LightMeter.this;

		super.onCreate(savedInstanceState);
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Stream volumes as the activity is created; takePicture may set the music stream to 0
		// when sound is off.
		systemVolume = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
		musicVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// -1 differs from every dial step, so the first updateIsoView on a measured dial rotates
		// it; needleAngle starts at -1 as the last angle sent.
		lastIso = -1;
		needleAngle = -1f;
		// At most two decimals with no trailing zeros, e.g. 2.456 prints as "2.46" and 2.5 as
		// "2.5".
		decimalFormat = new DecimalFormat("#.##");

		// Text size from the screen size class: 24 for large and above, 14 for normal, 12 for
		// smaller screens.
		if (LM.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE))
			textSize = 24;
		else if (LM.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_NORMAL))
			textSize = 14;
		else
			textSize = 12;
		readyToShoot = false;
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without a light sensor, leaving maxRange at 0,
		// which turns off the maximum-range warning in luxToEv because that check also requires
		// non-zero lux.
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (lightSensor != null)
			maxRange = lightSensor.getMaximumRange();
		else
			maxRange = 0;

		setContentView(R.layout.activity_main);
		baseView = findViewById(R.id.baseIM);
		baseView.setOnTouchListener(this);
		imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainLayout = findViewById(R.id.mainLayout);

		buttonLitView = findViewById(R.id.buttonLit);
		cameraFrame = findViewById(R.id.camFrame);
		isoView = findViewById(R.id.isoIM);
		speedView = findViewById(R.id.speedIM);
		incidentView = findViewById(R.id.incident);
		discView = findViewById(R.id.lightmeterDiscIM);
		typeButtonView = findViewById(R.id.typeB);
		spotButtonView = findViewById(R.id.spotB);
		proView = findViewById(R.id.pro);
		helpView = findViewById(R.id.helpView);

		speedView.setAdjustViewBounds(true);

		
		// These stay hidden until MainLayoutListener has positioned them and calls showMainViews.
		baseView.setVisibility(View.INVISIBLE);
		isoView.setVisibility(View.INVISIBLE);
		speedView.setVisibility(View.GONE);
		spotButtonView.setVisibility(View.INVISIBLE);
		discView.setVisibility(View.INVISIBLE);
		cameraFrame.setVisibility(View.INVISIBLE);
		typeButtonView.setVisibility(View.INVISIBLE);

		// Every touchable view shares this activity's onTouch, which tells them apart by view id.
		buttonLitView.setOnTouchListener(this);
		spotButtonView.setOnTouchListener(this);
		discView.setOnTouchListener(this);
		typeButtonView.setOnTouchListener(this);
		helpView.setOnTouchListener(this);
		proView.setOnTouchListener(this);


		// probe whether a camera preview can be created
		try {
			CameraPreview cameraPreview = new CameraPreview(activity);
			cameraFrame.addView(cameraPreview);
			cameraAvailable = true;
		} catch (Exception e) {
			cameraAvailable = false;
		}
		Runnable r = new RemoveViewsTask(this);
		cameraFrame.postDelayed(r, 50);

		// Starting EV and ISO step until a reading or the stored "iso" preference replaces them.
		ev = 1;

		isoValue = 16;

		screenSize = new Point();

		// watch layout change to set up initial UI
		ViewTreeObserver.OnGlobalLayoutListener listener = new MainLayoutListener(this);
		// MainLayoutListener runs once the layout has real sizes and then unregisters itself.
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);

	}

	@Override
	public void onResume() {
		super.onResume();

		measuring = false;
		// Preferences are reread on every resume, and any hold in progress is dropped.
		minReference = LM.prefs.getFloat("minRef", 0f);
		sensorMode = LM.prefs.getBoolean("isSensor", true);
		debug = LM.prefs.getBoolean("debug", false);
		sound = LM.prefs.getBoolean("sound", false);
		invert = LM.prefs.getBoolean("invert", false);
		isoSpinnerMode = LM.prefs.getBoolean("isoSpinner", false);
		reflectedCal = LM.prefs.getFloat("refCal", 0f);
		incidentCal =  LM.prefs.getFloat("inCal", 0f);
		// For two specific device models, fixed calibration replaces the stored values: reflected
		// offsets of -1.67 and -2 EV, incident 0.
		if (Build.MODEL.contentEquals("Nexus 4")) {
			reflectedCal = -1.67f;
			incidentCal = 0f;
		} else if (Build.MODEL.contentEquals("GT-I9505")) {
			reflectedCal = -2f;
			incidentCal = 0f;
		}
		vibrate = LM.prefs.getBoolean("vib", false);
		isoValue = LM.prefs.getInt("iso", 16);
		// Applies the restored step without animation; it does nothing until the dial has been
		// measured.
		updateIsoView(false);

		// MeterToggler is posted to the layout's thread to run 500 ms later.
		mainLayout.postDelayed(new MeterToggler(this), 500);

	}

	/**
	 * The help overlay and the pro button show and hide together here; helpVisible keeps onTouch
	 * from reopening the overlay while it is up.
	 */
	public void showHelp() {
		helpVisible = true;
		helpView.setVisibility(View.VISIBLE);
		proView.setVisibility(View.VISIBLE);

	}

	public void hideHelp() {
		helpVisible = false;
		helpView.setVisibility(View.INVISIBLE);
		proView.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {

		// commit writes synchronously, so the ISO step is stored by the time onPause returns.
		LM.prefs.edit().putInt("iso", isoValue).commit();
		updateIsoView(false);

		try {
			// Manager and sensor are nulled after unregistering, so switchToSensor fetches them
			// again and a later onPause skips the unregister.
			if (sensorManager != null && lightSensor != null) {
				sensorManager.unregisterListener(this, lightSensor);
				sensorManager = null;
				lightSensor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Drops the preview view and reference; switchToCamera builds a fresh preview when camera
		// mode is chosen again.
		cameraFrame.removeAllViews();
		preview = null;

		super.onPause();
	}

	/**
	 * The neutral button goes to DialogDismissListener and the positive button to
	 * RemoveAdListener.
	 */
	void showProDialog() {
		AlertDialog ad = new AlertDialog.Builder(this).create();  
	    ad.setTitle(R.string.proTitle);  
	    ad.setMessage(getString(R.string.proMsg));  
	    ad.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogDismissListener(this, ad));
	    ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.removead), new RemoveAdListener(this)); 
	    ad.show();  

	}



	/**
	 * Turns a captured JPEG's EXIF exposure settings into an EV and refreshes the dial. ISO,
	 * aperture and exposure time live in fields, so a tag missing from this photo keeps the
	 * previous photo's value, and a later tag overrides an earlier one. One device model always
	 * uses 2.4 instead of the aperture tags.
	 */
	void processImage(byte[] data) {

		try {
			ByteArrayInputStream is = new ByteArrayInputStream(data);

			ExifSubIFDDirectory allPhotoEXIF = ImageMetadataReader.readMetadata(new BufferedInputStream(is), false).getDirectory(ExifSubIFDDirectory.class);

			if (allPhotoEXIF.containsTag(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT)) {
				String isoTag = allPhotoEXIF.getString(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT);
				// Only the text before the first space is parsed as the ISO number.
				String[] isoTextSplit = isoTag.split(" ");
				isoSpeed = Integer.parseInt(isoTextSplit[0]);
			}
			if (Build.MODEL.contentEquals("Nexus 4")) {
				
				aperture = 2.4f;
			} else {

			if (allPhotoEXIF.containsTag(ExifSubIFDDirectory.TAG_APERTURE)) {
				try {
					aperture = allPhotoEXIF.getFloat(ExifSubIFDDirectory.TAG_APERTURE);
				} catch (MetadataException e) {


					e.printStackTrace();
				}
			}
			// Read after the aperture tag, so when both are present the f-number wins.
			if (allPhotoEXIF.containsTag(ExifSubIFDDirectory.TAG_FNUMBER)) {
				try {
					aperture = allPhotoEXIF.getFloat(ExifSubIFDDirectory.TAG_FNUMBER);
				} catch (MetadataException e) {
					LM.comp = false;

					e.printStackTrace();
				}
			}
			}
			if (allPhotoEXIF.containsTag(ExifSubIFDDirectory.TAG_EXPOSURE_TIME)) {
			try{
				exposureTime = allPhotoEXIF.getFloat(ExifSubIFDDirectory.TAG_EXPOSURE_TIME);
				}catch (MetadataException e) {


					e.printStackTrace();
				}
			}
			// TAG_SHUTTER_SPEED holds the APEX value Tv = -log2(seconds).
			if (allPhotoEXIF.containsTag(ExifSubIFDDirectory.TAG_SHUTTER_SPEED)) {
				try{

					// Example: a stored value of 7 gives 2^-7 = 1/128 s; this overrides any
					// exposure time read above.
					exposureTime = (float) Math.pow(2, -allPhotoEXIF.getFloat(ExifSubIFDDirectory.TAG_SHUTTER_SPEED));
				}catch (MetadataException e) {
					LM.comp = false;

					e.printStackTrace();
				}
			}

			  
			String sES = null;
			try{
			// Builds the speed text for logging and the debug toast: 0.008 s gives 1/0.008 = 125,
			// shown as "1/125"; times of a second or more print as plain seconds, and a zero time
			// leaves the text null.
			if (exposureTime != 0)
				if (exposureTime < 1) {
					sES = "1/" + Integer.toString((int) (1 / exposureTime));
				} else {
					sES = Float.toString(exposureTime);
				}

			if (debugLogging) Log.d("dq", sES + " " + aperture + " " + isoSpeed);
			if (debug) {
				Toast.makeText(this, "Speed:" + sES + " f/" + aperture + " ISO:" + isoSpeed, Toast.LENGTH_SHORT).show();
			}

			// A missing ISO falls back to 100, where the ISO term below is zero.
			if (isoSpeed == 0) {
				isoSpeed = 100;
			}

			if (debugLogging) Log.d("dq", "reflectedCalibration:" + reflectedCal);

			// EV referred to ISO 100: f/4 at 1/125 s gives 11 from computeEv, ISO 400 subtracts
			// log2(4) = 2 for 9, reflectedCal is subtracted, and the result is rounded to the
			// nearest third, so 9.4 becomes 28/3 ≈ 9.33.
			ev = (float) (computeEv(exposureTime, aperture) - log2(isoSpeed / 100f)) - reflectedCal;
			ev = Math.round(ev * 3) / 3f;
			
			
			}catch (Exception e) {
			e.printStackTrace();
			}
			
			// Runs even when the EV step threw, repainting the dial and needle with whatever ev
			// now holds.
			updateIsoView(true);

			if (debugLogging) Log.d("dq", apertureText + " " + speedText + " " + isoText);
			if (debugLogging) Log.d("dq", "EV=" + computeEv(exposureTime, aperture));

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ImageProcessingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			// no image data or no EXIF directory
		}
	}

	/**
	 * Base-2 logarithm by change of base, e.g. log2(8) = 3; non-positive input yields -infinity or
	 * NaN.
	 */
	public static double log2(double a) {
		return Math.log(a) / Math.log(2);
	}

	/**
	 * Converts lux to EV as log2(lux / 2.5), rounded to thirds, minus incidentCal: 160 lux gives
	 * log2(64) = 6. A zero or NaN reading is treated as 1 lux, giving log2(0.4) ≈ -1.32, which ×3
	 * rounds to -4, so -4/3; a reading equal to the sensor maximum only raises a toast and is
	 * converted as is.
	 */
	double luxToEv(float lux) {

		if (lux == maxRange && lux != 0) {
			Toast.makeText(this, getString(R.string.maximumRange), Toast.LENGTH_SHORT).show();
		} else if (lux == 0 || Float.isNaN(lux)) {
			lux = 1;
		}

		if (debugLogging) Log.w("dq", "lux recieved: " + lux);

		if (debugLogging) Log.d("dq", "incidentCalibraiton:" + incidentCal);

		double returnEV = Math.round(Math.log(lux / SENSITIVITY_ALPHA) / Math.log(2) * 3) / 3.0 - incidentCal;

		if (Double.isNaN(returnEV) == true) {
			returnEV = 0;
		}
		return returnEV;

	}

	/**
	 * APEX exposure value log2(N² / t), rounded to the nearest third: f/4 at 1/125 s gives
	 * log2(2000) ≈ 10.97, ×3 ≈ 32.9 rounds to 33, so 11.
	 */
	double computeEv(float exposure, float fstop) {
		double Ev = (double) Math.round(log2(fstop * fstop / exposure) * 3f) / 3f;

		if (Double.isNaN(Ev) == true) {
			Ev = 0;
		}

		return Ev;
	}

	/**
	 * Maps ev and the ISO step to a needle angle of (ev − isoValue/3) × 10 − 36.8 degrees, so a
	 * third of a stop in either moves it about 3.3 degrees; ev 9 with step 16 gives (9 − 5.33) ×
	 * 10 − 36.8 ≈ −0.13. It waits until the needle view is measured and skips the animation when
	 * the angle is unchanged.
	 */
	private void updateNeedle() {

		if (speedView.getMeasuredHeight() == 0)
			return;

		float v = ((ev - (isoValue / 3f)) * (10)) - 36.8f;
		if (needleAngle != v) {
			needleAngle = v;
		} else {
			return;
		}

		speedView.animate().rotation(v);

		if (debug && sensorMode) {

			// Cancels the previous debug toast before showing a new one; while toast is still null
			// the exception is ignored.
			try {
				toast.cancel();
			} catch (Exception e) {

			}
			toast = Toast.makeText(this, "Lux: " + lux + "\nMax. Lux: " + maxRange, Toast.LENGTH_SHORT);

			toast.show();

		}

		if (debugLogging) Log.w("dq", "angle = " + v + "current EV:" + ev + " IsoRotation= " + isoValue);
	}

	/**
	 * Rotates the ISO dial to step × 10.2 + 197 degrees (step 16 gives 360.2) only when the step
	 * changed, keeps the spinner matching in spinner mode, and re-evaluates the needle on every
	 * call. Nothing moves before the dial is measured, which is why MainLayoutListener calls it
	 * again after layout.
	 */
	void updateIsoView(boolean animated) {

		if (isoView.getMeasuredHeight() != 0) {

			if (lastIso != isoValue) {
				lastIso = isoValue;
				if (animated) {
					isoView.animate().rotation(isoValue * 10.2f + 197f);
				} else {
					isoView.setRotation(isoValue * 10.2f + 197f);
					isoView.invalidate();
				}

				// Spinner positions run opposite to the steps, position = 34 − step, so step 16
				// selects position 18.
				if ((isoSpinnerMode) && (isoSpinner != null) && isoSpinner.getSelectedItemPosition() != 34 - isoValue) {
					isoSpinner.setSelection(34 - isoValue);
				}

			}
			updateNeedle();

		}

		if (debugLogging) Log.d("dq", "set ISO step wheel " + Integer.toString(isoValue));
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Events are ignored in camera mode; values[0] is the illuminance in lux.
		if (sensorMode) {
			if (measuring == false) {
				previousEv = ev;
				float[] values = event.values;
				lux = values[0];
				ev = (float) luxToEv(values[0]);

				// only repaint when the EV changed
				if (previousEv != ev) {
					updateIsoView(true);
				}

				if (debugLogging) Log.d("dq", "sensor changed: " + Float.toString(values[0]) + " ev: " + Float.toString(ev));
			} else {// measuring mode
				// During a hold only lux is recorded; the lit button converts the latest reading
				// when the hold ends.
				lux = event.values[0];
			}
		}
	}

	/**
	 * Reveals the views hidden in onCreate and shows help on the first run only, storing firstTime
	 * as false so later starts hide it.
	 */
	final void showMainViews() {
		baseView.setVisibility(View.VISIBLE);
		isoView.setVisibility(View.VISIBLE);
		speedView.setVisibility(View.VISIBLE);
		spotButtonView.setVisibility(View.VISIBLE);
		discView.setVisibility(View.VISIBLE);
		cameraFrame.setVisibility(View.VISIBLE);
		typeButtonView.setVisibility(View.VISIBLE);
		buttonLitView.setVisibility(View.VISIBLE);

		if (LM.prefs.getBoolean("firstTime", true)) {
			showHelp();
			SharedPreferences.Editor editor = LM.prefs.edit();
			editor.putBoolean("firstTime", false);
			editor.commit();
		} else {
			hideHelp();
		}

		mainLayout.invalidate();
		initializing = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (debugLogging) Log.d("dq", "Accuracy changed");

	}

	/**
	 * Starts a capture only when readyToShoot allows and then clears the flag, so further taps are
	 * ignored until PictureSaveCallback sets it again. With sound off it first sets the music
	 * stream volume to 0 and schedules VolumeTask on a Timer 1.5 s later. Any error, such as a
	 * null preview, is only printed.
	 */
	public void takePicture() {
		try {
			if (!readyToShoot) {
				return;
			}
			
			if (sound == false) {
				
				AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,
					    0,
					    0);
				
				
				Handler handler = new Handler();
				Timer timer = new Timer();
				VolumeTask	sonido = new VolumeTask(this, handler);
				timer.schedule(sonido,1500);
				
				
				preview.camera.takePicture(shutterCallback, null, pictureCallback);
			} else {
				preview.camera.takePicture(shutterCallback, null, pictureCallback);
			}
			
			readyToShoot = false;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Linear map from inMin..inMax onto outMin..outMax with no clamping; note the argument order
	 * in, inMin, outMin, inMax, outMax. Example: mapRange(299.45, 207.69, 1, 391.2097, 19) = 91.76
	 * × 18 / 183.52 + 1 = 10.
	 */
	public float mapRange(float in, float inMin, float outMin, float inMax, float outMax) {
		return (in - inMin) * (outMax - outMin) / (inMax - inMin) + outMin;
	}

	/**
	 * One handler for every control, dispatching on the action and then the view id. It returns
	 * true for every event, so each view keeps receiving the MOVE and UP events of a gesture whose
	 * DOWN it took.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();
		boolean retVal = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// In camera mode with a capture allowed, the lit button shoots; otherwise it
				// toggles a hold, where the first press starts it and the second ends it and
				// converts the latest lux to EV.
				if (v.getId() == R.id.buttonLit) {
					if ((readyToShoot == true)&& !sensorMode) {
						takePicture();
						buttonLitView.setImageResource(R.drawable.button_lit);

					} else {

						if (measuring == false) {
							buttonLitView.setImageResource(R.drawable.button_lit2);
							measuring = true;

						} else if (measuring) {
							buttonLitView.setImageResource(R.drawable.button_lit);
							measuring = false;
							ev = (float) luxToEv(lux);
							updateIsoView(true);
						}
					}

				} else if (v.getId() == R.id.lightmeterDiscIM) {

					if (isoSpinnerMode == false) {
						// Records where the drag started and the dial's angle at that moment; MOVE
						// and UP measure from these.
						touchDownY = eventY;

						touchStartRotation = isoView.getRotation();

					}

				} else if (v.getId() == R.id.baseIM && helpVisible == false) {

					showHelp();

				} else if (v.getId() == R.id.pro) {
					((ImageView) v).setImageResource(R.drawable.prol);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Only the middle 60% of the base width acts as a slider, mapped to 0–51: with
				// baseWidth 1000 and x = 500, (500 − 200) × 51 / 600 = 25.5, which picks
				// spot_button_25; values under 10 are zero-padded, e.g. 5.x gives spot_button_05.
				if (v.getId() == R.id.spotB) {
					if (eventX > baseWidth * 0.2f && eventX < baseWidth * 0.8f) {

						float barWidth = baseWidth * 0.6f;
						float touchVal = (eventX - baseWidth * 0.2f) * 51 / barWidth;
						String imageName;

						if (touchVal < 10) {
							imageName = "spot_button_XX".replace("XX", "0" + Integer.toString((int) touchVal));
						} else {
							imageName = "spot_button_XX".replace("XX", Integer.toString((int) touchVal));
						}

						// The drawable is looked up by name in the package given here; a name with
						// no match yields id 0.
						int resID = getResources().getIdentifier(imageName, "drawable", "com.dq.melravik");
						spotButtonView.setImageResource(resID);
						if (preview != null) {
							if (preview.zoomSupported) {
								// Zoom scales the same 0–51 value so that 50 reaches maxZoom: 25.5
								// with maxZoom 30 gives 25.5 × 30 / 50 = 15.3, stored as 15. The
								// field zoom keeps it so switchToCamera can restore it on a new
								// preview.
								preview.zoom = (int) ((touchVal * preview.maxZoom) / 50);

								zoom = preview.zoom;

								try {
									Camera.Parameters parameters = preview.camera.getParameters();
									parameters.setZoom(preview.zoom);
									preview.camera.setParameters(parameters);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}
					break;
				} else if (v.getId() == R.id.lightmeterDiscIM) {

					if (isoSpinnerMode == false) {

						// Every 4 px of upward travel turns the dial one degree (40 px up gives
						// +10), with the sign flipped when invert is set; the angle is held
						// between 207.69 and 391.2097 degrees.
						float newHeightMathAdj = (touchDownY - eventY) / 4f;
						if (invert) {
							newHeightMathAdj *= -1f;
						}

						if (touchStartRotation + newHeightMathAdj < 207.69) {
							isoView.setRotation(207.69f);
						} else if (touchStartRotation + newHeightMathAdj > 391.2097) {
							isoView.setRotation(391.2097f);
						} else {
							isoView.setRotation(touchStartRotation + newHeightMathAdj);
						}

					}
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (v.getId() == R.id.typeB) {
					// Releasing the type button flips between sensor and camera mode.
					if (sensorMode) {
						sensorMode = false;
					} else {
						sensorMode = true;
					}

					if (sensorMode) {
						switchToSensor();
					} else {
						switchToCamera();
					}

				} else if (v.getId() == R.id.lightmeterDiscIM) {

					if (isoSpinnerMode == false) {
						float newHeightMathAdj = (touchDownY - eventY) / 4f;
						if (invert) {
							newHeightMathAdj *= -1f;
						}

						// Release commits the drag: the clamped angle is mapped from
						// 207.69–391.2097 degrees onto steps 1–19 and the dial snaps to that
						// step's angle, so the midpoint 299.45 gives step 10, shown at 299
						// degrees.
						touchStartRotation = touchStartRotation + newHeightMathAdj;

						if (touchStartRotation < 207.69f) {
							touchStartRotation = 207.69f;
						} else if (touchStartRotation > 391.2097) {
							touchStartRotation = 391.2097f;
						}

						isoValue = Math.round(mapRange(touchStartRotation, 207.69f, 1, 391.2097f, 19));
						isoView.animate().rotation(isoValue * 10.2f + 197f);

						if (debugLogging) Log.d("dq", "isoROtation:" + isoValue);

						updateNeedle();

					}
				} else if (v.getId() == R.id.helpView) {
					if (helpVisible == true) {
						helpView.setVisibility(View.GONE);

						helpVisible = false;
						hideHelp();
					}
				} else if (v.getId() == R.id.pro) {
					((ImageView) v).setImageResource(R.drawable.pro);
					showProDialog();

					
				} else if (v.getId() == R.id.baseIM) {
					// A release on the base image opens help only above the bottom 28% of its
					// height.
					if (eventY < baseHeight - (baseHeight * 0.28f) && helpVisible == false) {
						helpView.setVisibility(View.VISIBLE);
						proView.setVisibility(View.VISIBLE);
						helpVisible = true;
					}
				}
				break;
			// Cancelled or outside touches repaint the dial and reset the lit button image, then
			// fall through to default.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				updateIsoView(true);
				buttonLitView.setImageResource(R.drawable.button_lit2);
				
				if (v.getId() == R.id.pro) {
					((ImageView) v).setImageResource(R.drawable.pro);
				}
			default:
				break;
		}
		return retVal;
	}

	Camera.PictureCallback	emptyPictureCallback	= new EmptyPictureCallback(this);

	/**
	 * Shutter and JPEG callbacks handed to takePicture; pictureCallback does the processing.
	 */
	Camera.ShutterCallback	shutterCallback			= new ShutterSoundCallback(this);

	Camera.PictureCallback	pictureCallback			= new PictureSaveCallback(this);

	/**
	 * Exposure time in seconds from the last photo's EXIF, kept between photos.
	 */
	float			exposureTime;


	/**
	 * Replaces the frame contents with a new preview carrying the last zoom, or shows a toast when
	 * the probe in onCreate failed, then stops sensor updates and allows the first capture.
	 */
	void switchToCamera() {
		sensorMode = false;
		cameraFrame.removeAllViews();
		if (cameraAvailable) {
			preview = new CameraPreview(this);
			preview.zoom = zoom;
			cameraFrame.addView(preview);

		} else {
			Toast.makeText(this, R.string.nocamera, Toast.LENGTH_LONG).show();
		}

		if (sensorManager != null && lightSensor != null) {
			sensorManager.unregisterListener(this, lightSensor);
			sensorManager = null;
			lightSensor = null;
		}
		typeButtonView.setImageResource(R.drawable.boton_tipo2);
		buttonLitView.setImageResource(R.drawable.button_lit2);
		incidentView.setVisibility(View.INVISIBLE);

		readyToShoot = true;

	}

	/**
	 * Clears the preview, ends any hold, and registers for light readings, fetching again the
	 * manager and sensor that onPause or switchToCamera nulled.
	 */
	void switchToSensor() {
		sensorMode = true;
		cameraFrame.removeAllViews();
		buttonLitView.setImageResource(R.drawable.button_lit);
		typeButtonView.setImageResource(R.drawable.boton_tipo);
		incidentView.setVisibility(View.VISIBLE);
		measuring = false;

		if (sensorManager == null)
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (lightSensor == null)
			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		preview = null;

		if (debugLogging) Log.d("dq", "Sensor mode change");

	}

	@Override
	public void onAnimationEnd(Animation arg0) {

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

}
