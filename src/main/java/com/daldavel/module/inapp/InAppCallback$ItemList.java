package com.daldavel.module.inapp;

/**
 * One product of a store's item list (state 1, GET_ITEM_LIST).
 */
public class InAppCallback$ItemList {
    public String productID;
    public String formattedString;
    public String localizedTitle;
    public String localizedDescription;
    public String currencyCode;
    public long amountMicros;
}
