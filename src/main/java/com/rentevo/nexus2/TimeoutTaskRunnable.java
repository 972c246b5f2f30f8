/*
 * Runnable that stores a new TimeoutTask in the static GameActivity.task, replacing any earlier
 * reference. It passes that task the static m_timeout, m_timerIndex and m_timeStemp values and
 * executes it with a single argument, 0.
 */
package com.rentevo.nexus2;

class TimeoutTaskRunnable implements Runnable {
   final GameActivity activity;

   TimeoutTaskRunnable(GameActivity owner) {
      this.activity = owner;
   }

   @Override
   public void run() {
      GameActivity.task = new TimeoutTask();
      GameActivity.task.setCallback(GameActivity.m_timeout, GameActivity.m_timerIndex, GameActivity.m_timeStemp);
      GameActivity.task.execute(new Integer[]{Integer.valueOf(0)});
   }
}
