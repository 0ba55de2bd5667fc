/*
 * Holds one request together with its id, cancel flag, target API, listener and the Future of its
 * scheduled run, and hands results back to the listener. fireResponse reports the request's own
 * status code and body, while fireErrorResponse lets the caller supply the code and body; both
 * need a listener and a request to be set first.
 */
package com.evraren.internal.request;

import com.evraren.api.Constants;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class Worker {
    private BaseRequest mRequest = null;

    /**
     * The id is the nanosecond clock reading at construction, as a decimal string, and is passed
     * back to the listener with each response.
     */
    private String mId = String.valueOf(System.nanoTime());

    private ResponseListener mResponseListener = null;

    private boolean mIsCanceled = false;

    private Constants.ApiURL mApiUrl = null;

    private Future<?> mFuture = null;

    public boolean isCanceled() {
        return mIsCanceled;
    }

    public void setIsCanceled(boolean isCanceled) {
        this.mIsCanceled = isCanceled;
    }

    public void setResponseListener(ResponseListener listener) {
        mResponseListener = listener;
    }

    public String getId() {
        return mId;
    }

    public Future<?> getFuture() {
        return mFuture;
    }

    public void setFuture(Future<?> future) {
        mFuture = future;
    }

    public Constants.ApiURL getApiUrl() {
        return mApiUrl;
    }

    public void setApiUrl(Constants.ApiURL apiUrl) {
        mApiUrl = apiUrl;
    }

    public void setAccessToken(String token) {
        if (mRequest != null) {
            mRequest.setAccessToken(token);
        }
    }

    public BaseRequest getRequest() {
        return mRequest;
    }

    public void setRequest(BaseRequest request) {
        mRequest = request;
    }

    /**
     * Reads the "error" field of the response body as JSON: an empty body becomes an empty object,
     * so it yields 1000, as does a body without that key; a body that fails to parse yields 0.
     */
    public int getErrorCode() {
        try {
            String responseBody = mRequest.getResponseBody();
            JSONObject json = responseBody.isEmpty() ? new JSONObject() : new JSONObject(responseBody);
            return json.optInt("error", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void fireResponse() {
        mResponseListener.onResponse(mRequest.getElapsedTime(), mId, mRequest.getResponseCode(),
                mRequest.getResponseBody());
    }

    public void fireErrorResponse(int responseCode, String responseBody) {
        mResponseListener.onResponse(mRequest.getElapsedTime(), mId, responseCode, responseBody);
    }
}
