/*
 * Counts started activities in one process-wide instance and tells VaultSession when the count
 * reaches zero. Each decrement must follow a matching increment. An unmatched decrement ends the
 * session and then throws.
 */
package com.seltatra.hider.vault.commons;

import android.util.Log;

import com.seltatra.commons.utils.TagUtils;

public class ActivityCounter {
   private static final String TAG = TagUtils.makeTag(ActivityCounter.class.getSimpleName());
   private static ActivityCounter INSTANCE = new ActivityCounter();
   private int startCount = 0;

   public static ActivityCounter getInstance() {
      return INSTANCE;
   }

   private ActivityCounter() {
   }

   public final int increment() {
      this.startCount++;
      Log.d(TAG, "inc:" + this.startCount);
      return this.startCount;
   }

   /**
    * A drop to zero ends the vault session. A drop below zero still notifies VaultSession first
    * and only then throws, so the count is left negative.
    */
   public final int decrement() {
      this.startCount--;
      Log.d(TAG, "dec:" + this.startCount);
      if (this.startCount <= 0) {
         VaultSession.getInstance().onAllActivitiesStopped();
         if (this.startCount < 0) {
            throw new IllegalStateException("START_ACTIVITY_COUNT_NEGATIVE");
         }
      }

      return this.startCount;
   }
}
