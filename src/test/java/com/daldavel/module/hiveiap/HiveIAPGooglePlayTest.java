package com.daldavel.module.hiveiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleHiveIAP;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HiveIapEndpoints;
import stubserver.StubServer;
import testsupport.Sdk;

/* Hive IAP on Google Play (market 2): the game's calls through C2SModuleHiveIAP against the Play billing and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HiveIAPGooglePlayTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		InAppBillingService.putSkuDetails("com.game.gem100", "{\"productId\":\"com.game.gem100\",\"type\":\"inapp\",\"price\":\"$1.99\","
				+ "\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\",\"title\":\"100 gems\",\"description\":\"A pile of gems\"}");
		server = HiveIapStage.startGame(new HiveIapEndpoints().addProduct(2, "gem100", "com.game.gem100", "100 gems", 1.99, "USD", false),
				Locale.US, true);
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void initializeSelectsTheMarketTheGatewayLists() throws Exception {
		Sdk.Result init = HiveIapStage.result(C2SModuleApi.HiveIapInitialize);
		assertNull(init.error);
		assertEquals(Arrays.asList(2), init.arg.getObject("marketIds"));
	}

	@Test
	public void shopInfoCarriesThePlayPrice() throws Exception {
		HiveIapStage.result(C2SModuleApi.HiveIapInitialize);
		C2SModuleHiveIAP.Info("{\"type\":\"shopInfo\",\"locationCode\":\"main\",\"worldName\":\"w1\",\"gameLanguage\":\"en\"}");
		Sdk.Result info = HiveIapStage.result(C2SModuleApi.HiveIapInfo);
		assertNull(info.error);
		List<?> products = (List<?>) info.arg.getObject("products");
		assertEquals("$1.99", ((C2SModuleArgument) products.get(0)).getString("displayPrice"));
	}

	@Test
	public void purchaseIsMadeOnlyWhenPaidAndIsConsumed() throws Exception {
		HiveIapStage.result(C2SModuleApi.HiveIapInitialize);
		C2SModuleHiveIAP.Info("{\"type\":\"shopInfo\",\"locationCode\":\"main\"}");
		HiveIapStage.result(C2SModuleApi.HiveIapInfo);

		C2SModuleHiveIAP.Purchase("{\"pid\":\"gem100\"}");
		Sdk.answerPlayPurchase(HiveIapStage.openHiveIapScreen());
		assertEquals(C2SModuleError.Code.CancelOperation, HiveIapStage.result(C2SModuleApi.HiveIapPurchase).error.getCode());

		InAppBillingService.setPaid(true);
		C2SModuleHiveIAP.Purchase("{\"pid\":\"gem100\"}");
		Sdk.answerPlayPurchase(HiveIapStage.openHiveIapScreen());
		assertNull(HiveIapStage.result(C2SModuleApi.HiveIapPurchase).error);

		C2SModuleHiveIAP.Restore("{}");
		assertEquals(C2SModuleError.Code.RestoreNotOwnedItem, HiveIapStage.result(C2SModuleApi.HiveIapRestore).error.getCode());
	}

	@Test
	public void restoreFinishesAPurchaseLeftOwned() throws Exception {
		HiveIapStage.result(C2SModuleApi.HiveIapInitialize);
		// bought on the Play side while the game did not finish it
		InAppBillingService.setPaid(true);
		Bundle left = IInAppBillingService.Stub.asInterface(Robolectric.setupService(InAppBillingService.class).onBind(null)).getBuyIntent(3,
				RuntimeEnvironment.getApplication().getPackageName(), "com.game.gem100", "inapp", "{\"pid\":\"gem100\"}");
		assertEquals(0, left.getInt("RESPONSE_CODE"));

		C2SModuleHiveIAP.Restore("{}");
		assertNull(HiveIapStage.result(C2SModuleApi.HiveIapRestore).error);
		C2SModuleHiveIAP.Restore("{}");
		assertEquals(C2SModuleError.Code.RestoreNotOwnedItem, HiveIapStage.result(C2SModuleApi.HiveIapRestore).error.getCode());
	}

	@Test
	public void unreachableGatewayIsANetworkError() throws Exception {
		HiveIapStage.result(C2SModuleApi.HiveIapInitialize);
		server.stop();
		for (String scheme : new String[] { "http", "https" }) { // the proxy port is closed now
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
		}
		C2SModuleHiveIAP.Info("{\"type\":\"badge\",\"locationCode\":\"main\"}");
		assertEquals(C2SModuleError.Code.NetworkError, HiveIapStage.result(C2SModuleApi.HiveIapInfo).error.getCode());
	}
}
