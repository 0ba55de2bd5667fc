/*
 * Process-wide holder of the application context and the current activity. Selvas.init fills both,
 * and each resumed activity replaces the stored one, so getActivity returns the latest resumed
 * screen. Both are null until init runs, and code that reads them needs init first.
 */
package com.evraren.internal.context;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context and the current activity for the SDK's singletons.
 */
public class InternalContext {

    private static InternalContext sInstance = null;

    private Context mApplicationContext = null;

    private Activity mActivity = null;

    public static InternalContext getInstance() {
        if (sInstance == null) {
            sInstance = new InternalContext();
        }
        return sInstance;
    }

    public void setApplicationContext(Context context) {
        mApplicationContext = context;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
