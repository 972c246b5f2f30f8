/*
 * Runnable that calls showAchievements on the launcher's shared game service helper.
 */
package com.rentevo.nexus2;

import com.rentevo.zenoniaonline.android.google.global.normal.SkeletonLauncher;

class ShowGoogleAchievementTask implements Runnable {
   @Override
   public void run() {
      SkeletonLauncher.gameServiceHelper.showAchievements();
   }
}
