/*
 * Dagger Factory that builds a new CalculatorVaultUi on each get() call. The static INSTANCE is
 * the factory itself, not a shared UI.
 */
package com.seltatra.hider.vault.calculator;

import com.seltatra.hider.vault.commons.VaultUi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CalculatorVaultUiFactory implements Factory {

  private static final CalculatorVaultUiFactory INSTANCE = new CalculatorVaultUiFactory();

  public static CalculatorVaultUiFactory getInstance() { return INSTANCE; }

  private static VaultUi provideDefaultVaultUi() {
    return Preconditions.checkNotNull(new CalculatorVaultUi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static VaultUi provideFallbackVaultUi() {
    return Preconditions.checkNotNull(new CalculatorVaultUi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static VaultUi provideAltVaultUi() {
    return Preconditions.checkNotNull(new CalculatorVaultUi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Object get() {
    // A constructor result is never null, so checkNotNull returns its argument here. Each call
    // yields a separate object.
    return Preconditions.checkNotNull(new CalculatorVaultUi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
