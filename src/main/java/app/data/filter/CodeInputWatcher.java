/*
 * Moves focus along a row of single-character code boxes and hides an error label while the user
 * types. Each instance watches one box. After an edit that leaves that box with exactly one
 * character, focus jumps to the first empty box that follows a filled one. Any text change hides
 * the error view. Both values of kind take the same path.
 */
package app.data.filter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class CodeInputWatcher implements TextWatcher {
    public final int kind;
    public final Object owner;
    public final TextView errorView;
    public final EditText[] codeBoxes;

    public CodeInputWatcher(Object owner, TextView errorView, EditText[] codeBoxes, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.errorView = errorView;
        this.codeBoxes = codeBoxes;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int kind = this.kind;
        EditText[] codeBoxes = this.codeBoxes;
        int i = 0;
        switch (kind) {
            case 0:
                // The scan compares pairs (i, i+1) for i from 0 to 4, so codeBoxes needs at least
                // six entries. For example, with boxes "1", "2", "" and the rest empty, focus
                // moves to index 2. Deleting down to zero characters, or pasting more than one,
                // skips the scan entirely.
                if (s.length() == 1) {
                    for (; i < 5;) {
                        if (codeBoxes[i].getText().length() == 1 && codeBoxes[i+1].getText().length() == 0) {
                            codeBoxes[i+1].requestFocus();
                            break;
                        }
                        i += 1;
                    }
                }
                return;
            default:
                if (s.length() == 1) {
                    for (; i < 5;) {
                        if (codeBoxes[i].getText().length() == 1 && codeBoxes[i+1].getText().length() == 0) {
                            codeBoxes[i+1].requestFocus();
                            break;
                        }
                        i += 1;
                    }
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int kind = this.kind;
        View errorView = this.errorView;
        switch (kind) {
            case 0:
                // The error is hidden on every change, deletions included, so an earlier error
                // disappears as soon as the user edits any watched box.
                errorView.setVisibility(View.GONE);
                return;
            default:
                errorView.setVisibility(View.GONE);
                return;
        }
    }
}
