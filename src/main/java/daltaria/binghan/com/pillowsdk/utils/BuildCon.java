package daltaria.binghan.com.pillowsdk.utils;

/**
 * The SDK's debug switch at run time: PillowManager.setDebugMode sets it; it turns the SDK's logs on.
 */
public class BuildCon {
    public static boolean DEBUG = false;
}
