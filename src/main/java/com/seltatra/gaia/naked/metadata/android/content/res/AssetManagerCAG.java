/*
 * Builds reflective handles for android.content.res.AssetManager: its class, a constructor, and
 * the addAssetPath method that takes one String. Each handle is held in an InitOnce whose supplier
 * lambda resolves it against ORG_CLASS(), so all handles share one class object. The matching
 * AssetManagerCAGI.G methods return them, and callers reach them through the shared instance G.
 */
package com.seltatra.gaia.naked.metadata.android.content.res;

import android.content.res.AssetManager;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedConstructor;
import com.seltatra.gaia.naked.entity.NakedMethod;

@NakedCagHolder
public final class AssetManagerCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements AssetManagerCAGI.G {
        public Impl_G() {
        }

        private InitOnceClass __ORG_CLASS = new InitOnceClass(AssetManager.class);

        @Override
        public Class ORG_CLASS() {
            return (Class) __ORG_CLASS.get();
        }

        private InitOnce<NakedConstructor<AssetManager>> ctor = new InitOnce<>(
            () -> new NakedConstructor<>(ORG_CLASS())
        );
        @Override
        public NakedConstructor<AssetManager> ctor() {
            return ctor.get();
        }

        private InitOnce<NakedMethod<Integer>> addAssetPath = new InitOnce<>(
            () -> new NakedMethod<>(ORG_CLASS(), "addAssetPath", new Class[]{String.class})
        );
        @Override
        public NakedMethod<Integer> addAssetPath() {
            return addAssetPath.get();
        }
    }
    public static Impl_G G = new Impl_G();

}
