package com.daldavel.module.hiveiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.b.a.a_2;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleHiveIAP;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.HiveIapEndpoints;
import stubserver.StubServer;

/* Hive IAP on ONE store (market 4, listed for Korea) and the market-choice page when Google Play is listed too. */
@RunWith(RobolectricTestRunner.class)
public class HiveIAPOneStoreTest {
	private final HiveIapEndpoints gateway = new HiveIapEndpoints().addProduct(4, "gem100", "0910001", "100 gems", 1100, "KRW", false)
			.addProduct(2, "gem100", "com.game.gem100", "100 gems", 0.99, "USD", false);
	private StubServer server;

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void purchaseIsMadeOnlyWhenPaid() throws Exception {
		server = HiveIapStage.startGame(gateway, Locale.KOREA, false);
		a_2.putProduct(RuntimeEnvironment.getApplication().getPackageName() + ".onestore", "0910001", "100 gems", 1100);
		HiveIapStage.openHiveIapScreen(); // the plugin's product info request
		assertEquals(Arrays.asList(4), HiveIapStage.result(C2SModuleApi.HiveIapInitialize).arg.getObject("marketIds"));
		C2SModuleHiveIAP.Info("{\"type\":\"shopInfo\",\"locationCode\":\"main\"}");
		List<?> products = (List<?>) HiveIapStage.result(C2SModuleApi.HiveIapInfo).arg.getObject("products");
		assertEquals("1100 KRW", ((C2SModuleArgument) products.get(0)).getString("displayPrice"));

		C2SModuleHiveIAP.Purchase("{\"pid\":\"gem100\"}");
		HiveIapStage.openHiveIapScreen();
		assertEquals(C2SModuleError.Code.CancelOperation, HiveIapStage.result(C2SModuleApi.HiveIapPurchase).error.getCode());

		a_2.setPaid(true);
		C2SModuleHiveIAP.Purchase("{\"pid\":\"gem100\"}");
		HiveIapStage.openHiveIapScreen();
		assertNull(HiveIapStage.result(C2SModuleApi.HiveIapPurchase).error);
	}

	@Test
	public void paymentPageChoosesTheMarket() throws Exception {
		server = HiveIapStage.startGame(gateway, Locale.KOREA, true);
		HiveIapStage.openHiveIapScreen();
		List<?> markets = (List<?>) HiveIapStage.result(C2SModuleApi.HiveIapInitialize).arg.getObject("marketIds");
		assertTrue(markets.contains(2) && markets.contains(4));

		C2SModuleHiveIAP.Show("{\"type\":\"payment\",\"gameLanguage\":\"ko\"}");
		HiveIAPActivity page = HiveIapStage.openHiveIapScreen();
		ShadowWebView web = org.robolectric.Shadows.shadowOf(page.mWebView);
		web.getWebViewClient().shouldOverrideUrlLoading(page.mWebView, "c2s://marketSelectResult?result=onestore");
		assertNull(HiveIapStage.result(C2SModuleApi.HiveIapShow).error);

		C2SModuleHiveIAP.Info("{\"type\":\"badge\",\"locationCode\":\"main\"}");
		assertTrue(HiveIapStage.result(C2SModuleApi.HiveIapInfo).arg.getBoolean("isBadgeExist"));
	}
}
