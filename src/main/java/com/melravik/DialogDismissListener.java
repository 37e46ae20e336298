/*
 * Click listener that dismisses the dialog given at construction, whichever button was pressed;
 * the meter field is not read here.
 */
package com.melravik;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final LightMeter meter;
	private final AlertDialog dialog;

	DialogDismissListener(LightMeter meter, AlertDialog dialog) {
		this.meter = meter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog2, int which) {
		dialog.dismiss();
	}
}
