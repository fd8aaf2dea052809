package com.seltatra.gaia.client.stub;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds layouts, views and strings by name in a package's resources, for screens the engine
 * shows in a guest's process from the host's resources.
 */
public final class ResourceResolver {
    private final Resources resources;
    private final String packageName;

    public ResourceResolver(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    private int id(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }

    public View inflateLayout(Context context, String name) {
        return LayoutInflater.from(context).inflate(id(name, "layout"), null);
    }

    public View findView(View root, String name) {
        return root.findViewById(id(name, "id"));
    }

    public String getString(String name) {
        return resources.getString(id(name, "string"));
    }
}
