package com.rentevo.lib.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/* One banner picture of the banner strip; a click opens the banner's page. */
class NewsBannerItemView extends ImageView implements View.OnClickListener {
	final com.rentevo.lib.data.NewsBannerData banner;
	final NewsBannerView parent;

	NewsBannerItemView(NewsBannerView outter, Context context, com.rentevo.lib.data.NewsBannerData vo) {
		super(context);
		parent = outter;
		banner = vo;
		setScaleType(ImageView.ScaleType.FIT_XY);
		setImageBitmap(com.rentevo.lib.data.NewsDataStore.getInstance().getBitmap(vo.bannerId));
		setOnClickListener(this);
	}

	public void onClick(View v) {
		com.rentevo.lib.data.NewsDataStore.getInstance().putString(parent.addressId + "lastBannerId", banner.bannerId);
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.url)));
	}
}
