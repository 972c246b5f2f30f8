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
	
	public float getPriceFloat()
	{
		if( price == null ) {
			return amountMicros != 0 ? Float.valueOf( amountMicros / 1000000f ).floatValue() : Float.valueOf( formattedString ).floatValue();	
		}else {
			return Float.valueOf( price ).floatValue();
		}
	}
	
	public double getPriceDouble()
	{
		if( price == null ) {
			return amountMicros != 0 ? Double.valueOf( amountMicros / 1000000.0 ).doubleValue() : Double.valueOf( formattedString ).doubleValue();	
		}else {
			return Double.valueOf( price ).doubleValue();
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
