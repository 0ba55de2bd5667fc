/*
 * Carries out one HTTP request with HttpURLConnection and keeps the outcome. Construct it,
 * optionally set a bearer token, then call execute. After that the getters give the status code,
 * the body, the elapsed time and the server date. For GET the argument's fields are appended to
 * the URL as a query; other methods send the argument as a JSON body in
 * Constants.DEFAULT_ENCODING. Connect and read each time out after 15 seconds.
 */
package com.evraren.internal.request;

import com.evraren.api.Constants;
import com.evraren.internal.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * One HTTP exchange: GET sends the argument as a URL-encoded query, any other method as a JSON
 * body.
 */
public class BaseRequest {

    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private final String mUrl;

    private final String mMethod;

    private final JSONObject mArgument;

    private final JSONObject mHeader;

    /**
     * When set, this is added as an Authorization Bearer header after the custom headers, so it
     * replaces any Authorization header passed in them.
     */
    private String mAccessToken = null;

    private int mResponseCode = 0;

    /**
     * Empty rather than null, both before execute and when a response has no body.
     */
    private String mResponseBody = "";

    private long mElapsedTime = 0;

    private long mDate = 0;

    public BaseRequest(String url, String method, JSONObject argument, JSONObject header) {
        mUrl = url;
        mMethod = method;
        mArgument = argument;
        mHeader = header;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    /**
     * Throws IOException when connecting, writing or reading fails, or on a timeout. The code and
     * body then keep their earlier values, but the finally block still records the elapsed time.
     */
    public void execute() throws IOException {
        long start = System.currentTimeMillis();
        boolean isGet = "GET".equals(mMethod);
        String url = mUrl;
        if (isGet && mArgument != null && mArgument.length() > 0) {
            // For example, url "…/logs?a=1" with argument {b:2} becomes "…/logs?a=1&b=2". A null
            // or empty argument leaves the URL alone.
            url += (url.contains("?") ? "&" : "?") + toQuery(mArgument);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(mMethod);
            if (mHeader != null) {
                Iterator<String> keys = mHeader.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    connection.setRequestProperty(key, mHeader.optString(key));
                }
            }
            if (mAccessToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + mAccessToken);
            }
            if (!isGet) {
                connection.setDoOutput(true);
                // Set after the custom headers, so it replaces any Content-Type given in them.
                connection.setRequestProperty("Content-Type", "application/json; charset=" + Constants.DEFAULT_ENCODING);
                OutputStream out = connection.getOutputStream();
                try {
                    // A null argument still sends "{}", so the body is always a JSON object.
                    out.write((mArgument == null ? "{}" : mArgument.toString()).getBytes(Constants.DEFAULT_ENCODING));
                } finally {
                    Util.close(out);
                }
            }
            mResponseCode = connection.getResponseCode();
            mDate = connection.getDate();
            in = mResponseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // For status 400 and up the error stream is used, because getInputStream throws for
            // those. That stream can be null, which gives an empty body.
            mResponseBody = in == null ? "" : read(in);
        } finally {
            Util.close(in);
            connection.disconnect();
            // Measured in finally, so failed exchanges also get a time.
            mElapsedTime = System.currentTimeMillis() - start;
        }
    }

    /**
     * URL-encodes each key and value, with optString turning numbers into text. For example,
     * {"id":7,"q":"a b"} gives "id=7&q=a+b". The order of keys follows the JSONObject's iteration.
     */
    private static String toQuery(JSONObject argument) throws IOException {
        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = argument.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, Constants.DEFAULT_ENCODING)).append('=')
                    .append(URLEncoder.encode(argument.optString(key), Constants.DEFAULT_ENCODING));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Bytes are collected first and decoded once at the end, so a multi-byte character split
        // across two 4096-byte reads stays intact.
        return out.toString(Constants.DEFAULT_ENCODING);
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponseBody() {
        return mResponseBody;
    }

    /**
     * Milliseconds the exchange took, as text.
     */
    public String getElapsedTime() {
        return String.valueOf(mElapsedTime);
    }

    /**
     * The response's Date header in ms, 0 when it had none.
     */
    public long getDate() {
        return mDate;
    }
}
