/*
 * Runnable that calls unlockAchievement on the launcher's shared game service helper, using the
 * index given at construction.
 */
package com.rentevo.nexus2;

import com.rentevo.zenoniaonline.android.google.global.normal.SkeletonLauncher;

class UnlockGoogleAchievementTask implements Runnable {
   private final int index;

   UnlockGoogleAchievementTask(int achievementIndex) {
      this.index = achievementIndex;
   }

   @Override
   public void run() {
      SkeletonLauncher.gameServiceHelper.unlockAchievement(this.index);
   }
}
