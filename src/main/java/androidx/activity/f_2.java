package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.F_2;
import androidx.fragment.app.U_2;

import java.util.ArrayList;
import java.util.HashMap;

import savedstate.BundleProvider;

public final class f_2 implements BundleProvider {
    public final int a;
    public final Object b;

    public f_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final Bundle saveState() {
        int kind = this.a;
        Object target = this.b;
        switch (kind) {
            case 0:
                n_2 activity = (n_2) target;
                activity.getClass();
                Bundle bundle = new Bundle();
                androidx.activity.result.h_2 registry = activity.k;
                registry.getClass();
                HashMap hashMap = registry.b;
                // Codes and keys are read from the same map with no changes in between, so the two
                // lists line up by index.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(hashMap.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(hashMap.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.d));
                // The pending-result bundle is cloned so later changes to the registry do not
                // change the saved state.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) registry.g.clone());
                return bundle;
            case 1:
                F_2 fragmentActivity = (F_2) target;
                int activityState = F_2.x;
                // The loop body is empty, and the call in the condition is repeated until it
                // returns false.
                while (F_2.j(fragmentActivity.s.v(), androidx.lifecycle.n_2.CREATED)) {
                }
                // Stop is dispatched before the empty bundle is returned.
                fragmentActivity.t.f(androidx.lifecycle.m_2.ON_STOP);
                return new Bundle();
            default:
                return ((U_2) target).W();
        }
    }
}
