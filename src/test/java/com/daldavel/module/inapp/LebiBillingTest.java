package com.daldavel.module.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleInapp;
import com.daldavel.module.C2SModuleLoginUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.HiveIapEndpoints;
import testsupport.Jni;
import testsupport.Sdk;

/* "googleplay_lebi": Prepare lets the user pick Lebi (target 8); balance and purchases paid in Lebi. */
@RunWith(RobolectricTestRunner.class)
public class LebiBillingTest {
	private static final String INAPP = "{\"marketTarget\":\"googleplay_lebi\",\"pidList\":[\"lebi_gem10\"]}";
	private final HiveIapEndpoints lebi = new HiveIapEndpoints().addProduct(3, "gem10", "lebi_gem10", "10 gems", 60, "LEBI", false);

	@Before
	public void setUp() throws Exception {
		InappTestSupport.start(lebi);
		C2SModuleLoginUserInfo.getInstance().setLoginUserInfo("1001", "uk", "2002", "vk");
	}

	@After
	public void tearDown() throws Exception {
		InappTestSupport.stop();
	}

	@Test
	public void pickLebiThenBalanceAndPurchase() throws Exception {
		InappTestSupport.initialize(INAPP);
		InappTestSupport.results.clear();
		C2SModuleInapp.Prepare(INAPP, new InappTestSupport.Answer());
		Jni.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Jni.idle();
		assertEquals(8, C2SModule.inapp.libInApp.getBillingTargetNumber());
		Sdk.Result description = InappTestSupport.result(C2SModuleApi.InappDescription);
		C2SModuleArgument item = (C2SModuleArgument) ((Object[]) description.arg.getObject("list"))[0];
		assertEquals("lebi_gem10", item.getString("pid"));

		lebi.chargeLebi("1001", 100);
		InappTestSupport.Answer balance = InappTestSupport.await(requestBalance());
		assertEquals(100, balance.result.getInteger("value"));

		InappTestSupport.Answer bought = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"lebi_gem10\"}", bought);
		InappTestSupport.await(bought);
		assertNull(bought.error);
		assertEquals(40, lebi.balanceOf("1001"));
		C2SModuleInapp.Finish("{}", new InappTestSupport.Answer());

		InappTestSupport.Answer refused = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"lebi_gem10\"}", refused);
		InappTestSupport.await(refused);
		assertEquals(C2SModuleError.Code.FailOperation, refused.error.getCode());
	}

	private static InappTestSupport.Answer requestBalance() {
		InappTestSupport.Answer answer = new InappTestSupport.Answer();
		C2SModuleInapp.RequestBalance("{\"uid\":\"1001\"}", answer);
		return answer;
	}
}
