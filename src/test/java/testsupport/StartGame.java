package testsupport;

import android.view.View;
import android.view.ViewGroup;

import com.rentevo.zenoniaonline.android.google.global.normal.SkeletonLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ActiveUserEndpoints;
import stubserver.CouponEndpoints;
import stubserver.DownloadEndpoints;
import stubserver.HiveIapEndpoints;
import stubserver.InappEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.PromotionEndpoints;
import stubserver.StubServer;

/* Starts the program (README: start command): the stand-in server, then the launcher Activity, and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(new LoginCenterEndpoints(), new ActiveUserEndpoints(), new CouponEndpoints(),
				new HiveIapEndpoints(), new InappEndpoints(), new PromotionEndpoints(), new DownloadEndpoints());
		try {
			SkeletonLauncher activity = Launch.start();
			System.out.println("Running: " + activity.getClass().getName());
			print(activity.getWindow().getDecorView(), "");
		} finally {
			server.stop();
		}
	}

	private static void print(View v, String indent) {
		String id = "";
		try {
			id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		} catch (android.content.res.Resources.NotFoundException e) {
			id = " #" + v.getId();
		}
		System.out.println(indent + v.getClass().getName() + id + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)")
				+ " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
