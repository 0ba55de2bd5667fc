/*
 * Stand-in for Firebase's FirebaseApp (Google's FCM servers and Play services can't be had here).
 * Keeps the apps made by name; a second app under one name throws, as the real one does.
 */
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> sApps = new HashMap<>();

    private final String mName;

    private FirebaseApp(String name) {
        mName = name;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (sApps.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        FirebaseApp app = new FirebaseApp(name);
        sApps.put(name, app);
        return app;
    }

    public String getName() {
        return mName;
    }
}
