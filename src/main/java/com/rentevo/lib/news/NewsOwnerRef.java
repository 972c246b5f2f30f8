/*
 * Holds a fixed reference to one NewsWebBanner, and nothing else.
 */
package com.rentevo.lib.news;

final class NewsOwnerRef
{
	final NewsWebBanner owner;
		
	NewsOwnerRef(NewsWebBanner nbi)
	{
		owner = nbi;
	}	
	
}
