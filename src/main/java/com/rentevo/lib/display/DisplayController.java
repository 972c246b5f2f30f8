package com.rentevo.lib.display;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.data.NewsAddressData;
import com.rentevo.lib.data.NewsBannerData;
import com.rentevo.lib.data.NewsDataStore;
import com.rentevo.lib.data.NewsState;
import com.rentevo.lib.news.NewsBannerView;
import com.rentevo.lib.util.LibUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows and hides the news addresses of the screen (2448 title banner, 2449 and 2450 news).
 * The first show of an address fetches its banners from the news server, then puts its view
 * on the running Activity.
 */
public class DisplayController {
	static final String NEWS_URL = "http://news.rentevo.example/banner/";

	private static final SparseArray<NewsBannerView> views = new SparseArray<NewsBannerView>();
	private static final SparseBooleanArray wanted = new SparseBooleanArray();
	private static final SparseBooleanArray loading = new SparseBooleanArray();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized void show(int id) {
		wanted.put(id, true);
		NewsBannerView view = views.get(id);
		if (view != null && view.getContext() != GvActivity.myActivity) {
			views.remove(id);	// left on an Activity that is gone
			view = null;
		}
		if (view != null) {
			view.show();
		} else if (!loading.get(id)) {
			loading.put(id, true);
			final int addressId = id;
			new Thread(new Runnable() {
				public void run() {
					load(addressId);
				}
			}, "news-" + id).start();
		}
	}

	public static synchronized void hide(int id) {
		wanted.put(id, false);
		NewsBannerView view = views.get(id);
		if (view != null) {
			view.hide();
		}
	}

	private static void load(final int id) {
		NewsAddressData data = null;
		try {
			JSONObject json = new JSONObject(new String(fetch(NEWS_URL + id + ".json"), "UTF-8"));
			data = new NewsAddressData();
			data.displayType = json.optInt("displayType", 2);
			data.redisplayPeriod = json.optInt("redisplayPeriod");
			data.autoRollingPeriod = json.optInt("autoRollingPeriod");
			JSONArray list = json.getJSONArray("banners");
			for (int i = 0; i < list.length(); i++) {
				JSONObject bannerJson = list.getJSONObject(i);
				NewsBannerData vo = new NewsBannerData();
				vo.bannerId = bannerJson.getString("bannerId");
				vo.url = bannerJson.optString("url");
				vo.logUrl = bannerJson.optString("logUrl");
				vo.imageUrl = bannerJson.optString("imageUrl");
				vo.priority = bannerJson.optInt("priority");
				vo.displayVolume = bannerJson.optInt("displayVolume");
				vo.pushResponseCode = bannerJson.optInt("pushResponseCode");
				vo.fullBannerType = bannerJson.optInt("fullBannerType");
				vo.volumeCount = bannerJson.optInt("volumeCount");
				if (vo.imageUrl.length() > 0) {
					byte[] image = fetch(vo.imageUrl);
					NewsDataStore.getInstance().putBitmap(vo.bannerId, BitmapFactory.decodeByteArray(image, 0, image.length));
				}
				data.bannerIds.add(vo.bannerId);
				data.banners.put(vo.bannerId, vo);
			}
			data.refresh();
		} catch (Exception e) {
			LibUtil.log("news address " + id + " not loaded: " + e);
			data = null;
		}
		final NewsAddressData loaded = data;
		handler.post(new Runnable() {
			public void run() {
				attach(id, loaded);
			}
		});
	}

	private static synchronized void attach(int id, NewsAddressData data) {
		loading.put(id, false);
		Activity activity = GvActivity.myActivity;
		if (data == null || activity == null) {
			return;
		}
		NewsState.enabled = true;
		NewsBannerView view = new NewsBannerView(activity, id, data.displayType);
		view.setId(id);
		view.setBannerAddressData(data);
		int height = data.displayType == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
		views.put(id, view);
		if (wanted.get(id)) {
			view.show();
		}
	}

	private static byte[] fetch(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
