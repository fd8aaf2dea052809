/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which Maven Central does not serve.
 * A plain stand-in with only the members the gallery calls; it decodes and renders nothing.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Adaptive track selection. */
public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    /** Creates adaptive selections. */
    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
