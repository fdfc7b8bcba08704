// Stand-in for a device, not the product's: the Bluetooth door lock by the door, behind Robolectric's
// Bluetooth shadows. It offers one GATT service (0000fff0-…) with one characteristic (0000fff1-…):
// the phone writes the open command to it; the lock opens for a command of the door QR code's form
// (sip@community@time@phoneid) and leaves its answer there to be read: "opened", else "refused".
package standin.doorlock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public final class DoorLock {

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID COMMAND = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private DoorLock() {
    }

    /** The lock as the phone's Bluetooth sees it (in range: hand it to the app's scan). */
    public static BluetoothDevice device() {
        BluetoothDevice lock = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(lock).setName("门锁");
        shadowOf(lock).setGattConnectionInterceptor(DoorLock::accept);
        return lock;
    }

    /** A phone connects: the lock shows its service, hears each write, and accepts the connection. */
    private static void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt g = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
        g.addDiscoverableService(service);
        BluetoothGattCallback phone = g.getGattCallback();
        g.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                phone.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                phone.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                String command = c.getStringValue(0);
                c.setValue(command.matches("[^@]+@[^@]+@\\d+@[^@]{8}") ? "opened" : "refused");
                System.out.println("[door-lock stand-in] " + command + ": " + c.getStringValue(0));
                phone.onCharacteristicWrite(gatt, c, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
                phone.onCharacteristicRead(gatt, c, value, status);
            }
        });
        g.notifyConnection(gatt.getDevice().getAddress());
    }
}
