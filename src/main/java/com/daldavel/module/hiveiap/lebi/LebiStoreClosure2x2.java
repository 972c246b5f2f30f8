/*
 * Shows the given charge dialog when run, so that opening the dialog can be posted to a handler.
 */
package com.daldavel.module.hiveiap.lebi;

/*package-local*/class LebiStoreClosure2x2 implements Runnable {
    final LebiStoreClosure2 closure;
    private final LebiChargeDialog lebiChargePopup;

    LebiStoreClosure2x2(final LebiStoreClosure2 closure, final LebiChargeDialog lebiChargePopup) {
        this.closure = closure;
        this.lebiChargePopup = lebiChargePopup;
    }

    @Override
    public void run() {
        // The dialog is built by whoever creates this runnable; run only calls show on it.
        this.lebiChargePopup.show();
    }
}
