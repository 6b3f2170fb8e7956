// Stand-in for ViseBle's BluetoothGattChannel (com.vise.baseble.core.BluetoothGattChannel): one GATT characteristic
// (and the descriptor used to switch its notifications) bound for reading, writing or notifying.
package com.vise.baseble.core;

import com.vise.baseble.common.PropertyType;

import java.util.UUID;

public class BluetoothGattChannel {
    private final PropertyType propertyType;
    private final UUID serviceUUID, characteristicUUID, descriptorUUID;

    public BluetoothGattChannel(PropertyType propertyType, UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID) {
        this.propertyType = propertyType;
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.descriptorUUID = descriptorUUID;
    }

    public PropertyType getPropertyType() { return propertyType; }

    public UUID getServiceUUID() { return serviceUUID; }

    public UUID getCharacteristicUUID() { return characteristicUUID; }

    /** Null means the standard Client Characteristic Configuration descriptor (0x2902). */
    public UUID getDescriptorUUID() { return descriptorUUID; }
}
