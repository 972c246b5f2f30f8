package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.daldavel.module.tracking.C2SRevenueInfo;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;

import it.partytrack.sdk.a_2;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CouponEndpoints;
import stubserver.StubServer;
import testsupport.Sdk;

/* Tracking through C2STrackingManager to the Adjust, MAT and PartyTrack stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class C2SModuleTrackerTest {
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
    public void sendEventReachesTheThreeTrackersUnderTheirNames() throws Exception {
        Sdk.start();
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);

        C2SModuleError error = C2SModuleTracker.SendEvent("{\"event\":\"Login\"}");

        assertEquals(C2SModuleError.Code.Success, error.getCode());
        assertEquals(Arrays.asList("adj_login"), tokens());
        assertEquals(Arrays.asList((Object) "mat_login"), MobileAppTracker.getInstance().events);
        assertEquals(Arrays.asList("event:pt_login"), a_2.events);
        assertEquals("adjtok", Adjust.config.appToken);
        assertEquals(77, a_2.appId);
        assertEquals(C2SModuleError.Code.InvalidArg, C2SModuleTracker.SendEvent("{\"revenue\":{}}").getCode());
    }

    @Test
    public void revenueEventCarriesPriceCurrencyAndCount() throws Exception {
        Sdk.start();
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);

        C2SModuleTracker.SendEvent("{\"event\":\"Purchase\",\"revenue\":{\"title\":\"Gems\",\"description\":\"10 gems\","
                + "\"itemCount\":2,\"currency\":\"USD\",\"price\":\"1.99\"}}");
        C2SModuleError missingPrice = C2SModuleTracker.SendEvent("{\"event\":\"Purchase\",\"revenue\":{\"title\":\"Gems\"}}");

        AdjustEvent adjust = Adjust.events.get(0);
        assertEquals("adj_buy", adjust.eventToken);
        assertEquals(1.99, adjust.revenue, 1e-9);
        assertEquals("USD", adjust.currency);
        assertEquals(Arrays.asList("payment:10 gems:1.99:USD:2"), a_2.events);
        MATEvent mat = (MATEvent) MobileAppTracker.getInstance().events.get(0);
        assertEquals("purchase", mat.name);
        assertEquals(2, mat.items.get(0).quantity);
        assertEquals(C2SModuleError.Code.InvalidArg, missingPrice.getCode());
        assertEquals(1, Adjust.events.size());
    }

    @Test
    public void storeRevenueIsFoundByPidInTheItemList() throws Exception {
        Sdk.start();
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);
        C2SRevenueInfo item = new C2SRevenueInfo();
        item.pid = "gem10";
        item.title = "Gems";
        item.description = "gem pack";
        item.currency = "KRW";
        item.amountMicros = 990000;
        ArrayList<C2SRevenueInfo> items = new ArrayList<C2SRevenueInfo>();
        items.add(item);
        C2SModule.tracking.setItemList(items);

        C2SModule.tracking.libTracking.SendRevenueEventFromPid("gem10");
        C2SModule.tracking.libTracking.SendRevenueEventFromPid("unknown");

        assertEquals(1, Adjust.events.size());
        assertEquals(0.99, Adjust.events.get(0).revenue, 1e-9);
        assertEquals("KRW", Adjust.events.get(0).currency);
    }

    @Test
    public void setEnableSilencesOneTracker() throws Exception {
        Sdk.start();
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);

        C2SModuleError off = C2SModuleTracker.SetEnable("{\"Adjust\":false}");
        C2SModuleTracker.SendEvent("{\"event\":\"Login\"}");

        assertEquals(C2SModuleError.Code.Success, off.getCode());
        assertTrue(Adjust.events.isEmpty());
        assertEquals(Arrays.asList("event:pt_login"), a_2.events);
        assertEquals(C2SModuleError.Code.InvalidArg, C2SModuleTracker.SetEnable("{}").getCode());
        assertEquals(C2SModuleError.Code.InvalidArg, C2SModuleTracker.SetEnable("{\"Other\":true}").getCode());
    }

    @Test
    public void updateEventOnlyAfterTheVersionGrew() throws Exception {
        Sdk.start();
        Activity activity = C2SModule.weakActivity.get();
        activity.getPreferences(Activity.MODE_PRIVATE).edit().putInt("trackingupdateeventcheck", 2).commit();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionCode = 3;
        info.setLongVersionCode(3);

        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);

        assertEquals(Arrays.asList("adj_update"), tokens());
        assertEquals(3, activity.getPreferences(Activity.MODE_PRIVATE).getInt("trackingupdateeventcheck", 0));
        Sdk.start();
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);
        assertFalse(tokens().contains("adj_update"));
    }

    private static java.util.List<String> tokens() {
        java.util.List<String> list = new ArrayList<String>();
        for (AdjustEvent e : Adjust.events) {
            list.add(e.eventToken);
        }
        return list;
    }
}
