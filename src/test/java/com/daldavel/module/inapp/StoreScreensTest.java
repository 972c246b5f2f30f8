package com.daldavel.module.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.a.a.a.IapHelper;
import com.a.a.a.PaymentActivity;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleInapp;
import com.daldavel.module.inapp.ollehmarket.ollehMarketBillingView;
import com.daldavel.module.inapp.ozstore.OZstoreBillingView;
import com.kt.olleh.inapp.KTInAppActivity;
import com.mbizglobal.MoActivity;
import com.mbizglobal.MoActivityInf;
import com.uplus.store.UPlusPayment;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Jni;
import testsupport.Sdk;

/* The stores that pay on a screen of their own (olleh market, U+ Store, MBiz, Samsung Apps) or on the web (third party). */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
	@Before
	public void setUp() throws Exception {
		InappTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		KTInAppActivity.setPaid(false);
		MoActivityInf.setPaid(false, 0f);
		IapHelper.setPaid(false);
		UPlusPayment.setPaid(false);
		InappTestSupport.stop();
	}

	@Test
	public void ollehMarketPaidPurchaseAndFinish() throws Exception {
		InappTestSupport.initialize("{\"marketTarget\":\"ollehmarket\",\"inappId\":\"8100000A\",\"pidList\":[\"gem10\"]}");
		KTInAppActivity.setPaid(true);

		InappTestSupport.Answer bought = purchase("gem10");
		InappTestSupport.runStartedScreen(ollehMarketBillingView.class);
		Jni.idle();
		InappTestSupport.pauseResume();
		InappTestSupport.await(bought);

		assertNull(bought.error);
		assertTrue(receipt(bought).getString("OLLEHMARKET_TRANSACTIONID").startsWith("TX"));
		C2SModuleInapp.Finish("{}", new InappTestSupport.Answer());
		awaitLogs(1);
	}

	@Test
	public void ozStorePurchaseUnpaidThenPaidAndFinish() throws Exception {
		InappTestSupport.initialize("{\"marketTarget\":\"ozstore\",\"inappId\":\"Q0000001\",\"pidList\":[\"gem10\"]}");

		InappTestSupport.Answer unpaid = purchase("gem10");
		InappTestSupport.runStartedScreen(OZstoreBillingView.class);
		Jni.idle();
		InappTestSupport.pauseResume();
		assertEquals(C2SModuleError.Code.CancelOperation, InappTestSupport.await(unpaid).error.getCode());

		UPlusPayment.setPaid(true);
		InappTestSupport.Answer bought = purchase("gem10");
		InappTestSupport.runStartedScreen(OZstoreBillingView.class);
		Jni.idle();
		InappTestSupport.pauseResume();
		InappTestSupport.await(bought);
		assertNull(bought.error);
		assertNotNull(receipt(bought).getString("OZSTORE_DATELOCAL"));

		C2SModuleInapp.Finish("{}", new InappTestSupport.Answer());
		awaitLogs(1);
		assertTrue(InappTestSupport.billing.logs.get(0).contains("\"txid\":\"UTX"));
	}

	@Test
	public void mbizPaysInEMoney() throws Exception {
		InappTestSupport.initialize("{\"marketTarget\":\"mbiz\",\"inappId\":\"mbiz-game\",\"pidList\":[\"gem10\"]}");
		MoActivityInf.setPaid(true, 3.5f);

		InappTestSupport.Answer bought = purchase("gem10");
		InappTestSupport.runStartedScreen(MoActivity.class);
		InappTestSupport.pauseResume();
		InappTestSupport.await(bought);

		assertNull(bought.error);
		assertEquals("3.5", receipt(bought).getString("MBIZ_EMONEY"));
	}

	@Test
	public void samsungAppsItemListPurchaseAndRestore() throws Exception {
		IapHelper.registerItem("000000012345", "$0.99", "10 gems", "A pouch");
		InappTestSupport.initialize("{\"marketTarget\":\"samsungapps\",\"inappId\":\"100000100001\",\"pidList\":[\"000000012345\"]}");
		C2SModuleArgument description = InappTestSupport.result(C2SModuleApi.InappDescription).arg;
		assertEquals("$0.99", ((C2SModuleArgument) ((Object[]) description.getObject("list"))[0]).getString("formattedString"));
		IapHelper.setPaid(true);

		InappTestSupport.Answer bought = purchase("000000012345");
		InappTestSupport.runStartedScreenForResult(PaymentActivity.class);
		InappTestSupport.await(bought);
		assertEquals("000000012345", receipt(bought).getString("PLASMA_ITEMID"));
		C2SModuleInapp.Finish("{}", new InappTestSupport.Answer());

		InappTestSupport.Answer restored = new InappTestSupport.Answer();
		C2SModuleInapp.Restore("{}", restored);
		InappTestSupport.await(restored);
		assertEquals("000000012345", restored.result.getString("pid"));
	}

	@Test
	public void thirdPartyWebBilling() throws Exception {
		InappTestSupport.initialize("{\"marketTarget\":\"thirdpartybilling\",\"inappId\":\"tp-game\",\"pidList\":[\"gem10\"]}");

		InappTestSupport.Answer unpaid = InappTestSupport.await(purchase("gem10"));
		assertEquals(C2SModuleError.Code.FailOperation, unpaid.error.getCode());

		InappTestSupport.billing.pay("order-9");
		InappTestSupport.Answer bought = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"gem10\",\"additionalInfo\":\"order-9\"}", bought);
		InappTestSupport.await(bought);
		assertEquals("order-9", receipt(bought).getString("THIRDPARTY_ADDITIONALINFO"));

		InappTestSupport.Answer restored = new InappTestSupport.Answer();
		C2SModuleInapp.Restore("{}", restored);
		InappTestSupport.await(restored);
		assertEquals("order-9", restored.result.getString("additionalInfo"));
	}

	private static InappTestSupport.Answer purchase(String pid) {
		InappTestSupport.Answer answer = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"" + pid + "\"}", answer);
		Jni.idle();
		return answer;
	}

	private static C2SModuleArgument receipt(InappTestSupport.Answer answer) {
		return (C2SModuleArgument) answer.result.getObject("receipt");
	}

	private static void awaitLogs(final int count) throws Exception {
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return InappTestSupport.billing.logs.size() == count;
			}
		});
	}
}
