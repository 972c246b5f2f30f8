/*
 * Turns a user-acquisition response into a C2SModuleArgument and pops the pending
 * PromotionAcquisition handler with it. On success the result holds both invite links and the QR
 * code as hex. It also holds two lists, eachCampaigns and stageCampaigns, each entry a map of
 * title, desc, imgURL, item, count and limit. On failure only an error is popped, built from the
 * result's message and code. The two campaign loops are identical apart from their source list and
 * destination key.
 */
package com.daldavel.module;

import com.daldavel.module.useracquisition.Campaign;
import com.daldavel.module.useracquisition.UAData;
import com.daldavel.module.useracquisition.UAResult;
import com.daldavel.module.useracquisition.UserAcquisitionInterface$OnRequestUADataListener;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

class C2SModulePromotionClosure6 implements UserAcquisitionInterface$OnRequestUADataListener{

    @SuppressWarnings( "rawtypes" )
    public void onRequestUADataListener( UAResult result, UAData data )
    {
        if ( result.isSuccess() == true )
        {
        	C2SModuleArgument args = new C2SModuleArgument();
        	args.put("inviteCommonLink", data.getInviteCommonLink());
        	args.put("inviteHivemsgLink", data.getInviteHivemsgLink());
        	// The raw QR code bytes are passed through C2SModulePromotion.byteArrayToHex, so
        	// consumers receive a string rather than a byte array.
        	args.put("qrcode", C2SModulePromotion.byteArrayToHex( data.getQrcode() ));
        	
        	// Raw LinkedList of C2SModuleArgument maps, kept in the order getEachCampaignList
        	// iterates.
        	LinkedList eachCampaigns = new LinkedList();
        	C2SModuleArgument argsEach;
        	for ( Campaign campaign : data.getEachCampaignList() )
            {
        		argsEach = new C2SModuleArgument();
        		argsEach.put("title", campaign.getTitle() );
        		argsEach.put("desc", campaign.getDesc() );    	            		
         		argsEach.put("imgURL", campaign.getImgUrl() );
         		
         		C2SModuleArgument item = new C2SModuleArgument();
         		JSONObject jo = campaign.getItem();
         		if( jo != null )
         		{
         			Iterator<String> keys = jo.keys();
         			try {
						while( keys.hasNext() )
						{
						    String key = keys.next();
						    // Copies only top-level keys. A nested object or array keeps whatever
						    // org.json type jo.get returns, rather than being converted.
						    item.put(key, jo.get(key));
						}
					} catch (JSONException e) {
						// Keys copied before the exception stay, and the partly filled item is
						// still attached below.
						e.printStackTrace();
					}
         			
         			argsEach.put("item", item);
         		}
         		else
         		{
         			// A campaign without an item gets an empty string instead of an empty map, so
         			// readers of "item" must accept both types.
         			argsEach.put("item", "");
         		}         		

         		argsEach.put("count", campaign.getCount() );
         		argsEach.put("limit", campaign.getLimit() );
         		
         		eachCampaigns.add(argsEach);                    		               
            }
        	args.put("eachCampaigns", eachCampaigns );
        	
        	
        	// Built exactly like eachCampaigns, but from getStageCampaignList.
        	LinkedList stageCampaigns = new LinkedList();
        	C2SModuleArgument argsStage;
        	for ( Campaign campaign : data.getStageCampaignList() )
            {
        		argsStage = new C2SModuleArgument();
        		argsStage.put("title", campaign.getTitle() );
        		argsStage.put("desc", campaign.getDesc() );    	            		
         		argsStage.put("imgURL", campaign.getImgUrl() );
         		
         		C2SModuleArgument item = new C2SModuleArgument();
         		JSONObject jo = campaign.getItem();
         		if( jo != null )
         		{
         			Iterator<String> keys = jo.keys();
         			try {
						while( keys.hasNext() )
						{
						    String key = keys.next();
						    item.put(key, jo.get(key));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
         			
         			argsStage.put("item", item);
         		}
         		else
         		{
         			argsStage.put("item", "");
         		}         		
         		
         		argsStage.put("count", campaign.getCount() );
         		argsStage.put("limit", campaign.getLimit() );
         		
         		stageCampaigns.add(argsStage);                    		               
            }
			args.put("stageCampaigns", stageCampaigns);
			
			C2SModule.completionHandlerList.Pop( 
					C2SModuleApi.PromotionAcquisition, 
					args,
					null );
        } 
        else 
        {
        	// The message is the result message with its code in parentheses. For example, message
        	// "timeout" and code 5 give "timeout(5)".
        	C2SModule.completionHandlerList.Pop( 
					C2SModuleApi.PromotionAcquisition, 
					null,
					new C2SModuleError( result.getResultMsg() + "(" + result.getResultCode() + ")", C2SModuleError.Code.FailOperation ) );
        }
    }
}
