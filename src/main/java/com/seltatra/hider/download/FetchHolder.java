/*
 * Gives out one FetchHolder per process and, through a CacheDirResolver, an h object that
 * createFetch builds from a Context. createFetch starts an i.a builder from the Context, calls a()
 * and then b() on it, and passes the result to h.a_4.a.
 */
package com.seltatra.hider.download;

import android.content.Context;

import com.seltatra.commons.utils.CacheDirResolver;
import com.tonyodev.fetch2.h;
import com.tonyodev.fetch2.i;

public class FetchHolder {
    /**
     * volatile, so the double-checked locking in getInstance lets other threads see only a fully
     * built holder.
     */
    private static volatile FetchHolder instance;
    private CacheDirResolver<h, Context> fetchCache = new CacheDirResolver<>(context -> createFetch(context));

    public static FetchHolder getInstance() {
        if (instance == null) {
            synchronized (FetchHolder.class) {
                if (instance == null) {
                    instance = new FetchHolder();
                }
            }
        }
        return instance;
    }

    private FetchHolder() {
    }

    private static h createFetch(Context context) {
        i fetchConfiguration = new i.a(context)
                .a()
                .b();
        h fetch = h.a_4.a(fetchConfiguration);
        return fetch;
    }

    public final h getFetch(Context context) {
        return fetchCache.get(context);
    }
}
