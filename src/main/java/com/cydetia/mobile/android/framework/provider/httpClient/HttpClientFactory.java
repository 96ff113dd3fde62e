package com.cydetia.mobile.android.framework.provider.httpClient;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The HTTP session shared by all requests: the cookies the server sets.
 */
public class HttpClientFactory {

    private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    /** Adds the session's cookies for the connection's URL to its request. */
    public static void addCookies(HttpURLConnection conn) throws IOException {
        Map<String, List<String>> headers = COOKIES.get(uri(conn), Collections.<String, List<String>>emptyMap());
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!header.getValue().isEmpty()) {
                conn.addRequestProperty(header.getKey(), join(header.getValue()));
            }
        }
    }

    /** Keeps the cookies the response sets. */
    public static void saveCookies(HttpURLConnection conn) throws IOException {
        COOKIES.put(uri(conn), conn.getHeaderFields());
    }

    /**
     * Ends the session: drops every cookie.
     */
    public static void removeSession() {
        COOKIES.getCookieStore().removeAll();
    }

    private static URI uri(HttpURLConnection conn) throws IOException {
        try {
            return conn.getURL().toURI();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            sb.append(sb.length() > 0 ? "; " : "").append(v);
        }
        return sb.toString();
    }
}
