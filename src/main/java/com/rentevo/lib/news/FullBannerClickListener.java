package com.rentevo.lib.news;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/* A click on a full-screen banner picture opens the banner's page. */
class FullBannerClickListener implements View.OnClickListener {
	final FullBannerImageButton button;

	FullBannerClickListener(FullBannerImageButton button) {
		this.button = button;
	}

	public void onClick(View v) {
		com.rentevo.lib.data.NewsDataStore.getInstance().putString(button.parent.addressId + "lastBannerId", button.banner.bannerId);
		v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(button.banner.url)));
	}
}
