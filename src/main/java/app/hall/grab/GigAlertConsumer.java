/*
 * Handles a tap in the two-row gig-alert dialog. Row 0 flips the alert switch and row 1 flips the
 * sound switch, each inverted from the state captured when the dialog opened; the alert section is
 * then redrawn.
 */
package app.hall.grab;

import com.garrera.app.ui.hall.GrabSettingsActivity;

import java.util.function.Consumer;

public final class GigAlertConsumer implements Consumer {
    public final GrabSettingsActivity activity;
    public final boolean alertOn;
    public final boolean soundOn;

    @Override
    public final void accept(Object obj) {
        GrabSettingsActivity activity = this.activity;
        // Any other index changes no setting but still triggers the redraw below.
        if (((Integer) obj).intValue() == 0) {
            activity.settings.setGigAlertOn(!this.alertOn);
        } else if (((Integer) obj).intValue() == 1) {
            activity.settings.setGigAlertSound(!this.soundOn);
        }
        activity.renderGigAlert();
    }

    public GigAlertConsumer(GrabSettingsActivity activity, boolean alertOn, boolean soundOn) {
        this.activity = activity;
        this.alertOn = alertOn;
        this.soundOn = soundOn;
    }
}
