/*
 * Lazily creates the vault Dagger component once per process with double-checked locking and
 * exposes its VaultManager. getInstance and allowVaultProtect only forward to getVault and
 * isEnabled. The module and component declarations describe the graph that DaggerVaultComponent
 * wires by hand.
 */
package com.seltatra.hider.di;

import com.seltatra.hider.vault.calculator.CalculatorVaultUi;
import com.seltatra.hider.vault.commons.VaultManager;
import com.seltatra.hider.vault.commons.ui.PinNavigatorImpl;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

public class VaultComponentHolder {

    @Module
    public static final class CalculatorModule {

        @Provides
        @Singleton
        private static String[] provideCalculatorIds() {
            // Same single id as CalculatorIdsFactory and the map key in DaggerVaultComponent; all
            // three must stay equal.
            return new String[]{"vault_ui_id_calculator"};
        }
    }

    @Singleton
    @Component(modules = {PinNavigatorImpl.class, CalculatorVaultUi.class, CalculatorModule.class})
    interface VaultComponent {

        @Singleton
        VaultManager getVault();
    }

    /**
     * volatile lets the unsynchronized first null check in getVault see a fully built component.
     */
    private static volatile VaultComponent component;

    public static VaultManager getVault() {
        if (component == null) {
            synchronized (VaultComponentHolder.class) {
                if (component == null) {
                    // The Builder created here is dropped at once; only the component built on the
                    // next line is kept.
                    new DaggerVaultComponent.Builder((byte) 0);
                    component = new DaggerVaultComponent((byte) 0);
                }
            }
        }
        return component.getVault();
    }

    /**
     * The vault, as Settings reaches it.
     */
    public static VaultManager getInstance() {
        return getVault();
    }

    /**
     * Whether Settings may offer PIN protection: as isEnabled.
     */
    public static boolean allowVaultProtect() {
        return isEnabled();
    }

    public static boolean isEnabled() {
        // Returns a constant true, so allowVaultProtect is true as well.
        return true;
    }

}
