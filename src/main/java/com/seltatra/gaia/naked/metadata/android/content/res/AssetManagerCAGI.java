package com.seltatra.gaia.naked.metadata.android.content.res;

import android.content.res.AssetManager;
import com.seltatra.gaia.naked.entity.NakedConstructor;
import com.seltatra.gaia.naked.entity.NakedMethod;

/**
 * The handles that AssetManagerCAG's holders give, one nested interface per holder.
 */
public interface AssetManagerCAGI {
    interface G {
        Class ORG_CLASS();
        NakedConstructor<AssetManager> ctor();
        NakedMethod<Integer> addAssetPath();
    }
}
