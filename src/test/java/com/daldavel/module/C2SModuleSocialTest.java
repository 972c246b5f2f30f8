package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.manager.ModuleManager;

import java.util.Arrays;
import java.util.List;

import nativestub.NativeLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ActiveUserEndpoints;
import stubserver.CouponEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.StubServer;
import testsupport.Sdk;

/* The call and result path, SDK init, createBitmap. */
@RunWith(RobolectricTestRunner.class)
public class C2SModuleSocialTest {
    static final String INIT = "{\"appId\":\"zenonia.test\",\"useDevelop\":true,\"Sns\":{\"showLog\":false},"
            + "\"Inapp\":{\"marketTarget\":\"googleplay\",\"pidList\":[\"gem10\"]},\"Push\":{},\"Promotion\":{},"
            + "\"Tracking\":{\"debugMode\":false,\"Adjust\":{\"appToken\":\"adjtok\",\"Matching\":{\"Login\":\"adj_login\",\"Purchase\":\"adj_buy\",\"Update\":\"adj_update\"}},"
            + "\"MAT\":{\"advertiserID\":\"adv1\",\"conversionKey\":\"conv1\",\"isFacebookEventLogging\":false,\"Matching\":{\"Login\":\"mat_login\"}},"
            + "\"Partytrack\":{\"appID\":77,\"appKey\":\"ptkey\",\"optimizeFacebookAd\":false,\"Matching\":{\"Login\":\"pt_login\"}}}}";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new CouponEndpoints(), new ActiveUserEndpoints(), new LoginCenterEndpoints());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void callResultReachesDelegateAndNativeInCallOrder() throws Exception {
        Sdk.Recorder game = Sdk.start();
        C2SModuleSocial.Initialize(INIT);
        NativeLog.take();

        C2SModuleError first = C2SModuleEngagement.ProcessScheme("{\"scheme\":\"interwork://game/reward?item=7\",\"from\":\"push\"}");
        C2SModuleEngagement.ProcessScheme("{\"scheme\":\"interwork://game/mail\",\"from\":\"push\"}");

        assertEquals(C2SModuleError.Code.Success, first.getCode());
        Sdk.Result r1 = game.await(C2SModuleApi.EngagementProcessScheme, 1, 5000);
        Sdk.Result r2 = game.await(C2SModuleApi.EngagementProcessScheme, 2, 5000);
        C2SModuleArgument event1 = (C2SModuleArgument) ((C2SModuleArgument) ((Object[]) r1.arg.get("events"))[0]).get("event");
        C2SModuleArgument event2 = (C2SModuleArgument) ((C2SModuleArgument) ((Object[]) r2.arg.get("events"))[0]).get("event");
        assertEquals("/reward", event1.getString("path"));
        assertEquals("7", ((C2SModuleArgument) event1.get("query")).getString("item"));
        assertEquals("/mail", event2.getString("path"));
        String nativeSide = Arrays.toString(NativeLog.take());
        assertTrue(nativeSide, nativeSide.contains("JNIResultDelegate handle=7 api=" + C2SModuleApi.EngagementProcessScheme.ordinal() + " code=0 json={\"events\""));
        assertTrue(nativeSide, nativeSide.indexOf("\"path\":\"/reward\"") < nativeSide.indexOf("\"path\":\"/mail\""));
    }

    @Test
    public void malformedJsonIsRefusedAtOnce() throws Exception {
        Sdk.Recorder game = Sdk.start();

        C2SModuleError error = C2SModuleSocial.Initialize("{\"appId\":");

        assertEquals(C2SModuleError.Code.InvalidJsonFormat, error.getCode());
        assertNull(C2SModule.social);
        assertTrue(game.results.isEmpty());
    }

    @Test
    public void initializeCreatesTheModulesInOrderAndAnswers() throws Exception {
        Sdk.Recorder game = Sdk.start();

        C2SModuleError error = C2SModuleSocial.Initialize(INIT);

        assertEquals(C2SModuleError.Code.Success, error.getCode());
        assertEquals("zenonia.test", C2SModuleAppInfo.getInstance().getAppId());
        assertEquals(ModuleManager.SERVER_STATE.STAGING_SERVER, ModuleManager.getInstance().getServerState());
        assertNull(C2SModule.hiveiap);
        List<C2SModule> modules = C2SModule.getModules();
        C2SModule[] order = { C2SModule.sns, C2SModule.social, C2SModule.inapp, C2SModule.push, C2SModule.promotion,
                C2SModule.tracking, C2SModule.engagement };
        for (int i = 1; i < order.length; i++) {
            assertTrue("module " + i + " out of order", modules.indexOf(order[i - 1]) < modules.indexOf(order[i]));
        }
        // while ActiveUser has not answered, a second Initialize is refused as pending
        assertEquals(C2SModuleError.Code.OperationPending, C2SModuleSocial.Initialize(INIT).getCode());
        Sdk.Result init = game.await(C2SModuleApi.SocialInitialize, 1);
        assertTrue(String.valueOf(init.error), init.ok());
        assertEquals(ActiveUser.getDID(), init.arg.getString("did"));
        assertFalse(init.arg.getBoolean("isAuthorized"));
        assertEquals("", init.arg.getString("autoLoginType"));
        // nobody is signed in to Google Play Games
        assertFalse(init.arg.getBoolean("isPGSLogin"));
        assertEquals(0, C2SModuleSns.GetIsPGS());
    }

    @Test
    public void unknownStoreTargetFailsInitialize() throws Exception {
        Sdk.Recorder game = Sdk.start();

        C2SModuleSocial.Initialize(INIT.replace("googleplay", "nostore"));

        Sdk.Result init = game.await(C2SModuleApi.SocialInitialize, 1);
        assertEquals(C2SModuleError.Code.FailInitialization, init.error.getCode());
        assertEquals("inapp target count is 0", init.error.getMessage());
    }

    @Test
    public void hiveIapTakesThePlaceOfInappOnSandbox() throws Exception {
        Sdk.start();

        C2SModuleSocial.Initialize("{\"useSandbox\":true,\"HiveIAP\":{\"showLog\":false}}");

        assertNotNull(C2SModule.hiveiap);
        assertNull(C2SModule.inapp);
        assertNull(C2SModule.tracking);
        assertEquals(ModuleManager.SERVER_STATE.SANDBOX_SERVER, ModuleManager.getInstance().getServerState());
    }

    @Test
    public void createBitmapKeepsTheGamesPixels() throws Exception {
        Sdk.start();

        Bitmap b = C2SModuleSocial.createBitmap(new int[] { 0xff112233, 0xff445566 }, 2, 1);

        assertEquals(Bitmap.Config.ARGB_8888, b.getConfig());
        assertEquals(0xff112233, b.getPixel(0, 0));
        assertEquals(0xff445566, b.getPixel(1, 0));
    }
}
