/*
 * Detects methods that return ParceledListSlice and builds such a slice from a list. It uses the
 * list constructor where that exists; otherwise it creates an empty slice, appends each item, then
 * marks it as the last slice.
 */
package com.seltatra.gaia.helper.compat;

import com.seltatra.gaia.naked.metadata.android.content.pm.ParceledListSliceCAG;

import java.lang.reflect.Method;
import java.util.List;

public final class ParceledListCompat {

    public static boolean returnsParceledList(Method method) {
        return method != null &&
                method.getReturnType() == ParceledListSliceCAG.C.ORG_CLASS();
    }

    public static Object newParceledList(List db) {
        if (ParceledListSliceCAG.CJ18.ctor() != null) {
            return ParceledListSliceCAG.CJ18.ctor().newInstance(db);
        } else {
            final Object ret = ParceledListSliceCAG.C.ctor().newInstance();
            for (Object d : db) {
                ParceledListSliceCAG.C.append().call(ret, d);
            }
            ParceledListSliceCAG.C.setLastSlice().call(ret, true);
            return ret;
        }
    }

}
