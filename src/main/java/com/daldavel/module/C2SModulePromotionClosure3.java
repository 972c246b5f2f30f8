/*
 * Runnable that captures uid, vid and did, and when run asks the promotion's libMercury to show
 * the review popup with them.
 */
package com.daldavel.module;

class C2SModulePromotionClosure3 implements Runnable {

    private final String uid;
    private final String vid;
    private final String did;

    C2SModulePromotionClosure3(String uid, String vid, String did)
    {
        this.uid = uid;
        this.vid = vid;
        this.did = did;
    }

    @Override
    public void run()
    {
    	// Assumes promotion and libMercury are non-null when this runs, since neither is checked.
    	C2SModulePromotion.promotion.libMercury.showReviewPopup(uid, vid, did);
    }
}
