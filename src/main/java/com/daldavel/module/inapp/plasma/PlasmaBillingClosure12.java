/*
 * Uploads each stored log entry to a server URL chosen by the current server state, and removes
 * entries whose reply carries an accepted result code. Entries are read once from BillingDatabase
 * and sent one at a time through PlasmaBilling.sendToServer. The database is closed in finally,
 * whatever happens.
 */
package com.daldavel.module.inapp.plasma;

import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.ModuleManager.SERVER_STATE;

import org.json.JSONException;
import org.json.JSONObject;

class PlasmaBillingClosure12 implements Runnable {
    final PlasmaBilling billing;

    PlasmaBillingClosure12(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
    }

    public void run() {
        BillingDatabase db = new BillingDatabase(PlasmaBilling.activity.getApplicationContext());
        try {
            String[][] readData = db.getLogData();
            // Only the first column of each entry is logged, and readData is checked for null
            // before every index.
            for (int z = 0; readData != null && z < readData.length; z++) {
                PlasmaBilling.LogI("logData[" + z + "][0] : " + readData[z][0]);
            }
            if (readData != null) {
                String URL;
                // The sandbox and staging states each pick their own URL string, and any other
                // state uses the default one.
                if (ModuleManager.getInstance().getServerState() == SERVER_STATE.SANDBOX_SERVER) {
                    URL = Utility.getString(32);
                } else if (ModuleManager.getInstance().getServerState() == SERVER_STATE.STAGING_SERVER) {
                    URL = Utility.getString(7);
                } else {
                    URL = Utility.getString(6);
                }
                for (int i = 0; i < readData.length; i++) {
                    String response = PlasmaBilling.sendToServer(readData[i][0], URL);
                    // result stays -1 when the reply is null, is not valid JSON or lacks an int
                    // result field, so the entry is kept in the database.
                    int result = -1;
                    if (response != null) {
                        try {
                            JSONObject json = new JSONObject(response);
                            result = json.getInt("result");
                            PlasmaBilling.LogI("ErrorMsg : " + json.optString("errormsg"));
                        } catch (JSONException jsone) {
                            jsone.printStackTrace();
                        }
                    } else {
                        PlasmaBilling.LogI("responseStr is null");
                    }
                    // Results 0 and 2 remove the entry from the stored log
                    switch (result) {
                        case 0:
                        case 2:
                            db.deleteLogData(readData[i][0]);
                            break;
                        default:
                            break;
                    }
                }
            }
        } finally {
            db.close();
        }
    }
}
