/*
 * Adds headers to every outgoing OkHttp request. The fixed Accept and User-Agent values go on
 * first, then any caller-supplied pairs, and the rebuilt request is passed down the chain.
 */
package com.weldemex.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    private Map<String, String> mHeaders;

    public RequestInterceptor(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header(HttpConst.HEADER_ACCEPT, HttpConst.HEADER_ACCEPT_VALUE)
                .header(HttpConst.USER_AGENT, HttpConst.USER_AGENT_VALUE);
        // A null map means only the two defaults are sent.
        if (mHeaders != null) {
            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                // header() replaces any existing value, so a supplied Accept or User-Agent entry
                // overrides the default set above.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
