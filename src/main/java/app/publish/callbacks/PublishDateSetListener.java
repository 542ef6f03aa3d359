/*
 * Stores the date chosen in a date picker on the publish screen, then opens the time picker, so a
 * booking date is always followed by a time choice.
 */
package app.publish.callbacks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.garrera.app.ui.publish.PublishActivity;

public final class PublishDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final PublishActivity activity;

    public PublishDateSetListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        PublishActivity activity = this.activity;
        // Three fields of activity.date are set from the picked year, month and day;
        // DatePickerDialog delivers the month zero-based.
        activity.date.set(1, year);
        activity.date.set(2, month);
        activity.date.set(5, dayOfMonth);
        activity.showTimePicker();
    }
}
