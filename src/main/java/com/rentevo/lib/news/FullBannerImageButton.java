/*
 * An image button that shows one full banner's cached bitmap stretched to its bounds and hands
 * clicks to FullBannerClickListener. The bitmap is looked up by banner id in NewsDataStore. When
 * no bitmap is stored, the button gets no click listener and the whole news feature is switched
 * off through NewsState.enabled.
 */
package com.rentevo.lib.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.ImageView;

class FullBannerImageButton extends ImageButton
{
	com.rentevo.lib.data.NewsBannerData banner;
	final NewsBannerView parent;
	public FullBannerImageButton(NewsBannerView outter, Context context, com.rentevo.lib.data.NewsBannerData vo)
	{
		super(context);
		parent = outter;
		banner = vo;

		com.rentevo.lib.util.LibUtil.log("|======================");
		com.rentevo.lib.util.LibUtil.log("|BannerIdFullImageView !!!!!");
		com.rentevo.lib.util.LibUtil.log("|Banner Id: "+ vo.bannerId);
		com.rentevo.lib.util.LibUtil.log("|priority: "+ vo.priority);
		com.rentevo.lib.util.LibUtil.log("|displayVolume: "+ vo.displayVolume);
		com.rentevo.lib.util.LibUtil.log("|pushResponseCode: "+ vo.pushResponseCode);
		com.rentevo.lib.util.LibUtil.log("|logUrl: "+ vo.logUrl);
		com.rentevo.lib.util.LibUtil.log("|Url: "+ vo.url);		
		com.rentevo.lib.util.LibUtil.log("|======================");
				
		// The lookup happens before view setup so that setImageBitmap runs even with a null
		// result, which simply leaves the button without an image.
		Bitmap iconBM = com.rentevo.lib.data.NewsDataStore.getInstance().getBitmap(vo.bannerId);
		
		this.setId(parent.addressId);
		this.setPadding(0, 0, 0, 0);
		this.setClickable(true);
		this.setScaleType(ImageView.ScaleType.FIT_XY);
		this.setBackgroundColor(Color.TRANSPARENT);
		
		this.setImageBitmap(iconBM);
		
		if(iconBM == null)
		{
			// While this global flag stays false, NewsBannerView.show skips building and showing
			// banners for every address.
			com.rentevo.lib.data.NewsState.enabled = false;
			return;
		}
		else
		{			
			this.setOnClickListener(new FullBannerClickListener(this));
		}
	}
}
