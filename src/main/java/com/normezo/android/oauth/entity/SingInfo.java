package com.normezo.android.oauth.entity;

/**
 * What Utils reads from the app's signing certificate: algorithm, serial number, public key,
 * subject, and the Base64 SHA-1 hash of the certificate that goes into the request URI.
 */
public class SingInfo {
    public String signName;
    public String signNumber;
    public String pubKey;
    public String subjectDN;
    public String keyHash;
}
