/*
 * Loads an XML resource that a service names in its metadata, reading it from the resources of a
 * given package. loadXmlMetadata takes the resource id from the service's metadata bundle. It
 * parses that id with a Resources object built by createPackageResources from an AssetManager for
 * the package name.
 */
package com.seltatra.gaia.server.accounts;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.content.res.AssetManagerCAG;

public class ServiceXmlLoader {
    private static final String TAG = GaiaConfig.getTagFor(ServiceXmlLoader.class);

    static XmlResourceParser loadXmlMetadata(Context context, ServiceInfo serviceInfo, String metaName, String packageName) {
        XmlResourceParser parser = null;
        if (serviceInfo.metaData != null) {
            final int resId = serviceInfo.metaData.getInt(metaName);
            // Bundle.getInt gives 0 for a missing key, so 0 means no entry and null is returned;
            // any failure while building or parsing is logged and also yields null.
            if (resId != 0) {
                try {
                    Resources resources = createPackageResources(context, packageName);
                    resources = createPackageResources(context, packageName);
                    parser = resources.getXml(resId);
                } catch (Exception e) {
                    GaiaLog.logException(TAG, e);
                }
            }
        }
        return parser;
    }

    private static Resources createPackageResources(Context ctx, String packageName) {
        GaiaLog.logMessage(TAG,"fuck: packageName=" + packageName);
        final AssetManager assetManager = (AssetManager) AssetManagerCAG.G.ctor().newInstance();
        AssetManagerCAG.G.addAssetPath().call(assetManager,packageName);
        final Resources hostRes = ctx.getResources();
        // Using the host's display metrics and configuration makes resource qualifiers resolve as
        // they do for the host.
        return new Resources(assetManager,hostRes.getDisplayMetrics(),hostRes.getConfiguration());
    }
}
