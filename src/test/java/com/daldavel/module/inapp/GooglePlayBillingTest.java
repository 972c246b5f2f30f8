package com.daldavel.module.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleInapp;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Jni;
import testsupport.Sdk;

/* Google Play, the default billing target (15), through HiveIAP's Play helper and the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {
	@Before
	public void setUp() throws Exception {
		InappTestSupport.start();
		Sdk.installPlayStore();
		InAppBillingService.putSkuDetails("gem10", "{\"productId\":\"gem10\",\"type\":\"inapp\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"10 gems\",\"description\":\"A pouch\"}");
	}

	@After
	public void tearDown() throws Exception {
		InAppBillingService.setPaid(false);
		InappTestSupport.stop();
	}

	@Test
	public void itemListThenPaidPurchaseIsVerifiedAndFinished() throws Exception {
		InappTestSupport.initialize("{\"autoVerify\":true,\"pidList\":[\"gem10\"]}");
		assertEquals(15, C2SModule.inapp.libInApp.getBillingTargetNumber());
		Sdk.Result description = InappTestSupport.result(C2SModuleApi.InappDescription);
		C2SModuleArgument item = (C2SModuleArgument) ((Object[]) description.arg.getObject("list"))[0];
		assertEquals("USD", item.getString("currencyCode"));
		assertEquals(990000L, item.getLong("amountMicros"));

		InAppBillingService.setPaid(true);
		InappTestSupport.Answer bought = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"gem10\",\"additionalInfo\":\"order-7\"}", bought);
		Jni.idle();
		InappTestSupport.answerPlayPurchase();
		InappTestSupport.await(bought);

		assertNull(bought.error);
		C2SModuleArgument receipt = (C2SModuleArgument) bought.result.getObject("receipt");
		assertTrue(receipt.getString("GOOGLEPLAY_RECEIPT").contains("\"productId\":\"gem10\""));
		assertTrue(InappTestSupport.billing.verified.get(0).contains(receipt.getString("GOOGLEPLAY_SIGNATURE").replace("/", "\\/")));

		C2SModuleInapp.Finish("{}", new InappTestSupport.Answer());
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return InappTestSupport.billing.logs.size() == 1;
			}
		});
		assertTrue(InappTestSupport.billing.logs.get(0).contains("\"state\":1"));
	}

	@Test
	public void unpaidPurchaseIsCancelled() throws Exception {
		InappTestSupport.initialize("{\"autoVerify\":true,\"pidList\":[\"gem10\"]}");

		InappTestSupport.Answer bought = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"gem10\"}", bought);
		Jni.idle();
		InappTestSupport.answerPlayPurchase();
		InappTestSupport.await(bought);

		assertEquals(C2SModuleError.Code.CancelOperation, bought.error.getCode());
		assertTrue(InappTestSupport.billing.verified.isEmpty());
	}

	@Test
	public void restoreAnswersEachOwnedItemThenAPurchaseGoesThrough() throws Exception {
		InappTestSupport.initialize("{\"pidList\":[\"gem10\",\"gem20\"]}");
		// bought on the Play side while the game did not finish them
		InAppBillingService.setPaid(true);
		final IInAppBillingService play = IInAppBillingService.Stub.asInterface(Robolectric.setupService(InAppBillingService.class).onBind(null));
		final String pkg = RuntimeEnvironment.getApplication().getPackageName();
		play.getBuyIntent(3, pkg, "gem10", "inapp", "");
		play.getBuyIntent(3, pkg, "gem20", "inapp", "");

		C2SModuleInapp.Restore("{}");
		assertEquals("gem10", InappTestSupport.result(C2SModuleApi.InappRestore).arg.getString("pid"));
		assertEquals("gem20", InappTestSupport.result(C2SModuleApi.InappRestore).arg.getString("pid"));
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return play.getPurchases(3, pkg, "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty();
			}
		});

		InappTestSupport.Answer bought = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"gem10\"}", bought);
		Jni.idle();
		InappTestSupport.answerPlayPurchase();
		InappTestSupport.await(bought);
		assertNull(bought.error);
	}
}
