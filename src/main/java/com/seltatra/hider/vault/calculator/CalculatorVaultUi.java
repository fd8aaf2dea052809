/*
 * Dagger module that adds one singleton calculator VaultUi to a String-keyed map under UI_ID, and
 * that also implements VaultUi itself. launch starts the Calculator activity directly when the
 * caller runs in the configured package, or through IntentFactory for another package.
 */
package com.seltatra.hider.vault.calculator;

import android.content.Context;
import android.content.Intent;

import com.seltatra.hider.res.StringIds;
import com.seltatra.hider.vault.commons.AppGraph;
import com.seltatra.hider.vault.commons.IntentFactory;
import com.seltatra.hider.vault.commons.UiInfo;
import com.seltatra.hider.vault.commons.VaultUi;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

import javax.inject.Singleton;

@Module
public final class CalculatorVaultUi implements VaultUi {

  public static final String UI_ID = "vault_ui_id_calculator";

  /**
   * The name is UI_ID, and VaultUiManager compares that name with the stored selection to pick
   * this UI.
   */
  private UiInfo uiInfo = new UiInfo(UI_ID, StringIds.vaultUiCalculator);

  @IntoMap
  @StringKey(UI_ID)
  @Provides
  @Singleton
  static VaultUi provideCalculatorUi() {
    return new CalculatorVaultUi();
  }

  @Override
  public final UiInfo getUiInfo() {
    return uiInfo;
  }

  @Override
  public final void launch(Context context) {
    String packageName = AppGraph.getInstance().getConfig().getName();
    // An explicit intent built from the context only reaches this package's activity, so a caller
    // in another package gets an intent that IntentFactory builds for the configured package name.
    if (context.getPackageName().equals(packageName)) {
      Intent intent = new Intent(context, Calculator.class);
      context.startActivity(intent);
    } else {
      context.startActivity(IntentFactory.createIntent(packageName, Calculator.class));
    }
  }
}
