/*
 * Asks each app of the 32/64-bit pair for an ActivityManager list and joins the results. ask()
 * makes one PairQuery per provider, the 64-bit one first and then the 32-bit one. start(uri) runs
 * onMirrorRun in that app's provider process, which puts the running processes or the recent tasks
 * into the result bundle, and ask() appends each returned list in that order.
 */
package com.seltatra.gaia.helper.compat.bit32bit64;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * An ActivityManager list asked of each app of the 32/64-bit pair in its provider's process
 * (never in a hooked guest process), and joined; an app of the pair that is not installed adds
 * nothing.
 */
final class PairQuery extends MirrorRunnable {

    /**
     * These select the list onMirrorRun reads; any value other than RUNNING_PROCESSES gives recent
     * tasks.
     */
    static final int RUNNING_PROCESSES = 1;
    static final int RECENT_TASKS = 2;
    private static final String KEY_LIST = "list";

    public static final Creator<PairQuery> CREATOR = new Creator<PairQuery>() {
        @Override
        public PairQuery createFromParcel(Parcel in) {
            return new PairQuery(in);
        }

        @Override
        public PairQuery[] newArray(int size) {
            return new PairQuery[size];
        }
    };

    /**
     * maxNum and flags are passed only to getRecentTasks; they travel in the parcel after the
     * MirrorRunnable fields.
     */
    private final int what;
    private final int maxNum;
    private final int flags;

    private PairQuery(int what, int maxNum, int flags) {
        this.what = what;
        this.maxNum = maxNum;
        this.flags = flags;
    }

    private PairQuery(Parcel in) {
        super(in);
        what = in.readInt();
        maxNum = in.readInt();
        flags = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(what);
        dest.writeInt(maxNum);
        // This writes this.flags, because the flags parameter shadows the field.
        dest.writeInt(this.flags);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onMirrorRun() {
        ActivityManager am = (ActivityManager) GaiaCore.get().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Both lists hold Parcelable items, so they fit a parcelable array list; a null list is
        // stored as empty.
        List<? extends Parcelable> list = what == RUNNING_PROCESSES
                ? am.getRunningAppProcesses() : am.getRecentTasks(maxNum, flags);
        getResultBundle().putParcelableArrayList(KEY_LIST, list == null ? new ArrayList<>() : new ArrayList<>(list));
    }

    /** The joined lists of both apps of the pair. */
    static <T extends Parcelable> List<T> ask(int what, int maxNum, int flags) {
        List<T> all = new ArrayList<>();
        for (Uri uri : new Uri[]{Gaia32bit64bitProvider.URI_64, Gaia32bit64bitProvider.URI_32}) {
            PairQuery query = new PairQuery(what, maxNum, flags);
            try {
                // A negative code, such as after a null reply, skips that app; the list is read
                // with this class loader so that its items unparcel.
                if (query.start(uri) >= 0) {
                    query.getResultBundle().setClassLoader(PairQuery.class.getClassLoader());
                    List<T> part = query.getResultBundle().getParcelableArrayList(KEY_LIST);
                    // Items of the 64-bit app come before those of the 32-bit one, and duplicates
                    // are kept.
                    all.addAll(part);
                }
            } catch (IllegalArgumentException | SecurityException e) {
                // That app of the pair is not installed.
            }
        }
        return all;
    }
}
