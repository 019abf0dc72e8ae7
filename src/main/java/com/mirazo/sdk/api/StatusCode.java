/*
 * Status codes carried by an authorization response; QAuthResult falls back to FAILED when none is
 * given.
 */
package com.mirazo.sdk.api;

public interface StatusCode {
    int OK = 200;
    int CANCEL = 201;
    int FAILED = 202;
    int UNKNOWN = 203;
}
