/*
 * Holds shared HTTP header names and values, plus the default connect timeout in seconds that Nova
 * falls back to.
 */
package com.weldemex.net;

import android.os.Build;

public class HttpConst {
    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_ACCEPT_VALUE = "application/vnd.weldemex.v2+json";
    public static final String USER_AGENT = "User-Agent";
    /**
     * Built once, when the class loads, by joining the device model, the literal and the SDK
     * string with no extra separators.
     */
    public static final String USER_AGENT_VALUE = String.format("%s%s%s", Build.MODEL, " Android-kuozhi ", Build.VERSION.SDK);
    public static final String AUTH_TOKEN_KEY = "X-Auth-Token" ;

    public static final int DEFAULT_TIMEOUT = 15;
}
