package com.normezo.android.oauth;

/**
 * Base URLs of the provider's open API by region, as ApiConfig.getRegionUrl picks them. The
 * provider's regional and staging hosts can't be had: every region goes to the one open-API host
 * the app's server stand-in answers (api-open.normezo.com).
 */
public class RegionUrls {
    public static final String CN_URL = "https://api-open.normezo.com";
    public static final String US_URL = "https://api-open.normezo.com";
    public static final String CN_STAGING_URL = "https://api-open.normezo.com";
    public static final String US_STAGING_URL = "https://api-open.normezo.com";
}
