/*
 * Runs a calculator whose "=" key also unlocks the vault. onButtonClick edits the formula text and
 * re-evaluates it after each key. onEquals first checks the text against Certificate and otherwise
 * replaces the formula with the result. unlock marks the session certified, starts the vault
 * entry's component and finishes. onResume starts fingerprint listening when three settings allow
 * it, and onPause cancels it, so the listener lives only while the screen is in front.
 */
package com.seltatra.hider.vault.calculator;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.hider.di.VaultComponentHolder;
import com.seltatra.hider.vault.commons.Certificate;
import com.seltatra.hider.vault.commons.FingerprintVault;
import com.seltatra.hider.vault.commons.R;
import com.seltatra.hider.vault.commons.VaultEntryInfo;
import com.seltatra.hider.vault.commons.VaultEntryManager;
import com.seltatra.hider.vault.commons.fingerprint.FingerprintSettings;

/**
 * The disguise: a working calculator. Its result line follows what is typed; "=" with the vault's
 * PIN typed unlocks the session and opens the vault, otherwise it shows the result. Where the user
 * allowed it, a fingerprint unlocks too.
 */
public class Calculator extends AppCompatActivity {

    private static final String TAG = TagUtils.makeTag(Calculator.class.getSimpleName());

    private TextView formula;

    private TextView result;

    private CalculatorEvaluator evaluator;

    private CancellationSignal fingerprintSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vault_activity_calculator);
        formula = findViewById(R.id.calc_formula);
        result = findViewById(R.id.calc_result);
        evaluator = new CalculatorEvaluator(new SymbolTranslator(this));
    }

    /**
     * Every key of the layout: digits and operators are typed, DEL drops the last character, C
     * clears, = evaluates or unlocks.
     */
    public void onButtonClick(View view) {
        int id = view.getId();
        String text = formula.getText().toString();
        if (id == R.id.calc_eq) {
            onEquals(text);
            return;
        }
        if (id == R.id.calc_del) {
            // DEL on an empty formula leaves it empty instead of calling substring with -1.
            text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
        } else if (id == R.id.calc_clr) {
            text = "";
        } else {
            // Any other key appends its own button label, so the digit and operator keys need no
            // ids of their own here.
            text = text + ((Button) view).getText();
        }
        formula.setText(text);
        // Gives a live preview: a partial formula that does not evaluate yields null and empties
        // the result line, and its error is ignored until "=".
        evaluator.evaluate(text, (value, error) -> result.setText(value == null ? "" : value));
    }

    private void onEquals(String text) {
        // The PIN check comes before evaluation, so a PIN that is also a valid expression unlocks
        // instead of being computed.
        if (Certificate.getInstance().matches(this, text)) {
            unlock();
            return;
        }
        evaluator.evaluate(text, (value, error) -> {
            if (value != null) {
                formula.setText(value);
                result.setText("");
            } else if (error != -1) {
                result.setText(error);
            }
        });
    }

    /**
     * Certifies the session and opens the vault's own entry.
     */
    private void unlock() {
        // The session is certified even when no vault entry exists, and finish then closes the
        // calculator in both cases.
        Certificate.getInstance().setCertified(this, true);
        VaultEntryManager entries = VaultComponentHolder.getVault().getVaultStatus();
        VaultEntryInfo vault = entries == null ? null : entries.getVaultEntry();
        if (vault != null) {
            startActivity(new Intent().setComponent(vault.getComponentName()));
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FingerprintSettings.getInstance().isEnabled(this) && FingerprintVault.isFingerprintAvailable(this)
                && Certificate.getInstance().isEnabled(this)) {
            listenForFingerprint();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the pending authenticate call so no unlock fires while paused; clearing
        // the field lets a later onResume start afresh.
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }
    }

    private void listenForFingerprint() {
        FingerprintManager manager = (FingerprintManager) getSystemService("fingerprint");
        fingerprintSignal = new CancellationSignal();
        // Passes a null crypto object, no flags and a null handler. Only success is overridden, so
        // failures and errors take no action here.
        manager.authenticate(null, fingerprintSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authResult) {
                Log.d(TAG, "fingerprint accepted");
                unlock();
            }
        }, null);
    }

    /**
     * Back leaves the app rather than uncovering what the calculator hides.
     */
    @Override
    public void onBackPressed() {
        // Passing true moves the task back even when this activity is not the task's root.
        moveTaskToBack(true);
    }
}
