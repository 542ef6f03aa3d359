/*
 * Null-safe check: null, empty or whitespace-only strings count as blank.
 */
package util;

public final class TextUtil {
    private TextUtil() {}

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
