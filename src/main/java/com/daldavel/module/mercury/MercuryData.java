package com.daldavel.module.mercury;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The values Mercury sends with each request, by index; the network class posts the ones that are set.
 */
class MercuryData {
   static final int APPID = 0;
   static final int APP_VERSION = 1;
   static final int UID = 2;
   static final int VID = 3;
   static final int DID = 4;
   static final int LANGUAGE = 5;
   static final int COUNTRY = 6;
   static final int DEVICE = 7;
   static final int OS_VERSION = 8;
   static final int LIB_VERSION = 9;
   static final int HIVE_MODULE = 10;
   static final int SHOW_TYPE = 11;
   static final int ADDITIONAL_INFO = 12;
   static final int POPUP = 13;
   static final int BUTTON = 14;
   static final int BADGE_TYPE = 15;
   /** what the current view is: init (full banner), button (main page), notice (notice only), custom */
   static final int ACTION = 16;

   private static final String[] KEYS = { "appid", "app_version", "uid", "vid", "did", "language",
         "country", "device", "os_version", "lib_version", "hive_module", "show_type",
         "additional_info", "popup", "button", "badge_type", "act" };

   private static final String[] values = new String[KEYS.length];

   static {
      values[ACTION] = "";
   }

   static synchronized String get(int index) {
      return values[index];
   }

   static synchronized void set(int index, String value) {
      values[index] = value;
   }

   static synchronized JSONObject toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      for (int i = 0; i < KEYS.length; i++) {
         if (values[i] != null) {
            json.put(KEYS[i], values[i]);
         }
      }
      return json;
   }
}
