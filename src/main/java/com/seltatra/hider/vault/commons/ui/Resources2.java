/*
 * Groups R constants for the vault's dialogs into nested holders by kind (Styles, Layouts, Ids,
 * Strings). Each field only copies an R value, and the class cannot be built.
 */
package com.seltatra.hider.vault.commons.ui;

import com.seltatra.hider.vault.commons.R;

/**
 * Resources of the vault's dialogs.
 */
final class Resources2 {

    private Resources2() {
    }

    static final class Styles {
        /**
         * These fields are copies of R values, so renaming a resource means updating the matching
         * field here.
         */
        static final int ConfirmDialogTheme = R.style.ConfirmDialogTheme;
    }

    static final class Layouts {
        static final int dialog_confirm = R.layout.vault_dialog_confirm;
        static final int dialog_vault_picker = R.layout.vault_dialog_picker;
        static final int item_vault_picker = R.layout.vault_item_picker;
    }

    static final class Ids {
        static final int confirm_checkbox = R.id.confirm_checkbox;
        static final int confirm_button = R.id.confirm_button;
        static final int cancel_button = R.id.cancel_button;
        static final int dialog_title = R.id.dialog_title;
        static final int dialog_message = R.id.dialog_message;
        static final int title = R.id.title;
        static final int recycler_view = R.id.recycler_view;
        static final int selected_icon = R.id.selected_icon;
    }

    static final class Strings {
        /**
         * This is a different string from the vault_icon_picker_title that IconPickerDialog uses.
         */
        static final int vault_picker_title = R.string.vault_picker_title;
    }
}
