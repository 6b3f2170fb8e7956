package com.normezo.android.oauth.http;

/**
 * The HTTP client OpenAuthorize creates and keeps. Nothing in the SDK sends through it (the key
 * download and the analytics go their own ways), so it has no members.
 */
public class HttpClient2 {
}
