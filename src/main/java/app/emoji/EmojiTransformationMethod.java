/*
 * A TransformationMethod that runs a view's text through EmojiCompat after an optional wrapped
 * method has transformed it. It also forwards focus changes to that wrapped method.
 */
package app.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps an optional TransformationMethod and passes its output through EmojiCompat.process once loading
 * has reached state 1.
 */
public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod delegate;

    /**
     * 构造函数
     *
     * @param transformationMethod 变换方法
     */
    public EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.delegate = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // In the layout editor the text is returned untouched, skipping both the wrapped method
        // and EmojiCompat.
        if (view.isInEditMode() ) {
            return charSequence;
        }
        CharSequence transformation = this.delegate == null ? charSequence : this.delegate.getTransformation(charSequence, view);
        // A null result, or a load state other than 1, returns the wrapped output without emoji
        // processing.
        if (transformation == null || EmojiCompat.get().getLoadState() != 1
               ) {
            return transformation;
        }
        EmojiCompat emojiCompat = EmojiCompat.get();
        // Processes the whole text, from index 0 to its length.
        return emojiCompat.process(transformation, 0, transformation.length());
    }

    @Override
    public final void onFocusChanged(View view, CharSequence charSequence, boolean focused, int i, Rect rect) {
        TransformationMethod transformationMethod = this.delegate;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, charSequence, focused, i, rect);
        }
    }
}
