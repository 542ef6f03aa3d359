/*
 * Callback that only casts a successful result to JsonObject and ignores both outcomes otherwise,
 * for requests whose reply needs no handling.
 */
package app.data.request2;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

/** 静默 Callback — 成功忽略，失败也忽略。 */
public final class NoOpApiCallback implements Api.Cb {
    @Override
    public void ok(Object r) {
        JsonObject unused = (JsonObject) r; // 仅校验类型
    }

    @Override
    public void fail(String msg) {
    }
}
