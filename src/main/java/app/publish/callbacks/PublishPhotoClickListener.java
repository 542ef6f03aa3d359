/*
 * Handles two kinds of taps on the publish screen. Code 0 applies index as a duration through
 * setDuration. Any other code deletes the photo at position index and redraws the photo row.
 */
package app.publish.callbacks;

import android.view.View;

import com.garrera.app.ui.publish.PublishActivity;

public final class PublishPhotoClickListener implements View.OnClickListener {

    public final PublishActivity activity;
    public final int index;
    public final int action;

    public PublishPhotoClickListener(PublishActivity activity, int index, int action) {
        this.action = action;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        int index = this.index;
        PublishActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                activity.setDuration(index);
                break;
            }
            default: {
                // photoUris.remove receives an int, so the overload that removes by position is
                // used; the index must still be in range, or remove throws.
                activity.photoUris.remove(index);
                activity.renderPhotos();
                break;
            }
        }
    }
}
