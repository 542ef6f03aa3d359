/*
 * When the dialog is cancelled, records the given day string in Prefs as the popup day.
 */
package app.data.request;

import android.content.DialogInterface;

import com.garrera.app.data.Prefs;

public final class PopupDayCancelListener implements DialogInterface.OnCancelListener {
	public final String popupDay;

	public PopupDayCancelListener(String popupDay) {
		this.popupDay = popupDay;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		Prefs.get().setPopupDay(popupDay);
	}
}
