package com.seltatra.hider.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;

/**
 * Dialog about one app with an icon, a title, a description, an optional checkbox and up to three
 * actions: confirm (BUTTON_POSITIVE), secondary (BUTTON_NEUTRAL) and close (BUTTON_NEGATIVE).
 * Subclasses fill it in their constructor; each action hands this dialog to its listener, which
 * decides whether to dismiss it.
 */
public class AppOperationDialog extends Dialog {

    private final TextView titleView;
    private final TextView descView;
    private final ImageView iconView;
    private final CheckBox checkBox;
    private final TextView confirmView;
    private final TextView secondaryView;
    private final TextView closeView;

    /**
     * Told when the checkbox changes.
     */
    public interface OnCheckedListener {
        void onChecked(boolean isChecked);
    }

    public AppOperationDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hider_dialog_app_operation);
        titleView = findViewById(R.id.tv_operation_title);
        descView = findViewById(R.id.tv_operation_desc);
        iconView = findViewById(R.id.iv_operation_icon);
        checkBox = findViewById(R.id.cb_operation_check);
        confirmView = findViewById(R.id.tv_operation_confirm);
        secondaryView = findViewById(R.id.tv_operation_secondary);
        closeView = findViewById(R.id.tv_operation_close);
    }

    /** Sets the title. */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** Sets the description. */
    public void setDesc(String desc) {
        descView.setText(desc);
    }

    /** Sets the app's icon. */
    public void setIcon2(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    /** Sets the confirm action's text. */
    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    /** Sets the secondary action's text and shows it. */
    public void setSecondaryText(String text) {
        secondaryView.setText(text);
        secondaryView.setVisibility(View.VISIBLE);
    }

    /** Shows the checkbox with its text and state; the listener hears each change. */
    public void showCheckBox(String text, boolean checked, final OnCheckedListener listener) {
        checkBox.setText(text);
        checkBox.setChecked(checked);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setOnCheckedChangeListener((button, isChecked) -> listener.onChecked(isChecked));
    }

    /** Sets what the confirm action does. */
    public void setConfirmButton(final DialogInterface.OnClickListener listener) {
        confirmView.setOnClickListener(v -> listener.onClick(this, DialogInterface.BUTTON_POSITIVE));
    }

    /** Sets what the secondary action does. */
    public void setSecondaryButton(final DialogInterface.OnClickListener listener) {
        secondaryView.setOnClickListener(v -> listener.onClick(this, DialogInterface.BUTTON_NEUTRAL));
    }

    /** Sets what closing the dialog does. */
    public void setCancelButton(final DialogInterface.OnClickListener listener) {
        closeView.setOnClickListener(v -> listener.onClick(this, DialogInterface.BUTTON_NEGATIVE));
    }
}
