/*
 * Robolectric tests that drive LightMeter through its activity controller. start() builds and
 * resumes the activity and idles the main looper, and small helpers fake touches, light-sensor
 * events and the camera surface lifecycle. The DeviceCamera shadow replaces Robolectric's camera
 * so that parameters come back as copies and pictures arrive by a posted callback. Static flags
 * make open or the preview display fail, and device() resets them before every test. Assertions
 * read LightMeter and CameraPreview fields directly, so the tests rely on package access within
 * com.melravik.
 */
package com.melravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.google.ads.AdSize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LightMeterTest.DeviceCamera.class)
public class LightMeterTest {
	/**
	 * The device's camera: like a real one it hands out copies of its parameters, and delivers the
	 * picture later, on the main looper.
	 */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Static because open() is static and Robolectric makes a new shadow per Camera; device()
		 * resets it to the EXIF sample before each test.
		 */
		static byte[] picture;
		static boolean displayFails;
		static boolean inUse;
		/**
		 * Robolectric injects the Camera this shadow stands behind; getParameters and takePicture
		 * hand it on.
		 */
		@RealObject
		Camera camera;

		@Implementation
		@Override
		protected Camera.Parameters getParameters() {
			// Parameters has no public constructor, so reflection builds one bound to this camera,
			// and the flatten/unflatten round trip copies every key; edits then reach the camera
			// only through setParameters, which surface() relies on.
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, camera));
			copy.unflatten(super.getParameters().flatten());
			return copy;
		}

		/** Another app holds every camera when inUse is set. */
		@Implementation
		protected static Camera open(int cameraId) {
			if (inUse)
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open(cameraId);
		}

		@Implementation
		protected static Camera open() {
			// The no-argument open goes through id 0, so the inUse check covers both entry points.
			return open(0);
		}

		@Implementation
		@Override
		protected void setPreviewDisplay(SurfaceHolder holder) {
			// IOException is checked and this override declares none, so fail() rethrows it
			// unchecked; the caller still receives the IOException that Camera.setPreviewDisplay
			// declares.
			if (displayFails)
				DeviceCamera.<RuntimeException>fail(new IOException("no surface"));
			super.setPreviewDisplay(holder);
		}

		@SuppressWarnings("unchecked")
		static <E extends Throwable> void fail(Throwable e) throws E {
			throw (E) e;
		}

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The shutter fires at once, but the JPEG callback only runs when the main looper is
			// idled, so a test must idle before the reading changes; the raw callback is never
			// called.
			shutter.onShutter();
			new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture, camera));
		}
	}

	/**
	 * Also the sensor's maximum range; a reading equal to it is expected to raise the maximumRange
	 * toast.
	 */
	static final float MAX_LUX = 10000f;
	Sensor light;
	/**
	 * Kept so that tests can pause and resume the same activity that start() last built.
	 */
	ActivityController<LightMeter> controller;

	@Before
	public void device() {
		// The sensor is registered before start(), so the activity finds a light sensor whose
		// range is MAX_LUX when it registers.
		light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		shadowOf(light).setMaximumRange(MAX_LUX);
		shadowOf(sensors()).addSensor(light);
		// Id 0 faces front and id 1 faces back; previewOpensSetsUpAndReleasesTheBackCamera expects
		// id 1, so the preview must choose by facing rather than take the first id.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, front);
		ShadowCamera.addCameraInfo(1, back);
		// Shadow statics outlive a test, so the picture and the failure flags are reset here.
		DeviceCamera.picture = jpeg(true);
		DeviceCamera.displayFails = false;
		DeviceCamera.inUse = false;
	}

	/** Starts LM and LightMeter as Android does, and runs past the 500 ms and 1 s posts. */
	LightMeter start() {
		// setup() runs create, start, resume and makes the window visible; the 1100 ms idle lands
		// just past the 1 s post.
		controller = Robolectric.buildActivity(LightMeter.class).setup();
		idle(1100);
		return controller.get();
	}

	static void idle(long ms) {
		// Delayed posts run only once the main looper's clock passes their time; idleFor advances
		// that clock by ms and runs whatever falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Coordinates are relative to the view, because the event goes straight to its
		// dispatchTouchEvent with no parent offset.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	static int image(ImageView view) {
		// Robolectric records the resource id a drawable was inflated from, so button images are
		// compared by R.drawable id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Robolectric keeps the sensors and their listeners for all contexts, so any one serves. */
	static SensorManager sensors() {
		return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
	}

	void sense(float lux) {
		// For a TYPE_LIGHT sensor, values[0] is the lux reading; the timestamp is fixed at 1.
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] { lux }).setTimestamp(1).build());
	}

	boolean sensorListening(LightMeter meter) {
		// The activity itself must be the registered listener for this sensor.
		return shadowOf(sensors()).hasListener(meter, light);
	}

	/** Releases the mode button into camera mode, then brings the preview's surface up. */
	CameraPreview cameraMode(LightMeter meter) {
		// One ACTION_UP is enough to toggle the mode, as typeButtonSwitchesBetweenSensorAndCamera
		// shows.
		touch(meter.typeButtonView, MotionEvent.ACTION_UP, 1, 1);
		return surface(meter.preview);
	}

	/** Creates the preview's surface, lets the camera report its features, then sizes the surface. */
	static CameraPreview surface(CameraPreview preview) {
		// surfaceCreated opens the camera. The current effect, white balance and scene are then
		// set to values the preview must overwrite, and zoom is declared supported up to 30, so
		// the checks after surfaceChanged show only what the preview chose.
		preview.surfaceCreated(preview.getHolder());
		Camera.Parameters features = preview.camera.getParameters();
		features.set("effect", "none");
		features.set("whitebalance", "incandescent");
		features.set("scene-mode", "night");
		features.set("zoom-supported", "true");
		features.set("max-zoom", "30");
		preview.camera.setParameters(features);
		// surfaceChanged is where the tests expect the parameters to be applied and the preview to
		// start.
		preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 66, 66);
		return preview;
	}

	/** A JPEG with, if asked, EXIF: ExposureTime 1/125 s, FNumber 2.8, ISO 400. */
	static byte[] jpeg(boolean exif) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The SOI marker opens the file.
		out.write(0xFF);
		out.write(0xD8);
		if (exif) {
			int[] tiff = { 'M', 'M', 0, 42, 0, 0, 0, 8,
					// IFD0: one entry, the pointer to the EXIF IFD at 26
					0, 1, 0x87, 0x69, 0, 4, 0, 0, 0, 1, 0, 0, 0, 26, 0, 0, 0, 0,
					// EXIF IFD: ExposureTime and FNumber as rationals at 68 and 76, ISO as a short
					0, 3, 0x82, 0x9A, 0, 5, 0, 0, 0, 1, 0, 0, 0, 68,
					0x82, 0x9D, 0, 5, 0, 0, 0, 1, 0, 0, 0, 76,
					0x88, 0x27, 0, 3, 0, 0, 0, 1, 0x01, 0x90, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 1, 0, 0, 0, 125, 0, 0, 0, 28, 0, 0, 0, 10 };
			// The APP1 length counts its own two length bytes, the six-byte Exif header and the
			// TIFF data, but not the FF E1 marker, and it is written high byte first.
			int length = 2 + 6 + tiff.length;
			for (int b : new int[] { 0xFF, 0xE1, length >> 8, length & 0xFF, 'E', 'x', 'i', 'f', 0, 0 })
				out.write(b);
			for (int b : tiff)
				out.write(b);
		}
		// An SOS with a bare length of 2 and no scan data, then EOI, so the bytes carry only the
		// EXIF block; jpeg(false) is just SOI, SOS and EOI.
		for (int b : new int[] { 0xFF, 0xDA, 0, 2, 0xFF, 0xD9 })
			out.write(b);
		return out.toByteArray();
	}

	@Test
	public void startLaysOutTheMeterAndShowsHelpOnce() {
		LightMeter meter = start();
		// LM is expected to fill its static prefs and configuration while the activity starts.
		assertNotNull(LM.prefs);
		assertNotNull(LM.configuration);
		for (View view : new View[] { meter.baseView, meter.isoView, meter.speedView, meter.spotButtonView, meter.discView,
				meter.cameraFrame, meter.typeButtonView, meter.buttonLitView }) {
			assertEquals(View.VISIBLE, view.getVisibility());
			assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		}
		assertEquals(meter.baseTop, meter.baseView.getY(), 0.01f);
		// The mode button width scales from the base width, 139 units out of 940.
		assertEquals((int) (meter.baseWidth * 139 / 940f), meter.typeButtonView.getWidth());
		assertEquals(meter.isoView.getWidth() / 3, meter.cameraFrame.getWidth());
		// The wheel starts at ISO index 16: 16 * 10.2 + 197 = 360.2 degrees.
		assertEquals(16 * 10.2f + 197f, meter.isoView.getRotation(), 0.01f);
		assertEquals(R.drawable.boton_tipo, image(meter.typeButtonView));
		assertTrue(meter.helpVisible);
		assertEquals(View.VISIBLE, meter.helpView.getVisibility());
		// The first start writes firstTime as false, which is why the second start below shows no
		// help.
		assertFalse(LM.prefs.getBoolean("firstTime", true));
		assertTrue(sensorListening(meter));
		assertSame(meter.mainLayout, meter.adView.getParent());
		// A normal-size screen gets SMART_BANNER; smallScreenGetsTheStandardBanner covers the
		// small case.
		assertSame(AdSize.SMART_BANNER, meter.adView.adSize);
		assertNotNull(meter.adView.request);

		// Prefs persist between activities within one test, so this launch sees firstTime as
		// false.
		LightMeter later = start();
		assertFalse(later.helpVisible);
		assertEquals(View.INVISIBLE, later.helpView.getVisibility());
	}

	@Test
	public void lightReadingTurnsTheNeedle() {
		LightMeter meter = start();
		sense(80);
		// ev changes at once, but the needle moves only after the delayed post, so the angle is
		// read after idling.
		assertEquals(5f, meter.ev, 0.001f);
		idle(1000);
		// With ISO 16 and ev 5: (5 - 5.333) * 10 - 36.8 = -40.13 degrees.
		float angle = (5 - 16 / 3f) * 10 - 36.8f;
		assertEquals(angle, meter.needleAngle, 0.001f);
		assertEquals(angle, meter.speedView.getRotation(), 0.01f);
	}

	@Test
	public void luxToEvWarnsAtMaximumAndTakesZeroOrNaNAsOneLux() {
		LightMeter meter = start();
		// A reading at the maximum range is expected to toast and still yield ev 12.
		sense(MAX_LUX);
		assertEquals(meter.getString(R.string.maximumRange), ShadowToast.getTextOfLatestToast());
		assertEquals(12f, meter.ev, 0.001f);
		// Zero and NaN are expected to give the ev that 1 lux gives, -4/3, instead of minus
		// infinity or NaN.
		sense(0);
		assertEquals(-4 / 3f, meter.ev, 0.001f);
		sense(Float.NaN);
		assertEquals(-4 / 3f, meter.ev, 0.001f);
	}

	@Test
	public void buttonHoldsTheReadingUntilPressedAgain() {
		LightMeter meter = start();
		sense(80);
		// The first press freezes ev at 5, so the 320-lux event is not applied.
		touch(meter.buttonLitView, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(R.drawable.button_lit2, image(meter.buttonLitView));
		sense(320);
		assertEquals(5f, meter.ev, 0.001f);
		// The second press releases the hold, and the held-back 320 lux shows as ev 7 with no new
		// event, so the last reading must be kept while held; four times the light adds 2 EV.
		touch(meter.buttonLitView, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(R.drawable.button_lit, image(meter.buttonLitView));
		assertEquals(7f, meter.ev, 0.001f);
		idle(1000);
		assertEquals((7 - 16 / 3f) * 10 - 36.8f, meter.speedView.getRotation(), 0.01f);
	}

	@Test
	public void dragTurnsTheIsoWheelAndReleaseSnapsIt() {
		LightMeter meter = start();
		// A drag of 40 px down from 360.2 degrees turns the wheel to 350.2, a quarter degree per
		// pixel.
		touch(meter.discView, MotionEvent.ACTION_DOWN, 50, 200);
		touch(meter.discView, MotionEvent.ACTION_MOVE, 50, 240);
		assertEquals(350.2f, meter.isoView.getRotation(), 0.01f);
		touch(meter.discView, MotionEvent.ACTION_UP, 50, 240);
		// Release snaps to the nearest step: (350.2 - 197) / 10.2 = 15.02, so ISO 15; with ev 1
		// the needle then reads (1 - 5) * 10 - 36.8 = -76.8.
		assertEquals(15, meter.isoValue);
		idle(1000);
		assertEquals(15 * 10.2f + 197f, meter.isoView.getRotation(), 0.01f);
		assertEquals((1 - 15 / 3f) * 10 - 36.8f, meter.speedView.getRotation(), 0.01f);
		// Pausing and resuming must keep ISO 15 rather than reload the starting value.
		controller.pause().resume();
		assertEquals(15, meter.isoValue);
	}

	@Test
	public void wheelClampsAndInvertFlipsTheDrag() {
		LightMeter meter = start();
		touch(meter.discView, MotionEvent.ACTION_DOWN, 50, 200);
		// A 1000 px upward drag is expected to clamp near 391.21 degrees, which snaps to ISO 19
		// (19 * 10.2 + 197 = 390.8).
		touch(meter.discView, MotionEvent.ACTION_MOVE, 50, -800);
		assertEquals(391.2097f, meter.isoView.getRotation(), 0.001f);
		touch(meter.discView, MotionEvent.ACTION_UP, 50, -800);
		assertEquals(19, meter.isoValue);
		idle(1000);
		touch(meter.discView, MotionEvent.ACTION_DOWN, 50, 200);
		// A release 1800 px below the press, with no move in between, is expected to clamp to ISO
		// 1.
		touch(meter.discView, MotionEvent.ACTION_UP, 50, 2000);
		assertEquals(1, meter.isoValue);
		idle(1000);

		// invert is read on resume, so the activity is paused and resumed after writing it.
		LM.prefs.edit().putBoolean("invert", true).commit();
		controller.pause().resume();
		idle(1000);
		touch(meter.discView, MotionEvent.ACTION_DOWN, 50, 200);
		touch(meter.discView, MotionEvent.ACTION_MOVE, 50, 240);
		// With invert on, the same 40 px drag turns +10 degrees from ISO 1's 207.2.
		assertEquals(1 * 10.2f + 197f + 10, meter.isoView.getRotation(), 0.01f);
	}

	@Test
	public void typeButtonSwitchesBetweenSensorAndCamera() {
		LightMeter meter = start();
		// Camera mode puts a CameraPreview in cameraFrame and drops the light listener; the second
		// toggle empties the frame and registers the listener again.
		touch(meter.typeButtonView, MotionEvent.ACTION_UP, 1, 1);
		assertFalse(meter.sensorMode);
		assertTrue(meter.cameraFrame.getChildAt(0) instanceof CameraPreview);
		assertEquals(R.drawable.boton_tipo2, image(meter.typeButtonView));
		assertFalse(sensorListening(meter));
		touch(meter.typeButtonView, MotionEvent.ACTION_UP, 1, 1);
		assertTrue(meter.sensorMode);
		assertEquals(0, meter.cameraFrame.getChildCount());
		assertEquals(R.drawable.boton_tipo, image(meter.typeButtonView));
		assertTrue(sensorListening(meter));
	}

	@Test
	public void previewOpensSetsUpAndReleasesTheBackCamera() {
		LightMeter meter = start();
		touch(meter.typeButtonView, MotionEvent.ACTION_UP, 1, 1);
		// Set before the surface comes up, so the test can see that 12 reaches the camera
		// parameters.
		meter.preview.zoom = 12;
		CameraPreview preview = surface(meter.preview);
		Camera camera = preview.camera;
		// Id 1 is the back camera registered in device().
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertSame(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
		Camera.Parameters settings = camera.getParameters();
		assertEquals("mono", settings.getColorEffect());
		assertEquals("auto", settings.getWhiteBalance());
		assertEquals("auto", settings.getSceneMode());
		assertEquals("off", settings.getFlashMode());
		assertEquals(12, settings.getZoom());
		int[] fps = new int[2];
		settings.getPreviewFpsRange(fps);
		// Camera fps ranges are scaled by 1000, so 15000 at both ends is a fixed 15 fps.
		assertEquals(15000, fps[0]);
		assertEquals(15000, fps[1]);
		assertTrue(shadowOf(camera).isPreviewing());

		// Destroying the surface must release the camera and null the field, so that no later call
		// reaches a released Camera.
		preview.surfaceDestroyed(preview.getHolder());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(preview.camera);
	}

	@Test
	public void failingCameraIsLeftNullAndTheSurfaceLivesOn() {
		LightMeter meter = start();
		// The mode is switched by a direct call rather than a touch, and no surface exists yet.
		meter.switchToCamera();
		CameraPreview preview = meter.preview;
		// When setPreviewDisplay throws, the camera is expected to stay null with a toast, and the
		// surfaceChanged that follows must cope with the null camera.
		DeviceCamera.displayFails = true;
		preview.surfaceCreated(preview.getHolder());
		assertNull(preview.camera);
		assertEquals("Camera problem", ShadowToast.getTextOfLatestToast());
		preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 66, 66);

		// The same holds when open itself throws.
		DeviceCamera.inUse = true;
		preview.surfaceCreated(preview.getHolder());
		assertNull(preview.camera);
		preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 66, 66);
	}

	@Test
	public void shotMetersTheExifOfThePicture() {
		LightMeter meter = start();
		CameraPreview preview = cameraMode(meter);
		// The shot is asynchronous: readyToShoot stays false until the posted JPEG callback runs,
		// the EXIF sample gives ev 8, and the preview is expected to be running again.
		touch(meter.buttonLitView, MotionEvent.ACTION_DOWN, 1, 1);
		assertFalse(meter.readyToShoot);
		idle(10);
		assertEquals(8f, meter.ev, 0.001f);
		assertTrue(meter.readyToShoot);
		assertTrue(shadowOf(preview.camera).isPreviewing());
		idle(1000);
		assertEquals((8 - 16 / 3f) * 10 - 36.8f, meter.speedView.getRotation(), 0.01f);

		// A JPEG without EXIF is expected to leave the last reading at 8 rather than reset it.
		meter.pictureCallback.onPictureTaken(jpeg(false), preview.camera);
		assertEquals(8f, meter.ev, 0.001f);
	}

	@Test
	public void silentShotRestoresTheMusicVolume() throws InterruptedException {
		// The music volume is raised above zero first, so that the muting during the shot can be
		// seen.
		RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		LightMeter meter = start();
		AudioManager audio = meter.getSystemService(AudioManager.class);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(volume > 0);
		cameraMode(meter);
		touch(meter.buttonLitView, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The volume is expected back only after a real-time wait plus one looper idle; advancing
		// the looper's clock alone is not what this test relies on.
		Thread.sleep(1800);
		idle(10);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void nexus4RetriesTheFirstCapture() {
		// Build.MODEL must be changed before start(); ShadowBuild is reset between tests.
		ShadowBuild.setModel("Nexus 4");
		LightMeter meter = start();
		cameraMode(meter);
		touch(meter.buttonLitView, MotionEvent.ACTION_DOWN, 1, 1);
		// On this model the first capture is expected to give ev 1 and queue a retry, whose result
		// of 9 replaces it 300 ms later.
		idle(10);
		assertEquals(1f, meter.ev, 0.001f);
		idle(300);
		// Aperture fixed at 2.4 and reflected calibration -1.67: 7.33 + 1.67 gives 9.
		assertEquals(9f, meter.ev, 0.001f);
		assertFalse(meter.pendingRetry);
	}

	@Test
	public void spotDragPicksTheBarImageAndZooms() {
		LightMeter meter = start();
		CameraPreview preview = cameraMode(meter);
		// Dragging the spot slider to half the base width is expected to pick spot_button_25 and a
		// zoom of 15 out of the 30 that surface() declares.
		touch(meter.spotButtonView, MotionEvent.ACTION_MOVE, meter.baseWidth * 0.5f, 10);
		assertEquals(meter.getResources().getIdentifier("spot_button_25", "drawable", meter.getPackageName()),
				image(meter.spotButtonView));
		assertEquals(15, preview.camera.getParameters().getZoom());
		// Going to sensor mode and back builds a new preview, which must keep zoom 15.
		tap(meter.typeButtonView, 1, 1);
		tap(meter.typeButtonView, 1, 1);
		assertEquals(15, meter.preview.zoom);
	}

	@Test
	public void tapsShowAndHideHelp() {
		LightMeter meter = start();
		// Tapping the help hides both it and the pro button; a tap on the base brings both back.
		tap(meter.helpView, 1, 1);
		assertFalse(meter.helpVisible);
		assertEquals(View.INVISIBLE, meter.proView.getVisibility());
		tap(meter.baseView, 1, 10);
		assertTrue(meter.helpVisible);
		assertEquals(View.VISIBLE, meter.helpView.getVisibility());
		assertEquals(View.VISIBLE, meter.proView.getVisibility());
	}

	@Test
	public void proButtonShowsTheDialog() {
		LightMeter meter = start();
		// The pro image shows pressed on down and normal on up, and the dialog opens on up.
		touch(meter.proView, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(R.drawable.prol, image(meter.proView));
		touch(meter.proView, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(R.drawable.pro, image(meter.proView));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(meter.getString(R.string.proTitle), shadowOf(dialog).getTitle().toString());
		assertEquals(meter.getString(R.string.proMsg), shadowOf(dialog).getMessage().toString());
		assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals(meter.getString(R.string.removead), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Dismissal runs through the looper, so the test idles before checking.
		idle(10);
		assertFalse(dialog.isShowing());

		touch(meter.proView, MotionEvent.ACTION_UP, 1, 1);
		// The positive button is expected to start the same store intent that RemoveAdListener
		// builds.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		Intent store = shadowOf(meter).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + meter.getPackageName(), store.getDataString());
	}

	@Test
	@Config(qualifiers = "small")
	public void smallScreenGetsTheStandardBanner() {
		LightMeter meter = start();
		assertSame(AdSize.BANNER, meter.adView.adSize);
	}

	@Test
	public void pauseStopsTheSensorAndDropsThePreview() {
		LightMeter meter = start();
		controller.pause();
		assertFalse(sensorListening(meter));
		controller.resume();
		// 600 ms covers the 500 ms post that follows resume before camera mode is entered.
		idle(600);
		cameraMode(meter);
		// Pausing in camera mode must drop the preview and empty the frame.
		controller.pause();
		assertNull(meter.preview);
		assertEquals(0, meter.cameraFrame.getChildCount());
	}
}
