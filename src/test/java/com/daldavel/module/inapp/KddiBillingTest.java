package com.daldavel.module.inapp;

import static org.junit.Assert.assertEquals;

import com.daldavel.module.C2SModuleError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* KDDI (marketTarget "kddi"): initialisation waits for the licence check, which the au Market refuses here. */
@RunWith(RobolectricTestRunner.class)
public class KddiBillingTest {
	@Before
	public void setUp() throws Exception {
		InappTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		InappTestSupport.stop();
	}

	@Test
	public void refusedLicenceFailsInitialisation() throws Exception {
		InappTestSupport.Answer init = InappTestSupport.initialize("{\"marketTarget\":\"kddi\",\"inappId\":\"kddi-app\",\"pidList\":[\"gem10\"]}");
		InappTestSupport.await(init);

		assertEquals(C2SModuleError.Code.FailInitialization, init.error.getCode());
		assertEquals("AUTHORIZE_LICENSE_FAILED", init.error.getMessage());
	}
}
