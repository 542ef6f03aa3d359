/*
 * Holds one guide page's content: a background resource id, label, title, description and bullet
 * points. The points array is stored as passed, not copied.
 */
package guide;

/** Content of one guide page. */
public final class GuideItem {
    public final int backgroundRes;
    public final String label;
    public final String title;
    public final String description;
    public final String[] points;

    public GuideItem(int backgroundRes, String label, String title, String description, String[] points) {
        this.backgroundRes = backgroundRes;
        this.label = label;
        this.title = title;
        this.description = description;
        this.points = points;
    }
}
