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

/** Job 35: with Bluetooth on, the door tab's open key looks for the lock; a lock in range shows as connected. */
public class DoorBluetoothTest extends DoorTestBase {

    @Test
    public void openKeyFindsTheLockNearby() {
        ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bluetooth.setEnabled(true);
        RefactorMainActivity main = doorTab();
        main.findViewById(R.id.km_contact).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.km_uncontact).getVisibility());

        // the lock by the door answers the phone's scan
        BluetoothDevice lock = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(lock).setName("门锁");
        bluetooth.getSingleLeScanCallback().onLeScan(lock, -60, new byte[0]);
        waitFor(() -> main.findViewById(R.id.km_contact).isShown(), "the lock connected");
        assertEquals(View.GONE, main.findViewById(R.id.km_uncontact).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.km_shake).getVisibility());
        assertTrue(bluetooth.getLeScanCallbacks().isEmpty());
    }
}
