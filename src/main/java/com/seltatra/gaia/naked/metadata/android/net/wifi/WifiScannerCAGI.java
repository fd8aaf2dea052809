package com.seltatra.gaia.naked.metadata.android.net.wifi;

import com.seltatra.gaia.naked.entity.NakedStaticObject;

/**
 * The handles that WifiScannerCAG's holders give, one nested interface per holder.
 */
public interface WifiScannerCAGI {
    interface G {
        Class ORG_CLASS();
        NakedStaticObject<String> GET_AVAILABLE_CHANNELS_EXTRA();
    }
}
