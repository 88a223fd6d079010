/*
 * Builds one Retrofit instance from options collected on Nova.Builder: an OkHttp client with
 * optional logging, a connect timeout and a RequestInterceptor made from the given headers, plus
 * Gson conversion and RxJava call adaptation. Callers chain Builder setters, call build(), then
 * call create() for each service interface. All wiring happens in the private constructor, and
 * create() only reads the resulting Retrofit.
 */
package com.weldemex.net;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Nova {
    private String mBaseUrl;
    private Map<String, String> mHeaders;
    private Retrofit mRetrofit;
    private OkHttpClient mOkHttpClient;
    private RequestInterceptor mRequestInterceptor;
    private OkHttpClient.Builder mOkHttpClientBuilder;
    private int mConnectTimeout = -1;
    private boolean isPrintLog;

    private Nova(Builder builder) {
        this.mBaseUrl = builder.baseUrl;
        this.mHeaders = builder.headers;
        this.isPrintLog = builder.isPrintLog;
        this.mConnectTimeout = builder.connectTimeout;
        this.mRequestInterceptor = new RequestInterceptor(mHeaders);
        mOkHttpClientBuilder = new OkHttpClient.Builder();
        // Network interceptors see the request as sent, after application interceptors such as
        // RequestInterceptor have run.
        if (isPrintLog) {
            mOkHttpClientBuilder
                    .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS));
            mOkHttpClientBuilder
                    .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        // -1 means no timeout was given, so the default applies
        if (mConnectTimeout != -1) {
            // Any value other than -1 passes straight through, for example setConnectTimeout(30)
            // gives 30 seconds; OkHttp treats 0 as no timeout.
            mOkHttpClientBuilder.connectTimeout(mConnectTimeout, TimeUnit.SECONDS);
        } else {
            mOkHttpClientBuilder.connectTimeout(HttpConst.DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        }
        mOkHttpClient = mOkHttpClientBuilder
                .addInterceptor(mRequestInterceptor)
                .build();
        // Retrofit rejects a null base URL, so calling build() without baseUrl() fails here.
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(mBaseUrl)
                .client(mOkHttpClient)
                .build();
    }

    public static final class Builder {
        private String baseUrl;
        private Map<String, String> headers;
        private int connectTimeout = -1;
        private boolean isPrintLog;

        public Nova build() {
            return new Nova(this);
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Replaces any earlier map rather than merging, so the last call wins.
         */
        public Builder addHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setLog(boolean isPrintLog) {
            this.isPrintLog = isPrintLog;
            return this;
        }
    }

    /**
     * Each returned proxy sends its calls through the shared client and interceptors.
     */
    public <T> T create(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }

}
