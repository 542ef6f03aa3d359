/*
 * When the keyboard's search action fires, stores the search box text as the fragment's filter
 * keyword and refilters the list if orders have loaded.
 */
package app.order;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public final class OrderSearchListener implements TextView.OnEditorActionListener {
    public final UserOrdersFragment fragment;
    public final EditText searchInput;

    public OrderSearchListener(UserOrdersFragment fragment, EditText searchInput) {
        this.fragment = fragment;
        this.searchInput = searchInput;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        UserOrdersFragment fragment = this.fragment;
        EditText searchInput = this.searchInput;
        // Other actions are returned unhandled.
        boolean handled = actionId == EditorInfo.IME_ACTION_SEARCH;
        if (handled) {
            // Trimming and lowercasing here match refreshList, which lowercases the order text
            // before its contains check; for example, "  Pipe " becomes "pipe".
            fragment.keyword = searchInput.getText().toString().trim().toLowerCase();
            // Before the first load, allOrders is null. The keyword is kept and applied when
            // OrdersLoadCallback calls refreshList.
            if (fragment.allOrders != null) {
                fragment.refreshList();
            }
            handled = true;
        }
        return handled;
    }
}
