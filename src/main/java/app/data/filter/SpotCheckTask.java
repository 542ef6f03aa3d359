/*
 * Submits a spot-check verification for a code and amount through Api and reports success as
 * Boolean.TRUE.
 */
package app.data.filter;


import com.garrera.app.data.Api;

import java.util.concurrent.Callable;

/**
 * 提交抽查验证结果，完成后返回 true。
 */
public final class SpotCheckTask implements Callable {
    public final int mode;
    public final String code;
    public final double amount;
    public final boolean verified;

    public SpotCheckTask(String code, double amount, boolean verified, int mode) {
        this.mode = mode;
        this.code = code;
        this.amount = amount;
        this.verified = verified;
    }

    @Override
    public Object call() throws Exception {
        // Both branches make the same call, so mode does not change the result. An exception from
        // spotCheckVerify propagates out of call, so TRUE means the call returned normally.
        switch (mode) {
            case 0: {
                Api.spotCheckVerify(code, amount, verified);
                return Boolean.TRUE;
            }
            default: {
                Api.spotCheckVerify(code, amount, verified);
                return Boolean.TRUE;
            }
        }
    }
}
