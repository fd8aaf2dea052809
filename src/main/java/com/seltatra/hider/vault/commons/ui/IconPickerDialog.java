/*
 * Builds a single-choice dialog from the VaultManager's variant: the labels come from the disguise
 * entries and the checked row is the entry in use. A tap closes the dialog before the picked entry
 * goes to the listener. The dialog is shown and also returned, so the caller can dismiss it.
 */
package com.seltatra.hider.vault.commons.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.seltatra.hider.vault.commons.R;
import com.seltatra.hider.vault.commons.VaultEntryInfo;
import com.seltatra.hider.vault.commons.VaultManager;
import com.seltatra.hider.vault.commons.VaultVariant;

import java.util.List;

/**
 * Lists the disguises the vault can show on the home screen, the one in use checked, and hands
 * the one picked to the listener.
 */
public final class IconPickerDialog {

    private IconPickerDialog() {
    }

    public static AlertDialog show(Activity activity, VaultManager vault, VaultSelectionListener listener) {
        VaultVariant variant = vault.getVaultVariant();
        List<VaultEntryInfo> entries = variant.getVaultEntries(activity);
        VaultEntryInfo current = variant.getCurrentEntry(activity);
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).getLabel();
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.vault_icon_picker_title)
                .setSingleChoiceItems(labels, entries.indexOf(current), (d, which) -> {
                    d.dismiss();
                    listener.onSelected(entries.get(which));
                })
                .create();
        dialog.show();
        return dialog;
    }
}
