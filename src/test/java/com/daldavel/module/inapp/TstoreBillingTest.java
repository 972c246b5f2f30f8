package com.daldavel.module.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.billing.plugin.TstorePlugin;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleInapp;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Jni;
import testsupport.Sdk;

/* T store (marketTarget "tstore"): purchase, verification and finish through C2SModuleInapp's static calls. */
@RunWith(RobolectricTestRunner.class)
public class TstoreBillingTest {
	private static final String INAPP = "{\"marketTarget\":\"tstore\",\"inappId\":\"OA00012345\",\"autoVerify\":true,\"pidList\":[\"gem10\"]}";

	@Before
	public void setUp() throws Exception {
		InappTestSupport.start();
		TstorePlugin.registerProduct("gem10", "10 gems", 1100, "consumable");
	}

	@After
	public void tearDown() throws Exception {
		TstorePlugin.setPaid(false);
		InappTestSupport.stop();
	}

	@Test
	public void paidPurchaseIsVerifiedAndFinishSendsTheLog() throws Exception {
		InappTestSupport.initialize(INAPP);
		TstorePlugin.setPaid(true);

		InappTestSupport.Answer bought = new InappTestSupport.Answer();
		assertEquals(C2SModuleError.Code.Success, C2SModuleInapp.Purchase("{\"pid\":\"gem10\",\"additionalInfo\":\"order-1\"}", bought).getCode());
		Jni.idle();
		InappTestSupport.pauseResume();
		InappTestSupport.await(bought);

		assertNull(bought.error);
		assertEquals("gem10", bought.result.getString("pid"));
		String transaction = ((C2SModuleArgument) bought.result.getObject("receipt")).getString("TSTORE_TRANSACTION");
		assertTrue(transaction.startsWith("TX"));
		assertEquals(1, InappTestSupport.billing.verified.size());
		assertTrue(InappTestSupport.billing.verified.get(0).contains(transaction));

		C2SModuleInapp.Finish("{\"isPurchaseSuccess\":true}", new InappTestSupport.Answer());
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return InappTestSupport.billing.logs.size() == 1;
			}
		});
		assertTrue(InappTestSupport.billing.logs.get(0).contains("\"market\":\"tstore\""));
	}

	@Test
	public void unpaidPurchaseFails() throws Exception {
		InappTestSupport.initialize(INAPP);

		InappTestSupport.Answer bought = InappTestSupport.await(purchase("gem10"));

		assertEquals(C2SModuleError.Code.FailOperation, bought.error.getCode());
		assertTrue(bought.error.getMessage().contains("Payment not completed."));
		assertTrue(InappTestSupport.billing.verified.isEmpty());
	}

	@Test
	public void unfinishedPurchaseIsRecoveredAtStoreStart() throws Exception {
		InappTestSupport.initialize(INAPP);
		TstorePlugin.setPaid(true);
		InappTestSupport.Answer bought = purchase("gem10");
		Jni.idle();
		InappTestSupport.pauseResume();
		InappTestSupport.await(bought);

		assertEquals(C2SModuleError.Code.OperationPending, C2SModuleInapp.Purchase("{\"pid\":\"gem10\"}", new InappTestSupport.Answer()).getCode());
		InappTestSupport.Answer restored = new InappTestSupport.Answer();
		C2SModuleInapp.Restore("{}", restored);
		Jni.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		InappTestSupport.await(restored);

		assertEquals(((C2SModuleArgument) bought.result.getObject("receipt")).getString("TSTORE_TRANSACTION"),
				((C2SModuleArgument) restored.result.getObject("receipt")).getString("TSTORE_TRANSACTION"));
		assertEquals(1, InappTestSupport.billing.verified.size());
	}

	private static InappTestSupport.Answer purchase(String pid) {
		InappTestSupport.Answer answer = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"" + pid + "\"}", answer);
		return answer;
	}
}
