/*
 * Exposes Locale.US as one shared constant.
 */
package app.locale;

import java.util.Locale;

/** 固定使用的 Locale.US。 */
public abstract class AppLocale {
    public static final Locale US = Locale.US;
}
