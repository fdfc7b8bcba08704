/*
 * Drives the door tab's Bluetooth opening with the adapter switched on. It waits until the door
 * code is stored as km_contact's tag, and clicking the key then starts an LE scan. The lock device
 * is fed to the registered scan callback. The test then checks that scanning stopped, that the
 * screen shows the connected state, that the tag's text was written over GATT, and the lock's
 * toast.
 */
package com.syralio.ling.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.doorlock.DoorLock;

/** With Bluetooth on, the door tab's open key looks for the lock; the lock in range is connected, gets the door code and opens. */
public class DoorBluetoothTest extends DoorTestBase {

    @Test
    public void openKeyOpensTheLockNearby() {
        ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bluetooth.setEnabled(true);
        RefactorMainActivity main = doorTab();
        // The door code is kept as km_contact's tag once it has loaded. Clicking earlier would
        // leave no code to send.
        waitFor(() -> main.findViewById(R.id.km_contact).getTag() != null, "the door code");
        main.findViewById(R.id.km_contact).performClick();
        // km_uncontact is visible while the scan is running.
        assertEquals(View.VISIBLE, main.findViewById(R.id.km_uncontact).getVisibility());

        // the lock by the door answers the phone's scan, takes the door code as the command and opens
        BluetoothDevice lock = DoorLock.device();
        // The app registers exactly one LE scan callback. Delivering the lock device to it, at
        // RSSI -60, is the phone finding the lock.
        bluetooth.getSingleLeScanCallback().onLeScan(lock, -60, new byte[0]);
        waitFor(() -> main.findViewById(R.id.km_contact).isShown(), "the lock connected");
        assertEquals(View.GONE, main.findViewById(R.id.km_uncontact).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.km_shake).getVisibility());
        // No scan callbacks are left, so the app stopped scanning once the lock was found.
        assertTrue(bluetooth.getLeScanCallbacks().isEmpty());
        // The bytes written on the lock's first GATT connection, read as a String, equal the door
        // code kept in the tag.
        assertEquals(main.findViewById(R.id.km_contact).getTag(), new String(shadowOf(shadowOf(lock).getBluetoothGatts().get(0)).getLatestWrittenBytes()));
        assertEquals("门锁：opened", ShadowToast.getTextOfLatestToast());
    }
}
