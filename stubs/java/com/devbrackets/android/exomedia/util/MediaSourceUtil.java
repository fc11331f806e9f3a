// Stand-in for ExoMedia's MediaSourceUtil (not served here): the extension of a source URI.
package com.devbrackets.android.exomedia.util;

import android.net.Uri;

public class MediaSourceUtil {

    /** The last path segment's extension with its dot (".m3u8"), or "" when it has none. */
    public static String getExtension(Uri uri) {
        String segment = uri.getLastPathSegment();
        if (segment == null) {
            return "";
        }
        int dot = segment.lastIndexOf('.');
        return dot < 0 ? "" : segment.substring(dot);
    }
}
