// Stand-in for ExoMedia's ExoMedia (not served here): only ExoMedia.Data, the process-wide list of
// source type builders that players consult when a source is set.
package com.devbrackets.android.exomedia;

import com.devbrackets.android.exomedia.core.source.MediaSourceProvider;

import java.util.ArrayList;
import java.util.List;

public class ExoMedia {

    public static class Data {

        public static final List<MediaSourceProvider.SourceTypeBuilder> sourceTypeBuilders = new ArrayList<>();
    }
}
