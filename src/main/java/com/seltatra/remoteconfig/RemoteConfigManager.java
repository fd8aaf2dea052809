/*
 * Builds one RemoteConfigManager on the first getInstance call, reading the bundled JSON defaults
 * into the RemoteConfigSection that getSection returns from then on. getInstance is synchronized,
 * so concurrent first calls still build only one instance.
 */
package com.seltatra.remoteconfig;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's remote settings. No config server is reached: the values are the defaults shipped
 * with the app ({@code remote_config_defaults.json} beside this class).
 */
public final class RemoteConfigManager {

    private static final String TAG = "RemoteConfigManager";
    private static final String DEFAULTS = "remote_config_defaults.json";

    private static RemoteConfigManager instance;

    private final RemoteConfigSection section;

    private RemoteConfigManager(RemoteConfigSection section) {
        this.section = section;
    }

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager(new RemoteConfigSection(loadDefaults()));
        }
        return instance;
    }

    /**
     * The app's settings.
     */
    public RemoteConfigSection getSection() {
        return section;
    }

    private static JSONObject loadDefaults() {
        // The name is looked up relative to this class's package. If the resource is absent, in is
        // null and the read throws, which the catch turns into an empty object.
        try (InputStream in = RemoteConfigManager.class.getResourceAsStream(DEFAULTS)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The bytes are gathered first and decoded once as UTF-8, so a multibyte character
            // split across two 4096-byte reads stays whole.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "no remote config defaults", e);
            // getInstance therefore never fails on missing or malformed defaults; the failure is
            // only logged.
            return new JSONObject();
        }
    }
}
