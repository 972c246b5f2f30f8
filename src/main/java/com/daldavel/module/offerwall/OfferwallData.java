package com.daldavel.module.offerwall;

/**
 * The signed-in user the offerwall shows its offers to.
 */
public class OfferwallData {
    private static String uid = null;

    public static synchronized void setUID(String newUid) {
        uid = newUid;
    }

    static synchronized String getUID() {
        return uid;
    }
}
