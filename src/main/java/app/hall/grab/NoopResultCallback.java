/*
 * Callback that ignores the result of an Api call: fail does nothing, and ok only casts the data
 * to Boolean.
 */
package app.hall.grab;

import com.garrera.app.data.Api;

public final class NoopResultCallback implements Api.Cb {
    @Override
    public void fail(String error) {

    }

    @Override
    public void ok(Object data) {
        Boolean result = (Boolean) data;
    }
}
