// Stand-in for ExoMedia's MediaSourceProvider (not served here): only its SourceTypeBuilder, which
// ties a source builder to the URIs it loads (by extension, or by a loose regular expression).
package com.devbrackets.android.exomedia.core.source;

import com.devbrackets.android.exomedia.core.source.builder.HlsMediaSourceBuilder;

public class MediaSourceProvider {

    public static class SourceTypeBuilder {

        public final HlsMediaSourceBuilder builder;
        public final String extension;
        public final String looseComparisonRegex;

        public SourceTypeBuilder(HlsMediaSourceBuilder builder, String extension, String looseComparisonRegex) {
            this.builder = builder;
            this.extension = extension;
            this.looseComparisonRegex = looseComparisonRegex;
        }
    }
}
