/*
 * Holds the SDK version string and a global staging switch, and picks endpoint addresses from it:
 * one public-key address per mode, and per-region addresses for which only the region codes cn and
 * us are accepted.
 */
package com.normezo.android.oauth;

import android.text.TextUtils;

public class ApiConfig {

    public static final String VERSION = "0.0.5";
    /**
     * Static and mutable, so setting it changes every later lookup in the process.
     */
    public static boolean useStaging = false;

    public static String getPublicKeyUrl() {
        return useStaging ? "https://raw.githubusercontent.com/example-org/rest-api/master/public_key_staging.pem"
                : "https://user-cn.example/certificates/rsa_public_key.pem";
    }

    public static String getRegionUrl(String region){
        String url;
        
        if (useStaging) {
            if (TextUtils.equals(region, "cn")) {
                url = RegionUrls.CN_STAGING_URL;
            } else if (TextUtils.equals(region, "us")) {
                url = RegionUrls.US_STAGING_URL;
            } else {
                // Any other code, including null, throws UnsupportedOperationException instead of
                // falling back; TextUtils.equals makes null compare unequal rather than fail.
                throw new UnsupportedOperationException("region is not cn or us");
            }
        } else {
            if (TextUtils.equals(region, "cn")) {
                url = RegionUrls.CN_URL;
            } else if (TextUtils.equals(region, "us")) {
                url = RegionUrls.US_URL;
            } else {
                throw new UnsupportedOperationException("region is not cn or us");
            }
        }
        return url;
    }
    
}
