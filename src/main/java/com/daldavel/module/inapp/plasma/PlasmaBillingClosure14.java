/*
 * Dismisses the shared static progressDialog if one exists, printing and swallowing any exception
 * so that run itself never throws it.
 */
package com.daldavel.module.inapp.plasma;

class PlasmaBillingClosure14 implements Runnable {
    final PlasmaBilling billing;

    PlasmaBillingClosure14(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
    }

    public void run() {
        try {
            if (PlasmaBilling.progressDialog != null) {
                PlasmaBilling.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
