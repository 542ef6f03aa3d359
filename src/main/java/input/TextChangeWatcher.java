package input;

import android.text.Editable;
import android.text.TextWatcher;

import app.order.UserOrdersFragment;

/**
 * Text watcher chosen by kind; kind 2 filters the user's order list as the search text changes.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public TextChangeWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every kind reaches this cast, because kind is never read, so a watcher of this class
        // must only ever be given a UserOrdersFragment. The keyword is trimmed and lower-cased
        // with the default locale.
        UserOrdersFragment fragment = (UserOrdersFragment) target;
        // Same filter as the IME search action.
        fragment.keyword = s.toString().trim().toLowerCase();
        // Before the first load allOrders is null, so only the keyword is stored and no list is
        // rebuilt.
        if (fragment.allOrders != null) fragment.refreshList();
    }
}
