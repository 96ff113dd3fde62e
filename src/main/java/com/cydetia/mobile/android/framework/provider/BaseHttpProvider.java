/*
 * Sends form-encoded HTTP requests and returns the response body as text, turning transport
 * failures, server JSON errors and non-200 statuses into AppException. requestGet and requestPost
 * both go through encode, which merges the kept access token into the parameters, and then through
 * request. request attaches the shared session cookies from HttpClientFactory and saves any the
 * response sets. It reads the body, runs checkError on it, and only then checks the status.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP to the app's server. Parameters are sent URL-encoded (GET: in the query; POST: as a form
 * body), with the kept access token as access_token. The body of the answer is returned as text.
 * Failures throw AppException: 9000 when the server cannot be reached, the code of the answer's
 * errorCode field when it has one (1003: the token has expired), else 9001 for a status other than
 * 200.
 */
public class BaseHttpProvider {

    /**
     * Milliseconds: 15 s to connect, 30 s to wait for data on each read.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Not used in this class; subclasses use it to look up endpoint URLs.
     */
    protected Context mContext;

    public BaseHttpProvider(Context context) {
        this.mContext = context;
    }

    public String requestGet(String url, Map<String, ?> params) {
        String query = encode(params, true);
        // An empty query (no non-null params and no kept token) leaves the URL without a trailing
        // "?".
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return request("GET", url, null);
    }

    public String requestPost(String url, Map<String, ?> params) {
        return requestPost(url, params, true);
    }

    /**
     * @param withToken whether the kept access token is added to the parameters
     */
    public String requestPost(String url, Map<String, ?> params, boolean withToken) {
        // encode never returns null, so a POST always writes a body, possibly empty, with the form
        // content type.
        return request("POST", url, encode(params, withToken));
    }

    /**
     * Copies params into a new insertion-ordered map, so the caller's map is not changed and the
     * token comes last.
     */
    private static String encode(Map<String, ?> params, boolean withToken) {
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        if (params != null) {
            all.putAll(params);
        }
        String token = AccessTokenKeeper.read().getAccess_token();
        // The kept token is added only if the caller gave no non-null access_token of its own; a
        // caller's value wins.
        if (withToken && StringUtil.isNotBlank(token) && all.get("access_token") == null) {
            all.put("access_token", token);
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : all.entrySet()) {
                // Null values are dropped rather than sent as "k=null".
                if (e.getValue() == null) {
                    continue;
                }
                // Keys and values are form-encoded in UTF-8, so {"q": "a b"} gives "q=a+b".
                sb.append(sb.length() > 0 ? "&" : "")
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this is not expected; it is rethrown as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String request(String method, String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            // Cookies must be set before getOutputStream or getResponseCode connects, because
            // request headers cannot be added after that.
            HttpClientFactory.addCookies(conn);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Saved after getResponseCode, once the response headers are available.
            HttpClientFactory.saveCookies(conn);
            // Statuses of 400 and above have their body on the error stream, which may be null;
            // read turns null into "".
            String text = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
            // Runs before the status test, so a 401 with {"errorCode":1003} raises 1003 rather
            // than the generic 9001.
            checkError(text);
            if (status != HttpURLConnection.HTTP_OK) {
                // The status is appended to the message, e.g. "… (500)".
                throw new AppException(ErrorCode.e9001.code(), ErrorCode.e9001.content() + " (" + status + ")", null);
            }
            return text;
        } catch (IOException e) {
            // Unreachable host, timeouts, a malformed URL and a URI that HttpClientFactory cannot
            // build all end up here as 9000.
            throw new AppException(ErrorCode.e9000, e);
        } finally {
            if (conn != null) {
                // Runs on every path, including thrown AppExceptions.
                conn.disconnect();
            }
        }
    }

    /**
     * An answer {"errorCode": n, "errorMsg": "..."} with n != 0 is the server's error n.
     */
    private static void checkError(String text) {
        // Empty text, arrays and plain text are left to the caller to parse.
        if (!text.trim().startsWith("{")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A missing errorCode counts as 0, meaning no error.
            int code = json.optInt("errorCode", 0);
            if (code != 0) {
                // Without an errorMsg, the local description for the code is used.
                throw new AppException(code, json.optString("errorMsg", ErrorCode.desc(code)), null);
            }
        } catch (JSONException e) {
            // not JSON: the caller parses it
        }
    }

    private static String read(InputStream in) throws IOException {
        // Lets a missing error stream read as an empty body.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until end of stream and decodes the collected bytes as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
