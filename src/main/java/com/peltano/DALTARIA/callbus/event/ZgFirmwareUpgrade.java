package com.peltano.DALTARIA.callbus.event;

/**
 * Payload of the "bus_zg_firmware_upgrade_success" event: the upgrade status the band reported
 * (0 is success).
 */
public class ZgFirmwareUpgrade {
    private final int status;

    public ZgFirmwareUpgrade(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
