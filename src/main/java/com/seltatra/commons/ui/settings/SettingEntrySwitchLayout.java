/*
 * Extends the settings row with a switch from its own layout file. The switch is located after the
 * base setup and exposed through setters for its checked state and change listener. setEnabled
 * applies the base behaviour first and then updates the switch.
 */
package com.seltatra.commons.ui.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.seltatra.commons.R;

public class SettingEntrySwitchLayout extends SettingEntryLayout {

    protected SwitchCompat switchView;

    public SettingEntrySwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingEntrySwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.setting_entry_switch_layout;
    }

    @Override
    protected final void initAttributes(@NonNull final Context context,
                                         @NonNull final AttributeSet attrs) {
        super.initAttributes(context, attrs);
        // Assigned during the superclass constructor, so the field already holds its value when
        // construction returns.
        switchView = (SwitchCompat) findViewById(R.id.switch_view);
    }

    public final void setChecked(boolean checked) {
        // A registered listener is also notified when this call changes the state, because
        // CompoundButton reports programmatic changes too.
        switchView.setChecked(checked);
    }

    public final void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        switchView.setEnabled(enabled);
    }
}
