// Stand-in for the ZG band SDK's ZGHardwareInfo (device SDK no registry serves): the band's firmware version.
package com.melsavia.blemidautumn.bluetooth.model;

public class ZGHardwareInfo {
    private char[] dev_version;

    public ZGHardwareInfo(String version) {
        dev_version = version == null ? new char[0] : version.toCharArray();
    }

    public char[] getDev_version() {
        return dev_version;
    }
}
