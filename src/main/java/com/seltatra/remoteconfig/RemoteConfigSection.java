package com.seltatra.remoteconfig;

import org.json.JSONObject;

/**
 * Values of the remote settings by key; a key that is not set gives the caller's default.
 */
public final class RemoteConfigSection {

    private final JSONObject values;

    RemoteConfigSection(JSONObject values) {
        this.values = values;
    }

    public long getLong(String key, long defaultValue) {
        return values.optLong(key, defaultValue);
    }

    /**
     * The value as text; a JSON object or list comes back as its JSON text.
     */
    public String getString(String key, String defaultValue) {
        Object value = values.opt(key);
        return value == null || value == JSONObject.NULL ? defaultValue : value.toString();
    }
}
