package confirm;

import androidx.fragment.app.Fragment;

import app.data.request.AccountSwitcher;

/**
 * Switches the account mode after the mode indicator has slid over (the hall's user/worker tabs).
 */
public final class ModeSwitchRunnable implements Runnable {
    public final Fragment fragment;
    public final boolean worker;
    public final int kind;

    public ModeSwitchRunnable(Fragment fragment, boolean worker, int kind) {
        this.fragment = fragment;
        this.worker = worker;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Runs after a delay, so the fragment may already be detached. The isAdded check keeps
        // requireActivity from throwing.
        if (fragment.isAdded()) AccountSwitcher.switchMode(fragment.requireActivity(), worker ? "worker" : "user");
    }
}
