/*
 * Write-only holder of the four binding fields. Each setter stores its argument as given, and
 * nothing here checks or reads the values, so unset fields stay null.
 */
package com.peltano.DALTARIA.entity.common;

/**
 * Request body that binds a sleep band (pillow) to the user.
 */
public class SleepBandInfo {
    private String userId;
    private String token;
    private String macAddr;
    private String firmwareVersion;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
