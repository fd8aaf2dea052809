/*
 * Single-method interface that acts on an Activity, given whether it has started.
 */
package com.seltatra.hider.vault.commons;

import android.app.Activity;

public interface VaultGuard {

  void guard(Activity activity, boolean isStarted);

}
