package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CouponEndpoints;
import stubserver.StubRequest;
import stubserver.StubServer;
import testsupport.Sdk;

/* Deep links (queued until ready, hive dispatch) and coupons through the coupon server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class C2SModuleEngagementTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new CouponEndpoints());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void schemeBeforeInitWaitsForTheEngagementModule() throws Exception {
        Sdk.Recorder game = Sdk.start();

        C2SModuleError queued = C2SModuleEngagement.ProcessScheme("{\"scheme\":\"push://game/daily?day=3\",\"from\":\"push\"}");
        assertEquals(C2SModuleError.Code.Success, queued.getCode());
        assertTrue(game.of(C2SModuleApi.EngagementProcessScheme).isEmpty());
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);

        Sdk.Result r = game.await(C2SModuleApi.EngagementProcessScheme, 1, 5000);
        C2SModuleArgument event = (C2SModuleArgument) ((C2SModuleArgument) ((Object[]) r.arg.get("events"))[0]).get("event");
        assertEquals("/daily", event.getString("path"));
        assertEquals("push", event.getString("scheme"));
    }

    @Test
    public void hiveSchemeIsDispatchedOnceTheGameIsReady() throws Exception {
        Sdk.Recorder game = Sdk.start();
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);

        C2SModuleEngagement.ProcessScheme("{\"scheme\":\"interwork://hive/gamegift?gift=sword\",\"from\":\"push\"}");
        assertNotNull(game.await(C2SModuleApi.EngagementProcessScheme, 1, 5000));
        assertTrue(game.of(C2SModuleApi.EngagementStart).isEmpty());
        C2SModuleEngagement.SetReady("");
        C2SModuleEngagement.tryToProcessHiveEngagement();

        Sdk.Result start = game.await(C2SModuleApi.EngagementStart, 1, 5000);
        Sdk.Result end = game.await(C2SModuleApi.EngagementEnd, 1, 5000);
        assertEquals("/gamegift", ((C2SModuleArgument) start.arg.get("engagementArg")).getString("type"));
        assertEquals("sword", end.arg.getString("gift"));
        assertEquals("/gamegift", ((C2SModuleArgument) end.arg.get("engagementArg")).getString("type"));
    }

    @Test
    public void unknownSchemeFailsAndMissingSchemeIsRefused() throws Exception {
        Sdk.Recorder game = Sdk.start();
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);

        assertEquals(C2SModuleError.Code.InvalidArg, C2SModuleEngagement.ProcessScheme("{\"from\":\"push\"}").getCode());
        C2SModuleEngagement.ProcessScheme("{\"scheme\":\"ftp://hive/gamegift\",\"from\":\"push\"}");

        Sdk.Result r = game.await(C2SModuleApi.EngagementProcessScheme, 1, 5000);
        assertEquals(C2SModuleError.Code.FailOperation, r.error.getCode());
    }

    @Test
    public void couponIsConsumedOncePerAccount() throws Exception {
        Sdk.Recorder game = Sdk.start();
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);
        String coupon = "{\"couponId\":\"GIFT2024\",\"language\":\"en\",\"additionalInfo\":\"{\\\"server\\\":\\\"s1\\\"}\"}";

        final List<C2SModuleError> refused = new ArrayList<C2SModuleError>();
        assertEquals(C2SModuleError.Code.InvalidArg, C2SModuleEngagement.ConsumeCoupon("{\"couponId\":\"GIFT2024\"}", new C2SModuleCompletionHandler() {
            @Override
            public void onComplete(C2SModuleArgument arg, C2SModuleError err) {
                refused.add(err);
            }
        }).getCode());
        assertEquals(C2SModuleError.Code.Success, C2SModuleEngagement.ConsumeCoupon(coupon).getCode());
        Sdk.Result first = game.await(C2SModuleApi.EngagementConsumeCoupon, 1, 20000);
        C2SModuleEngagement.ConsumeCoupon(coupon);
        Sdk.Result second = game.await(C2SModuleApi.EngagementConsumeCoupon, 2, 20000);

        assertEquals(100, first.arg.getInteger("code"));
        assertEquals(304, second.arg.getInteger("code"));
        assertTrue(refused.isEmpty()); // a refused coupon is answered by its return value only
        StubRequest request = null;
        for (StubRequest q : server.requests) {
            if (q.path.equals("/ci/coupon_page/version2/submit")) {
                request = q;
            }
        }
        assertEquals("test.event.example", request.host); // useDevelop: the staging coupon server
        assertTrue(request.bodyText().contains("coupon=GIFT2024"));
        assertEquals(C2SModuleError.Code.InvalidArg, C2SModuleEngagement.ConsumeCoupon("{\"couponId\":\"GIFT2024\"}").getCode());
    }
}
