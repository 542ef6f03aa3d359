/*
 * Api callback that ignores both the success data and the failure message.
 */
package app.order.adapter;

import com.garrera.app.data.Api;

/** 空操作回调 */
public final class EmptyCallback implements Api.Cb {
    @Override public void ok(Object data) { /* no-op */ }
    @Override public void fail(String error) { }
}
