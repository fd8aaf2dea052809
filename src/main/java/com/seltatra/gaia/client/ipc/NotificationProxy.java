package com.seltatra.gaia.client.ipc;

import android.app.Notification;
import android.support.v4.app.NotificationManagerCompat;

import com.seltatra.gaia.client.core.GaiaCore;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a guest's notification ids and tags into the host's space, so that notifications of
 * different guests and users never replace one another, and keeps what each guest has posted.
 */
public final class NotificationProxy {
    private static final NotificationProxy INSTANCE = new NotificationProxy();

    private final Map<String, Notification> posted = new HashMap<>();

    public static NotificationProxy getInstance() {
        return INSTANCE;
    }

    /**
     * The host's own notifications keep their id; a guest's id is spread by package and user.
     */
    public int getRealNotificationId(int id, String pkg, String tag, int userId) {
        if (pkg == null || pkg.equals(GaiaCore.get().getHostPackageName())) {
            return id;
        }
        return (pkg + ":" + userId).hashCode() * 31 + id;
    }

    public String getRealNotificationTag(int id, String pkg, String tag, int userId) {
        if (pkg == null || pkg.equals(GaiaCore.get().getHostPackageName())) {
            return tag;
        }
        return pkg + "@" + userId + (tag == null ? "" : ":" + tag);
    }

    public void addNotification(int realId, String realTag, String pkg, int userId, Notification notification) {
        synchronized (posted) {
            posted.put(realTag + "#" + realId, notification);
        }
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(GaiaCore.get().getContext()).areNotificationsEnabled();
    }
}
