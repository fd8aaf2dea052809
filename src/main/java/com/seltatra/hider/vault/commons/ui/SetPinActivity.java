/*
 * Runs a two-step PIN entry whose only state is firstPin. The first non-empty entry is held and
 * the second is compared with it. A match stores the PIN through Certificate, marks the session
 * certified and finishes. An empty entry is refused at either step, and a mismatch drops the held
 * PIN and starts over.
 */
package com.seltatra.hider.vault.commons.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltatra.hider.vault.commons.Certificate;
import com.seltatra.hider.vault.commons.R;

/**
 * Sets the vault's PIN: it is typed twice, and stored when both agree. The session is then
 * unlocked, so the screen below opens. The extra "extra_key_reset" says a PIN is being changed.
 */
public class SetPinActivity extends AppCompatActivity {

    public static final String EXTRA_KEY_RESET = "extra_key_reset";

    private TextView title;

    private EditText input;

    private TextView message;

    /**
     * Null while waiting for the first entry; once it is set, the next OK counts as the
     * confirmation.
     */
    private String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vault_activity_set_pin);
        title = findViewById(R.id.vault_pin_title);
        input = findViewById(R.id.vault_pin_input);
        message = findViewById(R.id.vault_pin_message);
        findViewById(R.id.vault_pin_ok).setOnClickListener(this::onOk);
    }

    private void onOk(View view) {
        String pin = input.getText().toString();
        input.setText("");
        if (pin.isEmpty()) {
            message.setText(R.string.vault_pin_empty);
            return;
        }
        if (firstPin == null) {
            firstPin = pin;
            title.setText(R.string.vault_pin_confirm);
            message.setText("");
            return;
        }
        if (!firstPin.equals(pin)) {
            // Clearing it makes the next entry a new first entry, so 1234 followed by 1243 sends
            // the user back to the start.
            firstPin = null;
            title.setText(R.string.vault_pin_enter);
            message.setText(R.string.vault_pin_mismatch);
            return;
        }
        Certificate.getInstance().setPin(this, pin);
        Certificate.getInstance().setCertified(this, true);
        finish();
    }
}
