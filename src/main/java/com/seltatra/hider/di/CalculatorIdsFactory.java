/*
 * Dagger factory that supplies the vault UI id list: a one-element array holding the calculator
 * id. get() builds a new array on each call; DaggerVaultComponent wraps this factory in
 * DoubleCheck, so one array is shared within that component.
 */
package com.seltatra.hider.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CalculatorIdsFactory implements Factory<String[]> {

  /**
   * The factory holds no state, so one shared instance serves every caller.
   */
  private static final CalculatorIdsFactory INSTANCE = new CalculatorIdsFactory();

    public static CalculatorIdsFactory getInstance() {
        return INSTANCE;
    }

  private static String[] createIds() {
    // checkNotNull throws with this message only on null, and a fresh array literal is never null,
    // so this always returns.
    return Preconditions.checkNotNull(  new String[]{"vault_ui_id_calculator"}, "Cannot return null from a non-@Nullable @Provides method");
  }

@Override
  public final String[] get() {
    return createIds();
  }

  private static String[] createIdsAlt() {
    return Preconditions.checkNotNull(
        new String[]{"vault_ui_id_calculator"},
        "Cannot return null from a non-@Nullable @Provides method");
  }

    private static String[] createIdsFallback() {
        return Preconditions.checkNotNull(
                new String[]{"vault_ui_id_calculator"},
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
