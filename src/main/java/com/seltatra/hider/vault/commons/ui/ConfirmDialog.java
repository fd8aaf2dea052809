/*
 * Shows a modal dialog with a title, a message, confirm and cancel buttons, and a checkbox whose
 * state is saved as the fingerprint setting when the user confirms. Callers set the texts and
 * callbacks through the setters and then show the dialog. onCreate copies the stored texts into
 * the views once, so setter calls made after the dialog is first created do not change what is
 * shown. On devices that report no fingerprint support, the checkbox is unchecked and hidden, so
 * confirming stores false. Neither button closes the dialog, so dismissing is left to the
 * callbacks.
 */
package com.seltatra.hider.vault.commons.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltatra.hider.vault.commons.FingerprintVault;
import com.seltatra.hider.vault.commons.fingerprint.FingerprintSettings;

public final class ConfirmDialog extends Dialog {

    public interface ConfirmCallback {

        void onConfirm();
    }

    public interface CancelCallback {

        void onCancel();
    }

    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    private Button cancelButton;
    private Button confirmButton;
    private TextView titleView;
    private TextView messageView;

    /**
     * The click listeners set in onCreate read this when a button is pressed, so a callback
     * changed after the dialog is shown still takes effect, unlike the text fields.
     */
    ConfirmCallback confirmCallback;
    CancelCallback cancelCallback;
    /**
     * Bound in onCreate; its checked state is read only when confirm is pressed.
     */
    CheckBox resetCheckBox;

    /**
     * 设置Cancel Button要显示的文本及回调事件
     */
    public final void setCancelButton(String cancelButtonText, CancelCallback callback) {
        // A null text leaves the earlier text in place, or the layout's own label if none was ever
        // set; a null callback makes the button do nothing when pressed.
        if (cancelButtonText != null) {
            this.cancelText = cancelButtonText;
        }
        this.cancelCallback = callback;
    }

    /**
     * 设置Confirm Button要显示的文本及回调事件
     */
    public final void setConfirmButton(String confirmButtonText, ConfirmCallback callback) {
        if (confirmButtonText != null) {
            this.confirmText = confirmButtonText;
        }
        this.confirmCallback = callback;
    }

    /**
     * 设置对话框标题
     */
    public final void setTitleText(String title) {
        this.title = title;
    }

    /**
     * 设置消息内容
     */
    public final void setMessageText(String content) {
        this.message = content;
    }

    public ConfirmDialog(Context context) {
        // The theme is fixed here, so callers of this constructor cannot choose another.
        super(context, Resources2.Styles.ConfirmDialogTheme);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Resources2.Layouts.dialog_confirm);
        resetCheckBox=findViewById(Resources2.Ids.confirm_checkbox);
        // Unchecking before hiding means that, on a device without fingerprint support, confirming
        // stores false rather than the layout's default check state.
        if(!FingerprintVault.isFingerprintAvailable(getContext())){
            resetCheckBox.setChecked(false);
            resetCheckBox.setVisibility(View.GONE);
        }
        // Touches outside the dialog do not cancel it, so the buttons are the way to answer.
        this.setCanceledOnTouchOutside(false);
        confirmButton = this.findViewById(Resources2.Ids.confirm_button);
        cancelButton = this.findViewById(Resources2.Ids.cancel_button);
        titleView = this.findViewById(Resources2.Ids.dialog_title);
        messageView = this.findViewById(Resources2.Ids.dialog_message);
        // Each text is applied only when it was set; a null keeps the text the layout was inflated
        // with.
        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            messageView.setText(message);
        }

        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }

        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        // The fingerprint setting is stored only when a confirm callback exists, and before that
        // callback runs, so the callback already sees the new value.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (confirmCallback != null) {
                    FingerprintSettings.getInstance().setEnabled(ConfirmDialog.this.getContext(),resetCheckBox.isChecked());
                    confirmCallback.onConfirm();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel only runs its callback; it neither touches the fingerprint setting nor
                // closes the dialog.
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        });
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (confirmCallback != null) {
                    FingerprintSettings.getInstance().setEnabled(ConfirmDialog.this.getContext(),resetCheckBox.isChecked());
                    confirmCallback.onConfirm();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        });
    }

    /**
     * 更新界面文本
     */
    private void updateTexts() {
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
    }

    /**
     * 绑定界面元素
     */
    private void bindViews() {
        confirmButton = this.findViewById(Resources2.Ids.confirm_button);
        cancelButton = this.findViewById(Resources2.Ids.cancel_button);
        titleView = this.findViewById(Resources2.Ids.dialog_title);
        messageView = this.findViewById(Resources2.Ids.dialog_message);
    }
}
