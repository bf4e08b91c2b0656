/*
 * Starts a MockWebServer and replaces HttpPoster's shared client so that every request the app
 * builds goes to that server, whatever URL it names.
 */
package com.elmenex.app.device;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

/** Points HttpPoster at a local server, whatever host the app names. */
public class LocalServers {
    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        // The interceptor keeps path and query but rewrites the scheme, host and port. The static
        // client stays replaced until something assigns it again.
        HttpPoster.client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build())
                .build())).build();
        return server;
    }
}
