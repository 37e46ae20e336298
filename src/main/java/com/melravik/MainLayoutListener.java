package com.melravik;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Runs once after the first layout and places every control relative to the base image's size.
 */
class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final LightMeter feedler;

	MainLayoutListener(LightMeter feedler) {

		this.feedler = feedler;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		
		feedler.sensorMode = LM.prefs.getBoolean("isSensor", true);
		feedler.screenSize.x = feedler.mainLayout.getWidth();
		feedler.screenSize.y = feedler.mainLayout.getHeight();
		feedler.baseWidth = feedler.baseView.getWidth();
		feedler.baseHeight = feedler.baseView.getHeight();

		// Centres the base vertically, then moves it down 3.1% of its height. Example: screen
		// 1280, base 900 gives 190 + 27.9 = 217.9.
		feedler.baseTop = (float) (((feedler.screenSize.y - feedler.baseHeight) / 2f) + (feedler.baseHeight * 0.031));
		feedler.baseX = feedler.baseView.getX();

		feedler.baseView.setY(feedler.baseTop);
		feedler.helpView.setY(feedler.baseTop);
		feedler.helpView.invalidate();
		// The button is 139/940 of the base width, so a 940 px base gives 139 px.
		int typeButtonSize = (int) (feedler.baseWidth * 139 / 940f);
		feedler.typeButtonView.setLayoutParams(new RelativeLayout.LayoutParams(typeButtonSize, typeButtonSize));
		
		feedler.typeButtonView.setY(feedler.baseTop + (feedler.baseHeight * 0.0549f));
		feedler.typeButtonView.setX(feedler.baseX + (feedler.baseWidth * 0.773f));

		

		if (feedler.sensorMode) {
			feedler.typeButtonView.setImageResource(R.drawable.boton_tipo);
		} else {
			feedler.typeButtonView.setImageResource(R.drawable.boton_tipo2);
		}
		feedler.typeButtonView.invalidate();
		// isoView is measured now, so this first call actually rotates the wheel.
		feedler.updateIsoView(false);

		// The camera frame is a centred square, one third of the ISO wheel's width.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				feedler.isoView.getMeasuredWidth() / 3, feedler.isoView.getMeasuredWidth() / 3);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		feedler.cameraFrame.setLayoutParams(layoutParams);
		
		feedler.buttonLitView.setY(feedler.baseTop + (feedler.baseHeight * 0.78992f));
		feedler.buttonLitView.setX(feedler.baseX);
		feedler.buttonLitView.setImageResource(R.drawable.button_lit2);
		feedler.buttonLitView.invalidate();
		if (feedler.sensorMode) {
			feedler.buttonLitView.setImageResource(R.drawable.button_lit);
		} else {
			feedler.buttonLitView.setImageResource(R.drawable.button_lit2);
		}

		// Places the spot bar 1 px above the base's bottom edge.
		float spotHeightMath = feedler.baseHeight - feedler.spotButtonView.getMeasuredHeight() - 1;

		feedler.spotButtonView.setY(spotHeightMath + feedler.baseTop);
		feedler.spotButtonView.setX(feedler.baseX);
		// Removed before the views are shown, so later layout passes never reposition them.
		feedler.baseView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		feedler.showMainViews();
		feedler.mainLayout.postDelayed(new BannerAdLoader(this), 1000);
	}

}
