package app.useragent;

import http.HeaderHolder;
import http.ClientSettings;
import http.HttpConfig;

import connection.UserAgentListener;

import buffer.BufferSource;

import errors.ErrorLogger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.maplibre.android.MapLibre;

import listener.PaymentCallback;

/**
 * Holds the user-agent string and the shared HTTP config, both built once when the class is first
 * loaded.
 */
public final class UserAgentConfig implements PaymentCallback {
    public static final HttpConfig requestConfig;
    public static final String userAgent;
    public UserAgentListener delegate;

    static {
        String str;
        Context applicationContext = MapLibre.getApplicationContext();
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            str = applicationContext.getPackageName() + "/" + packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        } catch (Exception e) {
            ErrorLogger.logException(e);
            // If the package info lookup fails, the error is logged and the app part is left
            // empty, so the agent starts with a space before the library part.
            str = "";
        }
        // Build.SUPPORTED_ABIS is indexed at 0, so the first listed ABI is the one reported.
        String str2 = str + " MapLibre Android/11.11.0 (753b7ae7956) Android/" + Build.VERSION.SDK_INT + " (" + Build.SUPPORTED_ABIS[0] + ")";
        // Replace every character outside printable ASCII with '?'
        int length = str2.length();
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            int codePointAt = str2.codePointAt(i);
            // Control characters (0–31) and DEL or anything above (127+) count as unsafe, so a
            // header value built from the version name or build fields cannot carry them.
            if (codePointAt <= 31 || codePointAt >= 127) {
                // The buffer is only created at the first bad code point; an all-ASCII string is
                // kept as it is without copying.
                BufferSource bufferSource = new BufferSource();
                bufferSource.writeRange(0, i, str2);
                while (i < length) {
                    int codePointAt2 = str2.codePointAt(i);
                    // 63 is '?'. A character outside the BMP spans two chars but becomes one '?',
                    // so the length can shrink.
                    bufferSource.writeCodePoint((codePointAt2 <= 31 || codePointAt2 >= 127) ? 63 : codePointAt2);
                    i += Character.charCount(codePointAt2);
                }
                // After the rewrite i equals length, so the outer loop ends on its next check.
                str2 = bufferSource.readString();
            } else {
                i += Character.charCount(codePointAt);
            }
        }
        userAgent = str2;
        ClientSettings clientSettings = new ClientSettings();
        HeaderHolder headerHolder = new HeaderHolder();
        synchronized (headerHolder) {
            // The limit is set while holding the holder's lock, then apply() runs after the lock
            // is released.
            headerHolder.limit = 20;
        }
        headerHolder.apply();
        clientSettings.headers = headerHolder;
        requestConfig = new HttpConfig(clientSettings);
    }
}
