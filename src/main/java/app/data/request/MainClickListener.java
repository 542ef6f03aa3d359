/*
 * Click listener for the main screen's navigation. Action codes 0 to 3 select a tab. Any other
 * code plays a scale-down on the tapped view and opens PublishActivity with a slide-up transition.
 */
package app.data.request;

import android.content.Intent;
import android.view.View;

import com.garrera.app.R;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.publish.PublishActivity;

import app.order.adapter.AnimationUtils;

public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        MainActivity mainActivity = this.activity;
        // Codes map to tab indexes out of order: 0→0, 1→4, 2→1, 3→3. No code here selects tab 2.
        switch (action) {
            case 0: {
                mainActivity.selectTab(0);
                break;
            }
            case 1: {
                mainActivity.selectTab(4);
                break;
            }
            case 2: {
                mainActivity.selectTab(1);
                break;
            }
            case 3: {
                mainActivity.selectTab(3);
                break;
            }
            default: {
                mainActivity.getClass();
                // The activity start below does not wait for this animation; it runs at once in
                // the same click.
                AnimationUtils.scaleDownThen(view, null);
                mainActivity.startActivity(new Intent(mainActivity, PublishActivity.class));
                mainActivity.overridePendingTransition(R.anim.slide_up, R.anim.hold);
                break;
            }
        }
    }
}
