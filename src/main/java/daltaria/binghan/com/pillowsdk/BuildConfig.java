package daltaria.binghan.com.pillowsdk;

/**
 * Build flags of the pillow SDK module (a plain source class here, as the SDK is built inside the
 * app). Release build: debug output off.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
