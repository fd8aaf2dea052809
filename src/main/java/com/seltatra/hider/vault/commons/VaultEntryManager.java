package com.seltatra.hider.vault.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The vault entries read from the manifest: the one of order 0 is the vault itself, the others
 * are the disguises, of which the one whose component is enabled is in use.
 */
public final class VaultEntryManager implements VaultStatus, VaultVariant {

    private final List<VaultEntryInfo> entries;

    private VaultEntryManager(List<VaultEntryInfo> entries) {
        this.entries = entries;
    }

    public static VaultEntryManager create(Context context, List<VaultEntryInfo> entries, VaultUiManager navigator) {
        List<VaultEntryInfo> sorted = new ArrayList<>(entries);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        return new VaultEntryManager(sorted);
    }

    /**
     * The entry of order 0, or null if the manifest has none.
     */
    public VaultEntryInfo getVaultEntry() {
        return !entries.isEmpty() && entries.get(0).getOrder() == 0 ? entries.get(0) : null;
    }

    public VaultEntryInfo getDisguiseEntry(Context context) {
        return getCurrentEntry(context);
    }

    @Override
    public List<VaultEntryInfo> getVaultEntries(Context context) {
        List<VaultEntryInfo> disguises = new ArrayList<>();
        for (VaultEntryInfo entry : entries) {
            if (entry.getOrder() > 0) {
                disguises.add(entry);
            }
        }
        return disguises;
    }

    /**
     * The first disguise whose component is enabled, else the first disguise.
     */
    @Override
    public VaultEntryInfo getCurrentEntry(Context context) {
        List<VaultEntryInfo> disguises = getVaultEntries(context);
        for (VaultEntryInfo entry : disguises) {
            if (isEnabled(context, entry)) {
                return entry;
            }
        }
        return disguises.isEmpty() ? null : disguises.get(0);
    }

    @Override
    public void setCurrentEntry(Context context, VaultEntryInfo chosen) {
        PackageManager packageManager = context.getPackageManager();
        for (VaultEntryInfo entry : getVaultEntries(context)) {
            boolean current = entry.getComponentName().equals(chosen.getComponentName());
            packageManager.setComponentEnabledSetting(entry.getComponentName(),
                    current ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            entry.setLocked(current);
        }
    }

    /**
     * Re-reads each entry's enabled state when the vault is shown.
     */
    public void onAttach(Context context) {
        for (VaultEntryInfo entry : entries) {
            entry.setLocked(isEnabled(context, entry));
        }
    }

    /**
     * Re-reads each entry's enabled state when the vault is left.
     */
    public void onDetach(Context context) {
        onAttach(context);
    }

    private static boolean isEnabled(Context context, VaultEntryInfo entry) {
        ComponentName component = entry.getComponentName();
        int state = context.getPackageManager().getComponentEnabledSetting(component);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            // loadEntries keeps the manifest's enabled flag in locked.
            return entry.isLocked();
        }
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
