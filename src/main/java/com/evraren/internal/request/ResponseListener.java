/*
 * Callback through which a Worker reports a request's result.
 */
package com.evraren.internal.request;

public interface ResponseListener {
    void onResponse(String elapsedTime, String id, int statusCode, String body);
}
