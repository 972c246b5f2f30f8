package com.rentevo.lib.news;

import android.view.View;

/* Shows and hides the full-screen banners of an address (display type 1). */
class NewsBannerController {
	final FullBannerLayout bannerLayout;

	NewsBannerController(FullBannerLayout layout) {
		bannerLayout = layout;
	}

	void show() {
		bannerLayout.setVisibility(View.VISIBLE);
		bannerLayout.showFullNewsBanner();
	}

	void hide() {
		bannerLayout.flipper.stopFlipping();
		bannerLayout.flipper.removeAllViews();
		bannerLayout.setVisibility(View.GONE);
		bannerLayout.presenter.dismiss();
	}
}
