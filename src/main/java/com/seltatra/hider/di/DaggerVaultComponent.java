/*
 * Wires the vault graph. A memoized calculator UI goes into a one-entry map under the calculator
 * id, and that map, the memoized id array and the PIN navigator go into VaultManagerFactory. The
 * manager provider is memoized too, so getVault returns one VaultManager per component.
 */
package com.seltatra.hider.di;

import com.seltatra.hider.vault.calculator.CalculatorVaultUi;
import com.seltatra.hider.vault.calculator.CalculatorVaultUiFactory;
import com.seltatra.hider.vault.commons.VaultGuard;
import com.seltatra.hider.vault.commons.VaultManager;
import com.seltatra.hider.vault.commons.VaultManagerFactory;
import com.seltatra.hider.vault.commons.VaultUi;
import com.seltatra.hider.vault.commons.ui.PinNavigatorFactory;
import com.seltatra.hider.vault.commons.ui.PinNavigatorImpl;

import dagger.internal.Preconditions;
import dagger.internal.MapFactory;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerVaultComponent implements VaultComponentHolder.VaultComponent {
  private Provider<VaultUi> calculatorUiProvider;

  /**
   * The only key is the same string as the single id CalculatorIdsFactory supplies; changing one
   * without the other leaves that id with no entry in this map.
   */
  private Provider<Map<String, VaultUi>> calculatorIdsMapProvider;

  /**
   * DoubleCheck turns the factory's new-array-per-call into one array shared for the component's
   * life.
   */
  private Provider<String[]> calculatorIdsProvider;

  private Provider<VaultGuard> uiProvider;

  private Provider<VaultManager> vaultProvider;

  // Package-private entry point used by the holder class.
  DaggerVaultComponent(byte ignored) {
    // The byte argument only selects this overload; its value is never read.
    this();
  }

  private DaggerVaultComponent() {

    initialize();
  }

  private static Builder newBuilder() {
    return new Builder();
  }

  private static VaultComponentHolder.VaultComponent create() {
    return newBuilder().build();
  }

  private void initialize() {
    this.calculatorUiProvider =
      dagger.internal.DoubleCheck.provider(
          CalculatorVaultUiFactory.getInstance());
    this.calculatorIdsMapProvider =
      MapFactory.<String, VaultUi>builder(1)
                          .put("vault_ui_id_calculator", calculatorUiProvider)
              .build();
    this.calculatorIdsProvider =
      dagger.internal.DoubleCheck.provider(
          CalculatorIdsFactory.getInstance());
    this.uiProvider =
      dagger.internal.DoubleCheck.provider(
          PinNavigatorFactory.getInstance());
    this.vaultProvider =
      dagger.internal.DoubleCheck.provider(
          VaultManagerFactory
              .create(calculatorIdsMapProvider, calculatorIdsProvider, uiProvider));
  }

  @Override
  public final VaultManager getVault() {
    return vaultProvider.get();
  }

  /**
   * The addModule methods only reject null and keep nothing, so build always returns a fresh,
   * unconfigured component.
   */
  public static final class Builder {
    Builder(byte ignored) {
      this();
    }

    private Builder() {}

    private static VaultComponentHolder.VaultComponent build() {
      return new DaggerVaultComponent();
    }

    @Deprecated
    private Builder addModule(PinNavigatorImpl pinNavigatorImpl) {
    Preconditions.checkNotNull(pinNavigatorImpl);
        return this;
    }

    @Deprecated
    private Builder addModule(CalculatorVaultUi calculatorVaultUi) {
    Preconditions.checkNotNull(calculatorVaultUi);
        return this;
    }

    @Deprecated
    private Builder addModule(VaultComponentHolder.CalculatorModule calculatorModule) {
    Preconditions.checkNotNull(calculatorModule);
        return this;
    }
  }
}
