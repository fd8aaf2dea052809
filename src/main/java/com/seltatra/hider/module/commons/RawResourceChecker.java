package com.seltatra.hider.module.commons;

import android.content.Context;

/**
 * Checks a JSON file that ships in the app's raw resources.
 */
public interface RawResourceChecker {
    /**
     * @return true when the resource holds valid JSON
     */
    boolean checkRawJson(Context context);
}
