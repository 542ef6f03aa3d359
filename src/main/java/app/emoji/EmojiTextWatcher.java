package app.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * Watches edits to one EditText and passes newly inserted text to EmojiCompat.f while the watcher
 * is enabled.
 */
public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public boolean enabled;
    public SlopTouchListener listener;
    public final boolean forceEnabled;


    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
        this.forceEnabled = false;
        this.enabled = true;
    }

    /**
     * Runs only when annotationVisibility is 1 and the field is attached. The selection is saved
     * first because processing the whole text may move it.
     */
    public static void refreshEmojiText(EditText editText, int annotationVisibility) {
        if ((annotationVisibility == 1) && editText != null && editText.isAttachedToWindow()) {
            Editable text = editText.getEditableText();
            int start = Selection.getSelectionStart(text);
            int end = Selection.getSelectionEnd(text);
            // A null Editable is passed with the range 0..0.
            EmojiCompat.get().f(0, text == null ? 0 : text.length(), text);
            // Restores whichever selection ends were valid. A negative value means there was no
            // selection, so it is left untouched.
            if (start >= 0 && end >= 0) {
                Selection.setSelection(text, start, end);
            } else if (start >= 0) {
                Selection.setSelection(text, start);
            } else if (end >= 0) {
                Selection.setSelection(text, end);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int i2, int count) {
        // Does nothing in the layout editor, when disabled, or when EmojiCompat.j is null, unless
        // forceEnabled is set.
        if (editText.isInEditMode() || !this.enabled ||
                !forceEnabled && EmojiCompat.j == null) {
            return;
        }
        // Only insertions and replacements that don't shrink the text are handled, and only when
        // the text can carry spans.
        if (i2 <= count && (charSequence instanceof Spannable)) {
            int state = EmojiCompat.get().getLoadState();
            if (state != 0) {
                if (state == 1) {
                    Spannable spannable = (Spannable) charSequence;
                    // Only the changed range start..start+count is processed, not the whole text.
                    EmojiCompat.get().f(start, start + count, spannable);
                    return;
                } else if (state != 3) {
                    return;
                }
            }
            EmojiCompat emojiCompat = EmojiCompat.get();
            // One listener is created lazily and reused, so repeated edits register the same
            // instance.
            if (listener == null) {
                listener = new SlopTouchListener(editText);
            }
            emojiCompat.registerInitCallback(listener);
        }
    }
}
