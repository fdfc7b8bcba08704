/*
 * Tests the wristband bind screen under Robolectric with NFC reported as present and switched on.
 * phoneWithNfc resets WristbandTag and sets up the screen. holdBand checks that the screen holds
 * foreground dispatch, then feeds it the dispatch intent filled in by WristbandTag.touch, as the
 * system does when a tag is held to the phone. The tests cover writing two records after 绑定, a
 * read only when bind was not tapped, and the prompt shown when NFC is switched off.
 */
package com.syralio.ling.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.account.AccountTestBase;
import com.syralio.ling.nfc.activity.WristbandBindActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.nfc.WristbandTag;

/** Bind an NFC wristband; the band (stand-in) is held to a phone with NFC switched on. */
public class WristbandTest extends AccountTestBase {

    /**
     * Shadow of the default adapter, used to switch NFC on or off and to read which activity asked
     * for dispatch.
     */
    private ShadowNfcAdapter nfc;
    private ActivityController<WristbandBindActivity> screen;

    @Before
    public void phoneWithNfc() {
        // NfcAdapter.getDefaultAdapter checks for FEATURE_NFC, so the feature is set before the
        // adapter is fetched.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        nfc = shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()));
        nfc.setEnabled(true);
        // Clears anything earlier tests wrote, so each test starts with the band's first content.
        WristbandTag.reset();
        screen = Robolectric.buildActivity(WristbandBindActivity.class).setup();
    }

    @Test
    public void bindingWritesTheBandAndSaysSo() {
        tap(screen.get(), R.id.rl_access);
        // After 绑定 the button stays disabled while the screen waits for a band, and is enabled
        // again once writing ends.
        tap(screen.get(), R.id.btn_bind);
        assertFalse(screen.get().findViewById(R.id.btn_bind).isEnabled());
        holdBand();
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
        NdefRecord[] written = WristbandTag.message().getRecords();
        assertEquals(2, written.length);
        // Payloads are compared as raw bytes turned into strings with the default charset.
        assertEquals("BBBBBBBB", new String(written[0].getPayload()));
        assertEquals("AANDEF", new String(written[1].getPayload()));
        assertTrue(screen.get().findViewById(R.id.btn_bind).isEnabled());
    }

    @Test
    public void aBandHeldWithoutTappingBindIsOnlyRead() {
        // Without a bind tap the screen must neither write nor show a toast.
        holdBand();
        assertNull(ShadowToast.getTextOfLatestToast());
        // still the maker's text record: a status byte, the language "zh", then the text
        assertEquals("智慧家园手环", new String(WristbandTag.message().getRecords()[0].getPayload()).substring(3));
    }

    @Test
    public void withNfcSwitchedOffTheScreenAsksToSwitchItOn() {
        nfc.setEnabled(false);
        // Runs the looper three seconds ahead so the screen's check of the NFC state can run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("请在系统设置中先启用NFC功能！", ((TextView) screen.get().findViewById(R.id.tv_tips)).getText().toString());
        assertFalse(screen.get().findViewById(R.id.btn_bind).isEnabled());
    }

    /** The NFC service hands the band to the screen that asked for it (foreground dispatch). */
    private void holdBand() {
        // Fails when the screen has not enabled foreground dispatch.
        assertEquals(screen.get(), nfc.getEnabledActivity());
        // The saved intent behind the dispatch PendingIntent is delivered through newIntent, the
        // way Android hands a foreground-dispatched tag to an activity.
        screen.newIntent(WristbandTag.touch(shadowOf(nfc.getIntent()).getSavedIntent()));
        idle();
    }
}
