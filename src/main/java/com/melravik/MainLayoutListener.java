/*
 * Runs after the first global layout to place the meter's controls relative to the base image and
 * then reveal them. It reads sizes from the laid-out views, centres the base vertically with a
 * small downward offset, positions the type, lit and spot buttons at fractions of the base's size,
 * and sizes the camera frame from the ISO dial. It unregisters itself before calling showMainViews
 * and schedules BannerAdLoader one second later.
 */
package com.melravik;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final LightMeter meter;

	MainLayoutListener(LightMeter meter) {

		this.meter = meter;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		
		meter.sensorMode = LM.prefs.getBoolean("isSensor", true);
		meter.screenSize.x = meter.mainLayout.getWidth();
		meter.screenSize.y = meter.mainLayout.getHeight();
		meter.baseWidth = meter.baseView.getWidth();
		meter.baseHeight = meter.baseView.getHeight();

		// Centres the base vertically, then lowers it by 3.1% of its height: screen height 1920
		// and base height 1000 give 460 + 31 = 491.
		meter.baseTop = (float) (((meter.screenSize.y - meter.baseHeight) / 2f) + (meter.baseHeight * 0.031));
		meter.baseX = meter.baseView.getX();

		meter.baseView.setY(meter.baseTop);
		meter.helpView.setY(meter.baseTop);
		meter.helpView.invalidate();
		// The type button is a square 139/940 of the base width, e.g. 139 px on a 940 px base.
		int typeButtonSize = (int) (meter.baseWidth * 139 / 940f);
		meter.typeButtonView.setLayoutParams(new RelativeLayout.LayoutParams(typeButtonSize, typeButtonSize));
		
		meter.typeButtonView.setY(meter.baseTop + (meter.baseHeight * 0.0549f));
		meter.typeButtonView.setX(meter.baseX + (meter.baseWidth * 0.773f));

		

		if (meter.sensorMode) {
			meter.typeButtonView.setImageResource(R.drawable.boton_tipo);
		} else {
			meter.typeButtonView.setImageResource(R.drawable.boton_tipo2);
		}
		meter.typeButtonView.invalidate();
		// Called again now that the dial has a measured size, since calls made before layout
		// returned without rotating it.
		meter.updateIsoView(false);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				meter.isoView.getMeasuredWidth() / 3, meter.isoView.getMeasuredWidth() / 3);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		meter.cameraFrame.setLayoutParams(layoutParams);
		
		meter.buttonLitView.setY(meter.baseTop + (meter.baseHeight * 0.78992f));
		meter.buttonLitView.setX(meter.baseX);
		meter.buttonLitView.setImageResource(R.drawable.button_lit2);
		meter.buttonLitView.invalidate();
		if (meter.sensorMode) {
			meter.buttonLitView.setImageResource(R.drawable.button_lit);
		} else {
			meter.buttonLitView.setImageResource(R.drawable.button_lit2);
		}

		// The spot button sits at the base's bottom edge, 1 px up.
		float spotHeightMath = meter.baseHeight - meter.spotButtonView.getMeasuredHeight() - 1;

		meter.spotButtonView.setY(spotHeightMath + meter.baseTop);
		meter.spotButtonView.setX(meter.baseX);
		// Unregistering keeps later layout passes from repositioning the views.
		meter.baseView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		meter.showMainViews();
		meter.mainLayout.postDelayed(new BannerAdLoader(this), 1000);
	}

}
