/*
 * Supplies a Profile by logging in. Kind 0 passes its three strings in order to loginByCode, and
 * any other kind passes them to loginWithPhone. LoginClickListener builds it with region, phone,
 * then code or password.
 */
package app.data.request;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;

public final class LoginTask implements ProfileSupplier {
    public final int kind;
    public final String first;
    public final String second;
    public final String third;

    public LoginTask(String first, String second, String third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Profile run() throws Exception {
        switch (this.kind) {
            case 0:
                return Api.loginByCode(this.first, this.second, this.third);
            default:
                return Api.loginWithPhone(this.first, this.second, this.third);
        }
    }
}
