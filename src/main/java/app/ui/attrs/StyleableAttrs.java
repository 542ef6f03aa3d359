package app.ui.attrs;

/** Attribute ids of a styleable declaration. */
public abstract class StyleableAttrs {

    /**
     * Order is significant: styled attribute lookups index into this array by position, so entries
     * must not be reordered.
     */
    public static final int[] ids = {
        16842948, 16842987, 16842993, 2130903507, 2130903508, 2130903509,
        2130903510, 2130903511, 2130903661, 2130904062, 2130904118, 2130904129
    };
}
