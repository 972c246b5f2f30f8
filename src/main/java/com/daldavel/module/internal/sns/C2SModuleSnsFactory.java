package com.daldavel.module.internal.sns;

import com.daldavel.module.C2SModuleSns;
import com.daldavel.module.internal.sns.hub.C2SModuleSnsHub;

public class C2SModuleSnsFactory
{
	/**
		Kakao 클래스가 있으면 Kakao SNS 모듈을, Peppermint 클래스가 있으면 Hub SNS 모듈을 반환한다.
		둘 다 없으면 null 을 반환한다.

		@return				사용가능한 SNS 모듈, 없으면 null.
	*/
	public static C2SModuleSns create()
	{
		if( C2SModuleSnsFactory.exist( "com.daldavel.peppermint.Peppermint") )		return new C2SModuleSnsHub();

		return null;
	}

	/**
	 * Loading by name keeps the class optional at compile time; Class.forName also runs its static
	 * initializers when first loaded.
	 */
	private static boolean exist( String classname )
	{
		try
		{
			if( Class.forName( classname ) != null )
			{
				return true;
			}
		}
		catch (ClassNotFoundException e) { }

		return false;
	}
}
