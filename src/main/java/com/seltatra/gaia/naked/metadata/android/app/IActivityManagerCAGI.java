/*
 * Groups IActivityManagerCAG's handles by holder; N24, L21_M23 and _K20 declare identical members,
 * so nothing in the types tells them apart, and the parameter list each resolves is fixed only by
 * its implementing class.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import com.seltatra.gaia.naked.entity.NakedMethod;

/**
 * The handles that IActivityManagerCAG's holders give, one nested interface per holder.
 */
public interface IActivityManagerCAGI {
    interface G {
        Class ORG_CLASS();
        NakedMethod<Integer> startActivity();
        NakedMethod<Integer> startActivities();
    }
    interface N24 {
        Class ORG_CLASS();
        NakedMethod<Boolean> finishActivity();
    }
    interface L21_M23 {
        Class ORG_CLASS();
        NakedMethod<Boolean> finishActivity();
    }
    interface _K20 {
        Class ORG_CLASS();
        NakedMethod<Boolean> finishActivity();
    }
    interface N21_ {
        Class ORG_CLASS();
        NakedMethod<Void> addPackageDependency();
    }
}
