package com.daldavel.module.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazon.device.iap.PurchasingService;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleInapp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* Amazon (marketTarget "amazon"): item list at initialisation, paid purchase without server verification. */
@RunWith(RobolectricTestRunner.class)
public class AmazonBillingTest {
	@Before
	public void setUp() throws Exception {
		InappTestSupport.start();
		PurchasingService.registerProduct("gem10", "$0.99", "10 gems", "A pouch of gems");
	}

	@After
	public void tearDown() throws Exception {
		PurchasingService.setPaid(false);
		InappTestSupport.stop();
	}

	@Test
	public void itemListThenPaidPurchase() throws Exception {
		InappTestSupport.initialize("{\"marketTarget\":\"amazon\",\"pidList\":[\"gem10\"]}");
		C2SModuleArgument description = InappTestSupport.result(C2SModuleApi.InappDescription).arg;
		C2SModuleArgument item = (C2SModuleArgument) ((Object[]) description.getObject("list"))[0];
		assertEquals("gem10", item.getString("pid"));
		assertEquals("$0.99", item.getString("formattedString"));

		PurchasingService.setPaid(true);
		InappTestSupport.Answer bought = new InappTestSupport.Answer();
		C2SModuleInapp.Purchase("{\"pid\":\"gem10\"}", bought);
		InappTestSupport.await(bought);

		assertNull(bought.error);
		C2SModuleArgument receipt = (C2SModuleArgument) bought.result.getObject("receipt");
		assertEquals("gem10", receipt.getString("AMAZON_PRODUCTID"));
		assertEquals("US", receipt.getString("AMAZON_MARKETPLACE"));
	}
}
