// Stand-in for ExoMedia's HlsMediaSourceBuilder (not served here): names HLS streaming as the way
// to load a source type; the plain stand-in video view keeps no media engine, so it holds nothing.
package com.devbrackets.android.exomedia.core.source.builder;

public class HlsMediaSourceBuilder {
}
