package com.daldavel.module.hiveiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleHiveIAP;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HiveIapEndpoints;
import stubserver.StubServer;
import testsupport.Launch;
import testsupport.Sdk;

/* Hive IAP on Lebi (market 3, listed for China): balance, the charge page and purchases paid in Lebi. */
@RunWith(RobolectricTestRunner.class)
public class HiveIAPLebiTest {
	private final HiveIapEndpoints gateway = new HiveIapEndpoints().addProduct(3, "vip", "L60", "VIP pass", 60, "LEBI", true);
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = HiveIapStage.startGame(gateway, Locale.CHINA, false);
		assertNull(HiveIapStage.result(C2SModuleApi.HiveIapInitialize).error);
		C2SModuleHiveIAP.Info("{\"type\":\"shopInfo\",\"locationCode\":\"main\"}");
		HiveIapStage.result(C2SModuleApi.HiveIapInfo);
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/* The user leaves the charge page: the game comes back to the front. */
	private void closeChargePage() throws Exception {
		HiveIAPActivity chargePage = HiveIapStage.openHiveIapScreen();
		Launch.controller.pause();
		chargePage.finish();
		Launch.controller.resume();
	}

	private static void press(final String button) throws Exception {
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(dialog.getContext().getResources().getIdentifier(button, "id", dialog.getContext().getPackageName())).performClick();
		ShadowDialog.reset();
	}

	@Test
	public void chargePageUpdatesTheBalance() throws Exception {
		C2SModuleHiveIAP.Info("{\"type\":\"balance\"}");
		assertEquals(0, HiveIapStage.result(C2SModuleApi.HiveIapInfo).arg.getInteger("balance"));

		C2SModuleHiveIAP.Show("{\"type\":\"charge\",\"gameLanguage\":\"zh\"}");
		gateway.chargeLebi("1001", 100);
		closeChargePage();
		assertEquals(100, HiveIapStage.result(C2SModuleApi.HiveIapShow).arg.getInteger("balance"));
	}

	@Test
	public void purchaseOverTheBalanceGoesThroughTheChargePage() throws Exception {
		C2SModuleHiveIAP.Purchase("{\"pid\":\"vip\"}");
		press("hivedialog_3button_2_center"); // "charge" on the not-enough-Lebi popup
		gateway.chargeLebi("1001", 100);
		closeChargePage();
		press("hivedialog_3button_1_left"); // the gateway's subscription popup
		assertNull(HiveIapStage.result(C2SModuleApi.HiveIapPurchase).error);
		assertEquals(40, gateway.balanceOf("1001"));

		C2SModuleHiveIAP.Purchase("{\"pid\":\"vip\"}");
		press("hivedialog_3button_1_left"); // "cancel" on the popup
		assertEquals(C2SModuleError.Code.CancelOperation, HiveIapStage.result(C2SModuleApi.HiveIapPurchase).error.getCode());
	}
}
