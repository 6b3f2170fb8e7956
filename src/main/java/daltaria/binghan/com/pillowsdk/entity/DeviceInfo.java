package daltaria.binghan.com.pillowsdk.entity;

/**
 * Body of pillow/bindPillow (sent as JSON): binds the pillow to the user.
 */
public class DeviceInfo {

    private String version;
    private String macAddr;
    private String token;
    private String userId;

    public DeviceInfo(String version, String macAddr, String token, String userId) {
        this.version = version;
        this.macAddr = macAddr;
        this.token = token;
        this.userId = userId;
    }
}
