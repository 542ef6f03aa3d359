/*
 * Callable that sets the online status. When face mode is on and a token is present, it calls
 * Api.setOnlineFace with the threshold and strict flag; otherwise it calls Api.setOnline with
 * faceMode.
 */
package app.hall.grab;

import com.garrera.app.data.Api;

import java.util.concurrent.Callable;

public final class OnlineStatusCallable implements Callable {
    public final String faceToken;
    public final double threshold;
    public final boolean faceMode, strict;

    public OnlineStatusCallable(boolean faceMode, String faceToken, double threshold, boolean strict) {
        this.faceMode = faceMode;
        this.faceToken = faceToken;
        this.threshold = threshold;
        this.strict = strict;
    }

    @Override
    public Object call() throws Exception {
        // If faceMode is true but faceToken is null, the call falls back to Api.setOnline(true).
        return faceMode && faceToken != null
                ? Api.setOnlineFace(faceToken, threshold, strict)
                : Api.setOnline(faceMode);
    }
}
