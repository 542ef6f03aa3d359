package app.order.adapter;

/**
 * One row of a choice sheet: an icon label, the title and an optional note (null hides it).
 */
public final class OptionItem {
    /**
     * All fields are final; a changed row needs a new OptionItem.
     */
    public final String label;
    public final String title;
    public final String note;

    public OptionItem(String label, String title, String note) {
        this.label = label;
        this.title = title;
        this.note = note;
    }
}
