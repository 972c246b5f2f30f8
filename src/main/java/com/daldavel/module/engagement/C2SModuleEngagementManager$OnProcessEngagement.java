/*
 * Callbacks for engagement events: one advances processing, two take a source and a JSON payload.
 */
package com.daldavel.module.engagement;

public interface C2SModuleEngagementManager$OnProcessEngagement {
   void onProcessEngagement();

   void onProcessGameEngagement(String from, String json);

   void onProcessHiveEngagement(String from, String json);
}
