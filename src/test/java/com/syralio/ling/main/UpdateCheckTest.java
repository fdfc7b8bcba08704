/*
 * Checks the version check the main screen makes when it starts. startMainScreen writes the
 * version the backend will report, fills the session, opens the screen and runs the services it
 * started, and updateDialog waits until a dialog is showing. The tests cover a newer optional
 * version, a forced one, a download with no mounted storage and the same version, which must bring
 * no dialog.
 */
package com.syralio.ling.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendServer;

/** The main screen checks the version on start and tells of a newer one. */
public class UpdateCheckTest extends MainTestBase {

    /**
     * A version code of 2 brings the dialog and 1 does not, so the app compares its own code
     * against this field; isForce 1 marks the update as forced.
     */
    private void startMainScreen(String versionCode, String isForce) throws Exception {
        JsonObject version = BackendServer.state().map("version");
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionNo", "2.0.0");
        version.addProperty("isForce", isForce);
        loggedIn();
        open(RefactorMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), RefactorMainActivity.class));
        runStartedServices();
    }

    private static AlertDialog updateDialog() {
        // Waits for the dialog to be showing, not only created, since the answer arrives
        // asynchronously.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "update dialog");
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aHigherVersionBringsTheUpdateDialog() throws Exception {
        startMainScreen("2", "0");
        AlertDialog dialog = updateDialog();
        assertEquals("检测到新版本:V2.0.0.", ((TextView) dialog.findViewById(R.id.tx_versionnum)).getText().toString());
        assertEquals("1:修复已知问题", ((TextView) dialog.findViewById(R.id.tx_desc)).getText().toString());
        // The cancel button puts the update off and closes the dialog.
        dialog.findViewById(R.id.btn_cancle).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBePutOff() throws Exception {
        startMainScreen("2", "1");
        AlertDialog dialog = updateDialog();
        // A forced update hides the cancel button, and pressing OK leaves the dialog open.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancle).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void updatingWithoutMountedStorageSaysThereIsNoRoom() throws Exception {
        // Set after the base class's @Before has mounted the storage, so this state wins.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        startMainScreen("2", "0");
        updateDialog().findViewById(R.id.btn_ok).performClick();
        // Pressing OK with unmounted storage gives the not-enough-storage toast instead of a
        // download.
        waitForToast("设备剩余存储内存不足，请删除部分无用文件后继续。");
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        startMainScreen("1", "0");
        // The wait ends once the request is recorded; the short sleep and idle then let the answer
        // be handled, so a dialog would have appeared by the check below.
        waitFor(() -> BackendServer.lastRequest("/bcportal/phone/getVersion.html") != null, "version check");
        Thread.sleep(300);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
