package androidx.activity;

import androidx.fragment.app.F_2;

import functions.Provider;

/**
 * Calls reportFullyDrawn each time it is asked for a value, and always returns null.
 */
public final class e_2 implements Provider {
    public final n_2 a;

    public e_2(F_2 a) {
        this.a = a;
    }

    @Override
    public final Object get() {
        this.a.reportFullyDrawn();
        return null;
    }
}
