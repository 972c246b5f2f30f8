package com.rentevo.lib.news;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/* Shows a web page banner (full banner type 1) and its loading sign. */
class NewsBannerPresenter {
	final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final int addressId;
	private NewsWebBanner current;

	NewsBannerPresenter(Context context, int addressId) {
		this.context = context;
		this.addressId = addressId;
	}

	void showBanner(com.rentevo.lib.data.NewsBannerData vo) {
		dismiss();
		com.rentevo.lib.data.NewsDataStore.getInstance().putString(addressId + "lastBannerId", vo.bannerId);
		current = new NewsWebBanner(context, this, vo);
		current.show();
	}

	void dismiss() {
		if (current != null) {
			current.dismiss();
			current = null;
		}
	}

	void onLoadStarted(View loadingView) {
		loadingView.setVisibility(View.VISIBLE);
	}

	void onLoadFinished(View loadingView) {
		loadingView.setVisibility(View.GONE);
	}
}
