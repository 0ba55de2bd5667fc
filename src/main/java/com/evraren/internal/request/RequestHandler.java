/*
 * Builds a BaseRequest from a JSON description and wraps it in a Worker with the listener, the
 * ApiURL and, unless turned off, the access token. Submits the Worker to a thread pool. On the
 * pool thread, execute runs the request and stores the gap between the server's date and the local
 * clock in SharedUtil, then fires the response. An IOException is turned into an error response
 * with status 0.
 */
package com.evraren.internal.request;

import com.evraren.api.Constants;
import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.util.SharedUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each request on its own executor through a Worker; the listener is called on that
 * executor's thread.
 */
public class RequestHandler {

    private static RequestHandler sInstance = null;

    /**
     * A cached pool reuses an idle thread or makes a new one, so a slow request does not hold up
     * the ones sent after it.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static RequestHandler getInstance() {
        if (sInstance == null) {
            sInstance = new RequestHandler();
        }
        return sInstance;
    }

    /**
     * Keys: "object" (an ApiURL), "url" (wins over object), "method", "argument", "header" and
     * "isAttachToken" (default true).
     */
    public void request(JSONObject request, ResponseListener listener) {
        Constants.ApiURL apiUrl = (Constants.ApiURL) request.opt("object");
        String url = request.optString("url", null);
        if (url == null && apiUrl != null) {
            url = Constants.getInstance().getApiUrl(apiUrl);
        }

        final Worker worker = new Worker();
        worker.setRequest(new BaseRequest(url, request.optString("method", "GET"),
                request.optJSONObject("argument"), request.optJSONObject("header")));
        worker.setResponseListener(listener);
        worker.setApiUrl(apiUrl);
        // The token is read when the request is queued, not when it runs, so a later token change
        // does not reach this request.
        if (request.optBoolean("isAttachToken", true)) {
            worker.setAccessToken(SelvasUserInfoClass.getInstance().getAccessToken());
        }
        worker.setFuture(mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                execute(worker);
            }
        }));
    }

    private void execute(Worker worker) {
        BaseRequest request = worker.getRequest();
        try {
            request.execute();
            // A date of 0 or less leaves the stored offset alone. For example, a server date of
            // 1,000,500 ms against a local 1,000,000 stores +500, which getFixedServerTime adds to
            // local times.
            if (request.getDate() > 0) {
                SharedUtil.getInstance().putServerTimeOffset(request.getDate() - System.currentTimeMillis());
            }
            worker.fireResponse();
        } catch (IOException e) {
            JSONObject body = new JSONObject();
            try {
                body.put(Constants.SELVAS_HUB_EXCEPTION, true);
                // getMessage may be null, and String.valueOf turns that into the text "null"
                // instead of failing.
                body.put(Constants.SELVAS_HUB_RESULT, String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
            worker.fireErrorResponse(0, body.toString());
        }
    }
}
