// Stand-in for ViseBle's BluetoothLeDeviceStore (com.vise.baseble.model.BluetoothLeDeviceStore): devices of a scan,
// one per address, in the order found.
package com.vise.baseble.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> devices = new LinkedHashMap<>();

    public void addDevice(BluetoothLeDevice device) {
        if (device != null) devices.put(device.getAddress(), device);
    }

    public List<BluetoothLeDevice> getDeviceList() { return new ArrayList<>(devices.values()); }
}
