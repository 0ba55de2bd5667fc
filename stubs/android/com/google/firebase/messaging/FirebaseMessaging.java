/*
 * Stand-in for Firebase's FirebaseMessaging (Google's FCM servers can't be had here). The
 * registration token is made here once and kept until deleteToken().
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance = null;

    private String mToken = null;

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public synchronized Task<String> getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString().replace("-", "");
        }
        return new Task<>(mToken, null);
    }

    public synchronized Task<Void> deleteToken() {
        mToken = null;
        return new Task<>(null, null);
    }
}
