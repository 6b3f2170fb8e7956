/*
 * Finds a GATT characteristic from service and characteristic UUID text, then starts a read, a
 * write or a notification switch on it. All three public methods go through find, which returns
 * null for a null gatt, empty text, malformed UUIDs or an absent service. This lets callers get
 * false instead of an exception. A true result only means Android queued the request, and its
 * outcome arrives later through the gatt callback.
 */
package com.peltano.DALTARIA.common;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * GATT 读、写、通知 by service and characteristic UUID strings. Each call returns whether the
 * operation was started (false when the gatt, service or characteristic is missing).
 */
public class BluetoothUtils {

    /**
     * Client Characteristic Configuration descriptor.
     */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BluetoothGattCharacteristic find(String serviceUuid, String charUuid, BluetoothGatt gatt) {
        if (gatt == null || TextUtil.isEmpty(serviceUuid) || TextUtil.isEmpty(charUuid)) {
            return null;
        }
        try {
            // UUID.fromString throws IllegalArgumentException on malformed text, and the catch
            // below turns that into null. For example, "1234" fails, while a full five-part dashed
            // form parses.
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
        } catch (IllegalArgumentException e) {
            LogHelper.e("bad uuid: " + serviceUuid + " / " + charUuid);
            return null;
        }
    }

    public static boolean readData(String serviceUuid, String charUuid, BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = find(serviceUuid, charUuid, gatt);
        // Short-circuiting means readCharacteristic runs only after find succeeded, so gatt is
        // non-null here.
        return c != null && gatt.readCharacteristic(c);
    }

    public static boolean writeData(String serviceUuid, String charUuid, byte[] data, BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = find(serviceUuid, charUuid, gatt);
        if (c == null || data == null) {
            return false;
        }
        // The value is stored on the characteristic first, because writeCharacteristic sends
        // whatever value the characteristic holds at that moment.
        c.setValue(data);
        return gatt.writeCharacteristic(c);
    }

    /**
     * Turns notification (or indication, when that is what the characteristic offers) on or off,
     * locally and in the device's configuration descriptor.
     */
    public static boolean enableNotify(String serviceUuid, String charUuid, boolean enable, BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = find(serviceUuid, charUuid, gatt);
        if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCC_DESCRIPTOR);
        // Without the configuration descriptor nothing can be written to the device, so the local
        // switch alone counts as success.
        if (descriptor == null) {
            return true;
        }
        // Indication is chosen only when indicate is offered without notify. For example,
        // properties 0x20 give indication, and 0x30 (both bits) give notification.
        boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        // Disabling writes the disable value whichever mode was on before.
        descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }
}
