/*
 * Provides one reflective handle, for the field GET_AVAILABLE_CHANNELS_EXTRA of the class named
 * android.net.wifi.WifiScanner. That class is found by a name string rather than a class literal.
 * An InitOnce supplier builds the handle against ORG_CLASS(), and WifiScannerCAGI.G returns it
 * through the shared instance G.
 */
package com.seltatra.gaia.naked.metadata.android.net.wifi;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedStaticObject;

@NakedCagHolder
public final class WifiScannerCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements WifiScannerCAGI.G {
        public Impl_G() {
        }

        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.net.wifi.WifiScanner");

        @Override
        public Class ORG_CLASS() {
            return (Class) __ORG_CLASS.get();
        }

        private InitOnce<NakedStaticObject<String>> GET_AVAILABLE_CHANNELS_EXTRA = new InitOnce<>(
            () -> new NakedStaticObject<>(ORG_CLASS(), "GET_AVAILABLE_CHANNELS_EXTRA")
        );
        @Override
        public NakedStaticObject<String> GET_AVAILABLE_CHANNELS_EXTRA() {
            return GET_AVAILABLE_CHANNELS_EXTRA.get();
        }
    }
    /**
     * Created when WifiScannerCAG initializes; every caller shares this one instance and its
     * holders.
     */
    public static Impl_G G = new Impl_G();

}
