package com.daldavel.module.inapp;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleInapp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Jni;

/* China Mobile MM (marketTarget "mm", billing target 12): an unpaid order ends in a failure after the notice. */
@RunWith(RobolectricTestRunner.class)
public class MmBillingTest {
	@Before
	public void setUp() throws Exception {
		InappTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		InappTestSupport.stop();
	}

	@Test
	public void unpaidOrderFailsAfterTheNotice() throws Exception {
		InappTestSupport.initialize("{\"marketTarget\":\"mm\",\"inappId\":\"300008|APPKEY\",\"pidList\":[\"30000800000101\"]}");
		assertEquals(12, C2SModule.inapp.libInApp.getBillingTargetNumber());

		InappTestSupport.Answer bought = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"30000800000101\"}", bought);
		Jni.idle();
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		InappTestSupport.await(bought);

		assertEquals(C2SModuleError.Code.FailOperation, bought.error.getCode());
	}
}
