package com.seltatra.gaia.naked.core;

import com.seltatra.commons.ui.functional.Supplier;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * A value computed on the first get() and kept for every later call. When the computation throws,
 * as a reflective lookup does for a member the platform lacks, the value is null, and it stays
 * null: the lookup is not tried again.
 */
public class InitOnce<T> {

    private static final String TAG = "InitOnce";

    private Supplier<T> supplier;
    private T value;

    public InitOnce(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public synchronized T get() {
        if (supplier != null) {
            try {
                value = supplier.get();
            } catch (Throwable t) {
                GaiaLog.verbose(TAG, "lookup failed: ", t.toString());
            }
            supplier = null;
        }
        return value;
    }
}
