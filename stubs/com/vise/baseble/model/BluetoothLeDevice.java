// Stand-in for ViseBle's BluetoothLeDevice (com.vise.baseble.model.BluetoothLeDevice): a device found by a scan.
// Parcelled by address, so a stored one is rebuilt through the Bluetooth adapter.
package com.vise.baseble.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothLeDevice implements Parcelable {
    private final String address, name;
    private final int rssi;
    private final byte[] scanRecord;
    private BluetoothDevice device;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.address = device.getAddress();
        String n;
        try { n = device.getName(); } catch (SecurityException e) { n = null; }
        this.name = n;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    private BluetoothLeDevice(Parcel in) {
        address = in.readString();
        name = in.readString();
        rssi = in.readInt();
        scanRecord = in.createByteArray();
    }

    /** The platform device; null when the phone has no Bluetooth adapter. */
    public BluetoothDevice getDevice() {
        if (device == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) device = adapter.getRemoteDevice(address);
        }
        return device;
    }

    public String getAddress() { return address; }

    public String getName() { return name; }

    public int getRssi() { return rssi; }

    public byte[] getScanRecord() { return scanRecord; }

    @Override public int describeContents() { return 0; }

    /**
     * Writes the address instead of the BluetoothDevice, unlike ViseBle, which parcels the device
     * itself, so a copy regains its device through the adapter in getDevice.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
    }

    public static final Creator<BluetoothLeDevice> CREATOR = new Creator<BluetoothLeDevice>() {
        @Override public BluetoothLeDevice createFromParcel(Parcel in) { return new BluetoothLeDevice(in); }

        @Override public BluetoothLeDevice[] newArray(int size) { return new BluetoothLeDevice[size]; }
    };
}
