/*
 * Runs Nova against a local MockWebServer. Each test builds a client through Nova.Builder and
 * calls the Api interface, waiting on the Observable for its single result. The api() helper
 * queues one canned JSON user for each client, so every call gets that reply. The tests then
 * inspect the recorded request, read the private OkHttp client by reflection, or capture log
 * output.
 */
package com.weldemex.net;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.http.*;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class NovaTest {
    /**
     * Paths resolve against the base URL, so user("7") reaches /api/users/7 under the server's
     * /api/ prefix.
     */
    interface Api {
        @GET("users/{id}")
        Observable<User> user(@Path("id") String id);

        @POST("users")
        Observable<User> save(@Body User user);
    }

    static class User {
        String name;
        int age;
    }

    @Rule
    public final MockWebServer server = new MockWebServer();

    private Api api(Nova.Builder builder) {
        // One response is queued for each client built here, matching the single call each test
        // makes through it.
        server.enqueue(new MockResponse().setBody("{\"name\":\"Ada\",\"age\":36}"));
        return builder.baseUrl(server.url("/api/").toString()).build().create(Api.class);
    }

    @Test
    public void callReachesPathAndParsesJson() throws Exception {
        User user = api(new Nova.Builder()).user("7").toBlocking().single();
        assertEquals("Ada", user.name);
        assertEquals(36, user.age);
        assertEquals("/api/users/7", server.takeRequest().getPath());
        // Building without a base URL throws NullPointerException, and a base URL without a
        // trailing slash is rejected.
        assertThrows(NullPointerException.class, () -> new Nova.Builder().build());
        assertThrows(IllegalArgumentException.class, () -> new Nova.Builder().baseUrl("http://localhost/api").build());
    }

    @Test
    public void everyRequestCarriesDefaultAndGivenHeaders() throws Exception {
        api(new Nova.Builder().addHeaders(Collections.singletonMap(HttpConst.AUTH_TOKEN_KEY, "t1"))).user("1").toBlocking().single();
        RecordedRequest request = server.takeRequest();
        assertEquals("application/vnd.weldemex.v2+json", request.getHeader("Accept"));
        assertEquals("robolectric Android-kuozhi 35", request.getHeader("User-Agent"));
        assertEquals("t1", request.getHeader("X-Auth-Token"));

        api(new Nova.Builder()).user("2").toBlocking().single();
        request = server.takeRequest();
        assertEquals("application/vnd.weldemex.v2+json", request.getHeader("Accept"));
        // A fresh builder carries no token, so headers added to one Nova do not appear on another.
        assertNull(request.getHeader("X-Auth-Token"));
    }

    @Test
    public void connectTimeoutDefaultsOrTakesGivenSeconds() throws Exception {
        Field client = Nova.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        Nova.Builder builder = new Nova.Builder().baseUrl("http://localhost/");
        // The default of 15000 ms is 15 seconds, and setConnectTimeout(7) yields 7000 ms, so the
        // value is taken in seconds.
        assertEquals(15000, ((OkHttpClient) client.get(builder.build())).connectTimeoutMillis());
        assertEquals(7000, ((OkHttpClient) client.get(builder.setConnectTimeout(7).build())).connectTimeoutMillis());
        // The builder is shared, so -2 replaces the earlier 7, and the negative value is rejected
        // at build time.
        assertThrows(IllegalArgumentException.class, () -> builder.setConnectTimeout(-2).build());
    }

    @Test
    public void logShowsSetHeadersAndBodyOnlyWhenAsked() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(out, new SimpleFormatter());
        // Captures records sent to the java.util.logging logger named after OkHttpClient.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(handler);
        User grace = new User();
        grace.name = "Grace";
        api(new Nova.Builder()).save(grace).toBlocking().single();
        handler.flush();
        // Without setLog(true), nothing reaches that logger.
        assertEquals("", out.toString());

        api(new Nova.Builder().setLog(true)).save(grace).toBlocking().single();
        handler.flush();
        assertTrue(out.toString().contains("Accept: application/vnd.weldemex.v2+json"));
        // age is never set on grace, so its int default of 0 is serialized.
        assertTrue(out.toString().contains("{\"name\":\"Grace\",\"age\":0}"));
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(handler);
    }
}
