/*
 * Routes incoming engagement events to the manager, and queues them while the manager is not
 * ready. A Hive event is parsed for a path and an optional JSON query, started with
 * startEngagementProcess, and dispatched through callProcessorFunction with a completion handler
 * that ends it. A game event is wrapped as an argument, reported to the static delegate as
 * EngagementGameScheme, and then the manager moves on to the next queued engagement. Each
 * completion handler created here reaches the manager through this object's manager field.
 */
package com.daldavel.module.engagement;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleEngagement;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.manager.ModuleEngagement;

import org.json.JSONException;
import org.json.JSONObject;

public class C2SModuleEngagementManager$FnModuleEngagementCB implements C2SModuleEngagementManager$OnProcessEngagement {
   final C2SModuleEngagementManager manager;

   public C2SModuleEngagementManager$FnModuleEngagementCB(C2SModuleEngagementManager manager) {
      this.manager = manager;
   }

   public void onProcessHiveEngagement(String from, String json) {
      StringBuilder readyLog = new StringBuilder();
      readyLog.append("[C2SModuleEngagementManager] onProcessHiveEngagement isReadyEngagement() : ");
      readyLog.append(C2SModuleEngagementManager.isReadyEngagement());
      C2SModuleEngagement.LogD(readyLog.toString());
      if (C2SModuleEngagementManager.isReadyEngagement()) {
         try {
            JSONObject event = new JSONObject(json);
            // Only the first element of the events array is read. A missing events key, an empty
            // array or a missing path throws JSONException, and the event is dropped after its
            // stack trace is printed.
            event = event.getJSONArray("events").getJSONObject(0).getJSONObject("event");
            String path = event.getString("path");
            // A query counts only when it is a JSONObject. A string or any other value gives a
            // null queryString, the same as having no query.
            Object query = event.opt("query");
            String queryString;
            if (query == null) {
               queryString = null;
            } else {
               boolean isJsonQuery = query instanceof JSONObject;
               queryString = null;
               if (isJsonQuery) {
                  queryString = query.toString();
               }
            }

            C2SModuleEngagementManager$TargetModuleType targetType = this.manager.getTargetApiFromString(path);
            C2SModuleArgument parameters = this.manager.urlParameters(queryString);
            // Order: start the engagement, close dialogs if needed, then dispatch with a handler
            // that carries this same path and these parameters.
            this.manager.startEngagementProcess(path, parameters);
            StringBuilder fromLog = new StringBuilder();
            fromLog.append("[C2SModuleEngagementManager] onProcessHiveEngagement from : ");
            fromLog.append(from);
            C2SModuleEngagement.LogD(fromLog.toString());
            // Null-safe check: when the source names the Mercury module, every open promotion
            // dialog is closed before dispatch.
            if (from != null && from.equals(ModuleEngagement.MODULE_NAME.MERCURY.getValue())) {
               C2SModuleEngagementManager.promotion.libMercury.closeAllDialog();
            }

            C2SModuleEngagementManager$FnModuleEngagementCB$1 completionHandler = new C2SModuleEngagementManager$FnModuleEngagementCB$1(this, path, parameters);
            this.manager.callProcessorFunction(targetType, path, parameters, completionHandler);
         } catch (JSONException e) {
            e.printStackTrace();
            new C2SModuleError(ModuleEngagement.ERROR_MESSAGE.INVALID_JSON_FORMAT.toString(), C2SModuleError.Code.InvalidJsonFormat);
         }
      } else {
         // Not ready: the raw source and JSON are queued unparsed for later handling.
         this.manager.pushEngagementDataQueue(from, json);
      }

   }

   public void onProcessEngagement() {
      this.manager.doNextEngagementProcess();
   }

   public void onProcessGameEngagement(String from, String json) {
      StringBuilder readyLog = new StringBuilder();
      readyLog.append("[C2SModuleEngagementManager] onProcessGameEngagement isReadyEngagement() : ");
      readyLog.append(C2SModuleEngagementManager.isReadyEngagement());
      C2SModuleEngagement.LogD(readyLog.toString());
      if (C2SModuleEngagementManager.isReadyEngagement()) {
         C2SModuleArgument argument = new C2SModuleArgument();

         try {
            JSONObject event = new JSONObject(json);
            event = event.getJSONArray("events").getJSONObject(0).getJSONObject("event");
            argument = new C2SModuleArgument(event);
            // On success the delegate gets a null error. On a parse failure it is not called at
            // all.
            C2SModuleEngagementManager.delegate.C2SModuleResult(C2SModuleApi.EngagementGameScheme, argument, (C2SModuleError)null);
         } catch (JSONException e) {
            e.printStackTrace();
            new C2SModuleError(ModuleEngagement.ERROR_MESSAGE.INVALID_JSON_FORMAT.toString(), C2SModuleError.Code.InvalidJsonFormat);
         }

         // Runs whether or not parsing succeeded, so a malformed game event does not stall the
         // queue.
         this.manager.doNextEngagementProcess();
      } else {
         this.manager.pushEngagementDataQueue(from, json);
      }

   }
}
