package com.daldavel.module.inapp;

/**
 * Results of the store billing layer ({@link InApp} and its {@link DefaultBilling} stores).
 * Each call carries the product id, the quantity, the user id, the additional info of the order
 * and a state-dependent object (ItemList[], receipt String[], ErrorStateValue or a message).
 */
public interface InAppCallback {
    void GET_ITEM_LIST(String productID, int invokeType, String receiptInfo, String additionalInfo, Object obj);
    void BUY_SUCCESS(String productID, int invokeType, String receiptInfo, String additionalInfo, Object obj);
    void BUY_FAILED(String productID, int invokeType, String receiptInfo, String additionalInfo, Object obj);
    void BUY_CANCELED(String productID, int invokeType, String receiptInfo, String additionalInfo, Object obj);
    void RESTORE_SUCCESS(String productID, int invokeType, String receiptInfo, String additionalInfo, Object obj);
    void PURCHASE_UPDATED(String productID, int invokeType, String receiptInfo, String additionalInfo, Object obj);
}
