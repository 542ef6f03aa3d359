/*
 * Wraps one of three Api calls as a Callable chosen by kind, passing the two strings through in
 * order. Kind 0 returns only the msg text of the send-code reply. Kind 1 and any other value
 * return the Api result unchanged.
 */
package app.data.request;

import com.garrera.app.data.Api;

import java.util.concurrent.Callable;

public final class ApiTask implements Callable {
    public final int kind;
    public final String first;
    public final String second;

    public ApiTask(String first, String second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.kind) {
            case 0:
                return Api.sendCode(this.first, this.second).get("msg").getAsString();
            case 1:
                return Api.submitAppeal(this.first, this.second);
            default:
                return Api.transactionsByRange(this.first, this.second);
        }
    }
}
