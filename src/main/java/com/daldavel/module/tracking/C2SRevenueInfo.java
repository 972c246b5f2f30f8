/*
 * Holds one purchasable item's price data and turns it into a numeric price for the tracking
 * modules, preferring the explicit price string, then micro-units, then a parsed display string;
 * checkRevenuInfo tests the fields a revenue event needs.
 */
package com.daldavel.module.tracking;

import org.json.JSONObject;

public class C2SRevenueInfo
{
	public long 			amountMicros;
	public String 			currency;
	public String			description;
	public String			title;
	public String			pid;
	
	public String			price;
	public String			formattedString;
	public int				itemCount = 1;
	
	private JSONObject 		itemList;
	
	public C2SRevenueInfo() {}
	
	public void SetItemList( JSONObject params )
	{
		itemList = params;
	}
	
	/**
	 * Example: with price null and amountMicros 1990000 the result is 1.99; a non-numeric price
	 * string makes valueOf throw NumberFormatException to the caller.
	 */
	public float getPriceFloat()
	{
		if( price == null ) {
			return amountMicros != 0 ? Float.valueOf( amountMicros / 1000000f ).floatValue() : (float) parseFormattedPrice( formattedString );	
		}else {
			return Float.valueOf( price ).floatValue();
		}
	}
	
	public double getPriceDouble()
	{
		if( price == null ) {
			return amountMicros != 0 ? Double.valueOf( amountMicros / 1000000.0 ).doubleValue() : parseFormattedPrice( formattedString );	
		}else {
			return Double.valueOf( price ).doubleValue();
		}
	}
		 
	/**
	 * Keeps only digits, dots and minus signs, so "$1,234.50" becomes 1234.5; null, or a string
	 * that empties out, returns 0.0.
	 */
	private static double parseFormattedPrice( String text )
	{
		if( text == null ) {
			return 0.0;
		}
		try {
			return Double.parseDouble( text.replaceAll( "[^0-9.\\-]", "" ) );
		}catch( NumberFormatException e ) {
			return 0.0;
		}
	}
	
	public boolean checkRevenuInfo()
	{
		if( title != null && !title.equals( "" ) &&
			description != null && !description.equals( "" ) && 
			currency != null && !currency.equals( "" ) &&
			price != null && itemCount > 0 ) 
		{
			return true;
		}else {
			return false;
		}
	}
}
