/*
 * Discards both outcomes of a request whose result needs no handling, such as the background
 * location report.
 */
package app.hall.grab;

import com.garrera.app.data.Api;

/** 静默回调：位置上报的结果无需处理 */
public final class NoopProfileCallback implements Api.Cb {
    @Override public void ok(Object d) { }
    @Override public void fail(String msg) { }
}
