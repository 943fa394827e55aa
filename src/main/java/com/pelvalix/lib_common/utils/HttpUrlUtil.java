/*
 * Percent-encodes a URL string while keeping its structure.
 */
package com.pelvalix.lib_common.utils;

import android.net.Uri;

public final class HttpUrlUtil {

    /** Characters a URL may hold as they are: its separators, and '%' of escapes already made. */
    private static final String URL_CHARS = ":/?#[]@!$&'()*+,;=%-._~";

    private HttpUrlUtil() {
    }

    /**
     * The URL with every other character (Chinese text, blanks...) percent-encoded as UTF-8.
     */
    public static String formatEncode(String url) {
        // A null URL returns null. Letters, digits and URL_CHARS pass through unchanged, so "a
        // b/c" becomes "a%20b/c" and an existing "%20" is left as it is.
        return url == null ? null : Uri.encode(url, URL_CHARS);
    }
}
