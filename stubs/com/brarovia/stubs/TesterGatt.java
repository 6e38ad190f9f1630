/*
 * Passes values of writes Robolectric's shadow reports successful (0 is
 * BluetoothStatusCodes.SUCCESS) to the tester, when set.
 */
package com.brarovia.stubs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** Robolectric's GATT shadow that also hands what the app writes to the tester stand-in. */
@Implements(BluetoothGatt.class)
public class TesterGatt extends ShadowBluetoothGatt {
    Tester tester;

    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean written = super.writeCharacteristic(characteristic);
        if (written && tester != null) tester.received(characteristic.getValue());
        return written;
    }

    @Implementation(minSdk = 33)
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        int result = super.writeCharacteristic(characteristic, value, writeType);
        if (result == 0 && tester != null) tester.received(value);
        return result;
    }
}
