/*
 * Drives the example game end to end inside a Robolectric test. It starts a HubServer and launches
 * ExampleGameActivity with the hub's URL, then waits for the login to finish. It then feeds one
 * push to EvraRenFMS and prints the notifications that were posted and the statistics logs the hub
 * received. waitFor polls a condition while draining the main looper, so posted UI work can run.
 * logs() merges the log arrays from every statistics request the hub recorded. main runs the test
 * through JUnitCore so it can be launched as a program.
 */
package com.evraren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evraren.hubstub.HubServer;
import com.evraren.internal.fcm.EvraRenFMS;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Runs the example game under Robolectric (the Android host here) against the hub stand-in:
 * launch, guest login, one push, then prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Prints each failure's trace and exits with 0 only when the run succeeded, so a script can
     * check the exit code.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        HubServer hub = new HubServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra("hub_url", hub.getUrl());
            // setup() runs onCreate, which starts the SDK and the login, and then moves the
            // activity on to resumed.
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
            // Login counts as over once the label stops reading "Logging in...", whether it
            // succeeded or failed.
            waitFor(() -> !game.getStatus().toString().startsWith("Logging in"));
            System.out.println("Screen: " + game.getStatus());
            // If login failed, the prefix is missing, so userId becomes the whole error text and
            // the next wait times out.
            String userId = game.getStatus().toString().replace("Logged in as ", "");
            waitFor(() -> hub.pushIdOf(userId) != null);
            System.out.println("Push id the hub stored for " + userId + ": " + hub.pushIdOf(userId));

            // Builds the push payload. The title and alert are URL-encoded, and ch_push_mgr_id is
            // the id searched for later in the hub's logs.
            Bundle data = new Bundle();
            data.putString("ch_push_mgr_id", "example-push-1");
            data.putString("android_title", URLEncoder.encode("새 소식", StandardCharsets.UTF_8));
            data.putString("alert", URLEncoder.encode("Your base is ready, commander!", StandardCharsets.UTF_8));
            // Calls the messaging service's handler directly with the payload, as a delivered
            // message would.
            Robolectric.setupService(EvraRenFMS.class).onMessageReceived(new RemoteMessage(data));
            NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
            // The Robolectric shadow keeps every posted notification, so this loop prints the
            // title and text of each one.
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }

            // Calling toString on the merged array turns this into a plain substring check for the
            // push id anywhere in any log.
            waitFor(() -> logs(hub).toString().contains("example-push-1"));
            // A short pause gives logs sent just after the matching one time to arrive before they
            // are printed.
            Thread.sleep(500);
            System.out.println("Statistics logs the hub received:");
            JSONArray logs = logs(hub);
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                System.out.println("  " + log.getString("category") + "/" + log.getString("action")
                        + " target=" + log.optString("target") + " user=" + log.optString("user_id"));
            }
        } finally {
            hub.stop();
        }
    }

    /**
     * Appends the entries of each request's logs array into one array, in the order requests
     * returns them. The result is empty when no request was made.
     */
    private static JSONArray logs(HubServer hub) throws Exception {
        JSONArray all = new JSONArray();
        for (HubServer.Request request : hub.requests("/statistics/v1/3/logs/client")) {
            JSONArray logs = request.json().getJSONArray("logs");
            for (int i = 0; i < logs.length(); i++) {
                all.put(logs.get(i));
            }
        }
        return all;
    }

    /**
     * Polls every 20 ms and throws AssertionError after 15000 ms. Each pass idles the main looper
     * so runOnUiThread work runs, and the label checks depend on that.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the example timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
