/*
 * Stand-in for the hub server (a game's server, which can't be had here). It is compiled only for
 * the example and the tests, never into the SDK: the JDK's HttpServer on a free port of
 * 127.0.0.1, accounts kept in memory, answering the requests the SDK sends with the error codes
 * the SDK reads. It prints one line for each request it answers.
 */
package com.evraren.hubstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Each request is recorded under this server's lock before it is answered, so requests(path) shows
 * what the SDK sent; replies queued by answer(path, ...) are used first, one per request in queue
 * order, before the path's built-in reply. Built-in replies put their code in the JSON error field
 * and use HTTP 404 only when that code is 404, so a body that fails to parse gets 200 with error
 * 400. Each login maps a fresh access token to the account's user id, and push registration looks
 * up the Bearer token there, giving 4010 when it is unknown.
 */
public class HubServer {

    private static final String AUTH2 = "/account/idp/v1/m/auth2";

    /** One request as the hub received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String authorization;
        public final String body;

        Request(String method, String path, String query, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.authorization = authorization;
            this.body = body;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }
    }

    private final HttpServer mServer;
    private final Map<String, String> mGuestAccounts = new HashMap<>();
    private final Map<String, String> mExternalAccounts = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, String> mPushIds = new HashMap<>();
    private final List<Request> mRequests = new ArrayList<>();
    private final Map<String, Queue<Object[]>> mAnswers = new HashMap<>();
    private int mNextUser = 1;

    public HubServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The next request to path gets this answer in place of the usual one. */
    public synchronized void answer(String path, int status, String body) {
        mAnswers.computeIfAbsent(path, p -> new ArrayDeque<>()).add(new Object[]{status, body});
    }

    public synchronized List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : mRequests) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    public synchronized String pushIdOf(String userId) {
        return mPushIds.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Authorization"), body);
        int status;
        String answer;
        synchronized (this) {
            mRequests.add(request);
            Queue<Object[]> answers = mAnswers.get(request.path);
            if (answers != null && !answers.isEmpty()) {
                Object[] given = answers.remove();
                status = (Integer) given[0];
                answer = (String) given[1];
            } else {
                JSONObject result;
                try {
                    result = answer(request);
                } catch (JSONException e) {
                    result = error(400);
                }
                status = result.optInt("error") == 404 ? 404 : 200;
                answer = result.toString();
            }
        }
        System.out.println("hub: " + request.method + " " + request.path + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(Request request) throws JSONException {
        switch (request.path) {
            case AUTH2 + "/check":
                return error(mGuestAccounts.containsKey(queryParam(request.query, "udid")) ? 5101 : 5100);
            case AUTH2 + "/check/update": {
                JSONObject argument = request.json();
                if (argument.optBoolean("reset")) {
                    mGuestAccounts.remove(argument.optString("udid"));
                }
                return error(1000);
            }
            case AUTH2 + "/loginEx/acode":
                if (request.json().optString("activation_code").isEmpty()) {
                    return error(4002);
                }
                return login(mGuestAccounts, request.json().getJSONObject("deviceInfo").getString("udid"));
            case AUTH2 + "/loginEx":
                return login(mGuestAccounts, request.json().getJSONObject("deviceInfo").getString("udid"));
            case AUTH2 + "/login": {
                JSONObject loginInfo = request.json().getJSONObject("loginInfo");
                return login(mExternalAccounts, loginInfo.optString("type") + ":" + loginInfo.getString("id"));
            }
            case "/account/idp/v1/push/registerPushIDEx2": {
                String token = request.authorization == null ? null : request.authorization.replace("Bearer ", "");
                String userId = mTokens.get(token);
                if (userId == null) {
                    return error(4010);
                }
                mPushIds.put(userId, request.json().getString("pushID"));
                return error(1000);
            }
            case "/account/idp/v1/reward/code":
            case "/statistics/v1/3/logs/client":
            case "/statistics/v1/3/logs/crash":
                return error(1000);
            default:
                return error(404);
        }
    }

    /** The account under key, made on its first login. */
    private JSONObject login(Map<String, String> accounts, String key) throws JSONException {
        boolean creation = !accounts.containsKey(key);
        if (creation) {
            accounts.put(key, "user" + mNextUser++);
        }
        String userId = accounts.get(key);
        String accessToken = UUID.randomUUID().toString();
        mTokens.put(accessToken, userId);
        JSONObject result = new JSONObject()
                .put("user_id", userId)
                .put("access_token", accessToken)
                .put("refresh_token", UUID.randomUUID().toString())
                .put("country", "KR")
                .put("creation", creation);
        return error(1000).put("result", result);
    }

    private static JSONObject error(int code) {
        try {
            return new JSONObject().put("error", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String queryParam(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
