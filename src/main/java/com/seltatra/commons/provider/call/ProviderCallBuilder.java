/*
 * Keeps the context and authority given at construction and a method name set through methodName.
 * call then passes these to RemoteMethodInvoker with a null arg and null extras.
 */
package com.seltatra.commons.provider.call;

import android.content.Context;
import android.os.Bundle;

import com.seltatra.commons.provider.RemoteMethodInvoker;

/**
 * Builds a RemoteMethodInvoker call step by step.
 */
public final class ProviderCallBuilder {

    private final Context context;
    private final String authority;
    private String methodName;

    public ProviderCallBuilder(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    /**
     * Returns this, so the name can be chained straight into call().
     */
    public ProviderCallBuilder methodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    /**
     * Makes the call; null when it fails.
     */
    public Bundle call() {
        return RemoteMethodInvoker.call(context, authority, methodName, null, null);
    }
}
