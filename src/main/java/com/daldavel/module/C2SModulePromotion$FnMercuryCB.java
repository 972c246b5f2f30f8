/*
 * Receives Mercury callback codes and turns them into results for the pending PromotionShow or
 * PromotionInfo handler, based on the static callType set in C2SModulePromotion. In "show" mode,
 * codes 2, 4, 6, 8 and 10 are passed to the UI thread through MercuryShowTask. Codes 14 and 15
 * report a finishApp value, and code 16 reports a disconnect error. In "badgeInfo" mode, it
 * answers only the code matching badgeType, or -23. Any other code, or any other callType, does
 * nothing.
 */
package com.daldavel.module;

import com.daldavel.module.mercury.Mercury$MercuryCB;

class C2SModulePromotion$FnMercuryCB implements Mercury$MercuryCB
{
	final C2SModulePromotion owner;

	C2SModulePromotion$FnMercuryCB( C2SModulePromotion owner )
	{
		this.owner = owner;
	}

	public void mercuryCallBack( int type )
	{
		if ( "show".equals( C2SModulePromotion.callType ) )
		{

			switch ( type )
			{
				case 2 :
				case 4 :
				case 6 :
				case 8 :
				case 10 :
				{
					// Needs weakActivity to still hold an activity, because get() is dereferenced
					// with no check.
					C2SModulePromotion.weakActivity.get().runOnUiThread( new MercuryShowTask( this ) );
					break;
				}
				// Codes 14 and 15 build the same result except for finishApp, which is 0 for 14
				// and -1 for 15.
				case 14 :
				{
					C2SModuleArgument result = new C2SModuleArgument();
					result.put( "type", C2SModulePromotion.showType );
					if ( C2SModulePromotion.promotion != null && C2SModulePromotion.promotion.libMercury != null )
					{
						// finishApp is added only when promotion and its libMercury exist.
						// Otherwise the result carries just the type.
						result.put( "finishApp", 0 );
					}
					C2SModule.completionHandlerList.Pop( C2SModuleApi.PromotionShow, result, null );
					break;
				}
				case 15 :
				{
					C2SModuleArgument result = new C2SModuleArgument();
					result.put( "type", C2SModulePromotion.showType );
					if ( C2SModulePromotion.promotion != null && C2SModulePromotion.promotion.libMercury != null )
					{
						result.put( "finishApp", -1 );
					}
					C2SModule.completionHandlerList.Pop( C2SModuleApi.PromotionShow, result, null );
					break;
				}
				case 16 :
				{
					// When showType is "review", code 16 is ignored and the PromotionShow handler
					// is not popped here.
					if ( !C2SModulePromotion.showType.equals( "review" ) )
					{
						C2SModule.completionHandlerList.Pop(
								C2SModuleApi.PromotionShow,
								null,
								new C2SModuleError( "MERCURY_NETWORK_DISCONNECT", C2SModuleError.Code.FailOperation ) );
					}
					break;
				}
			}

		}
		else if ( "badgeInfo".equals( C2SModulePromotion.callType ) )
		{
			// For a customWebview, viewId is the numeric badgeType. For any other view it is the
			// showType string.
			if ( C2SModulePromotion.badgeType == type )
			{
				C2SModuleArgument result = new C2SModuleArgument();
				result.put( "type", "badge" );
				if ( C2SModulePromotion.showType.equals( "customWebview" ) ) result.put( "viewId", C2SModulePromotion.badgeType );
				else
					result.put( "viewId", C2SModulePromotion.showType );
				if ( C2SModulePromotion.promotion != null && C2SModulePromotion.promotion.libMercury != null )
				{
					// Reports "new" only when libMercury returns -25 for this code, and "none" for
					// any other value.
					result.put( "badgeType", ( C2SModulePromotion.promotion.libMercury.mercuryGetBadgeType( type ) == -25 ? "new" : "none" ) );
				}
				C2SModule.completionHandlerList.Pop( C2SModuleApi.PromotionInfo, result, null );
			}
			else if ( type == -23 )
			{
				C2SModuleArgument result = new C2SModuleArgument();
				result.put( "type", "badge" );
				if ( C2SModulePromotion.showType.equals( "customWebview" ) ) result.put( "viewId", C2SModulePromotion.badgeType );
				else
					result.put( "viewId", C2SModulePromotion.showType );
				if ( C2SModulePromotion.promotion != null && C2SModulePromotion.promotion.libMercury != null )
				{
					result.put( "badgeType", "none" );
				}
				C2SModule.completionHandlerList.Pop( C2SModuleApi.PromotionInfo, result, null );
			}
		}
	}
}
