/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which Maven Central does not serve.
 * A plain stand-in with only the members the gallery calls; it decodes and renders nothing.
 */
package com.google.android.exoplayer2.extractor;

/** Chooses the container parser; the stand-in parses nothing. */
public final class DefaultExtractorsFactory {
}
