/*
 * Runs a follow-up step that a dialog or toast hands over once it finishes. Depending on kind it
 * opens the deposit dialog, switches MainActivity's tab, opens verification or recreates the
 * activity. Any kind that is not handled, including 1 to 3, ends in recreate().
 */
package app.action;

import android.app.Activity;
import android.content.Intent;

import app.bidding.DepositDialogs;
import app.hall.grab.GrabHallFragment;

import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.verify.VerifyActivity;

/**
 * Follow-up action run after a dialog or toast. 1-3: a role login succeeded, rebuild the screen;
 * 4 deposit dialog; 5 go online in the hall; 6 identity verification; 7 the worker's orders.
 */
public final class ActionListener implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActionListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                DepositDialogs.showDepositDialog(activity, null);
                return;
            case 5:
            case 7: {
                // Outside MainActivity the branch only brings MainActivity to the front and
                // returns. In that case no tab is selected and work mode is not switched on.
                if (!(activity instanceof MainActivity)) {
                    activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    return;
                }
                MainActivity main = (MainActivity) activity;
                // Kind 5 selects tab 1 and kind 7 selects tab 2.
                main.selectTab(kind == 5 ? 1 : 2);
                // Going online runs only if the tab-1 fragment really is the grab hall.
                if (kind == 5 && main.tabs[1] instanceof GrabHallFragment) ((GrabHallFragment) main.tabs[1]).setWorkMode(true);
                return;
            }
            case 6:
                activity.startActivity(new Intent(activity, VerifyActivity.class));
                return;
            default:
                activity.recreate();
        }
    }
}
