package guide;

import android.view.View;

import com.garrera.app.data.Prefs;
import com.garrera.app.ui.guide.GuideActivity;

/**
 * Guide buttons: kind 0 skips the guide, kind 1 goes to the next page or, on the last page, ends
 * the guide. Ending marks it done so it is not shown again.
 */
public final class GuideClickListener implements View.OnClickListener {
    public final GuideActivity activity;
    public final int kind;

    public GuideClickListener(GuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        int current = activity.viewPager.getCurrentItem();
        // Kind 0 always falls through to finishing. Kind 1 does too on the last page.
        if (kind == 1 && current < activity.guides.size() - 1) {
            activity.viewPager.setCurrentItem(current + 1);
            return;
        }
        // Marked done before finishing, whether the guide was skipped or completed.
        Prefs.get().setGuideDone(true);
        activity.finish();
    }
}
