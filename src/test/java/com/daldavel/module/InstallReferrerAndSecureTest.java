package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.mobileapptracker.Tracker;

import it.partytrack.sdk.ReferrerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Sdk;

/* The install referrer fan-out and the secure values kept by the native game library. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerAndSecureTest {

    @Test
    public void installReferrerReachesTheThreeTrackers() throws Exception {
        Sdk.start();

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=test", ReferrerReceiver.received.get(0).getStringExtra("referrer"));
        assertEquals("utm_source=test", AdjustReferrerReceiver.received.get(0).getStringExtra("referrer"));
        assertEquals("utm_source=test", Tracker.received.get(0).getStringExtra("referrer"));
    }

    @Test
    public void secureValuesAreKeptApartByTheNativeSide() throws Exception {
        Sdk.start(); // the game's Activity loads libgameDSO

        com.daldavel.module.secure.Integer gold = new com.daldavel.module.secure.Integer();
        com.daldavel.module.secure.Integer gems = new com.daldavel.module.secure.Integer();
        com.daldavel.module.secure.Long exp = new com.daldavel.module.secure.Long();
        com.daldavel.module.secure.Short level = new com.daldavel.module.secure.Short();
        com.daldavel.module.secure.Float rate = new com.daldavel.module.secure.Float();
        com.daldavel.module.secure.Double hp = new com.daldavel.module.secure.Double();
        com.daldavel.module.secure.Character grade = new com.daldavel.module.secure.Character();
        gold.Set(1500);
        gems.Set(-3);
        exp.Set(1L << 40);
        level.Set((short) 42);
        rate.Set(0.25f);
        hp.Set(98.5);
        grade.Set('S');

        assertEquals(1500, gold.Get());
        assertEquals(-3, gems.intValue());
        assertEquals(1L << 40, exp.Get());
        assertEquals(42, level.Get());
        assertEquals(0.25f, rate.Get(), 0f);
        assertEquals(98.5, hp.Get(), 0.0);
        assertEquals('S', grade.Get());
        gold.Release();
        assertEquals(0, gold.Get());
        assertEquals(-3, gems.Get());
    }
}
