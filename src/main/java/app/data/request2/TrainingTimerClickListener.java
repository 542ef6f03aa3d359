/*
 * Click handler of a training course dialog. It measures whole seconds since startedAt, then
 * submits CompleteCourseTask with the course's id and that duration. The result goes to
 * TrainingSubmitCallback together with the activity, the dialog and the course JSON. startedAt
 * must come from SystemClock.elapsedRealtime, because the elapsed time is computed against that
 * clock.
 */
package app.data.request2;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.TrainingActivity;

public final class TrainingTimerClickListener implements View.OnClickListener {
    public final TrainingCountdown owner;
    public final JsonObject data;
    public final long startedAt;
    public final Dialog dialog;
    public TrainingTimerClickListener(TrainingCountdown owner, JsonObject data, long startedAt, Dialog dialog) {
        this.owner = owner;
        this.data = data;
        this.startedAt = startedAt;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        TrainingCountdown trainingCountdown = this.owner;
        // Whole seconds spent on the course since it was opened.
        int seconds = (int) ((SystemClock.elapsedRealtime() - this.startedAt) / 1000L);
        TrainingActivity trainingActivity = trainingCountdown.activity;
        JsonObject jsonObject = this.data;
        // The course JSON must carry an "id" string; a missing id throws before any request is
        // sent.
        String courseId = jsonObject.get("id").getAsString();
        Api.run(new CompleteCourseTask(courseId, seconds), new TrainingSubmitCallback(trainingActivity, dialog, jsonObject));
    }
}
