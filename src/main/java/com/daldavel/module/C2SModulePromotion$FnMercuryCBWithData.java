/*
 * Handles Mercury callbacks that carry data, only while callType is "viewInfo". Type 0 pops the
 * PromotionInfo handler with the view id and the data re-serialised as JSON. Any other type pops
 * it with a "Mercury data error." failure.
 */
package com.daldavel.module;

import com.daldavel.module.mercury.Mercury$MercuryCBWithData;

import org.json.JSONException;
import org.json.JSONObject;

class C2SModulePromotion$FnMercuryCBWithData implements Mercury$MercuryCBWithData
{
	public void mercuryCallBackWithData( int type, String data )
	{
		if ( "viewInfo".equals( C2SModulePromotion.callType ) )
		{
			if ( type == 0 )
			{
				C2SModuleArgument result = new C2SModuleArgument();
				result.put( "type", "view" );
				if ( C2SModulePromotion.showType.equals( "customWebview" ) ) result.put( "viewId", C2SModulePromotion.badgeType );
				else
					result.put( "viewId", C2SModulePromotion.showType );
				try
				{
					// If data is not valid JSON, the stack trace is printed and the result is
					// still delivered, just without a "data" key.
					result.put( "data", new JSONObject( data ).toString() );
				}
				catch ( JSONException e )
				{
					e.printStackTrace();
				}
				C2SModule.completionHandlerList.Pop( C2SModuleApi.PromotionInfo, result, null );
			}
			else
			{
				C2SModule.completionHandlerList.Pop(
						C2SModuleApi.PromotionInfo,
						null,
						new C2SModuleError( "Mercury data error.", C2SModuleError.Code.FailOperation ) );
			}
		}
	}
}
