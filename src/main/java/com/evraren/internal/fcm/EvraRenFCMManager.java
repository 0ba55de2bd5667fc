/*
 * Sets up a Firebase app from meta-data values when the singleton is first built, then fetches the
 * device's FCM registration token and posts it to a push-registration API through RequestHandler.
 * The post carries the token with the app version, package name, store type and language.
 * registerFCMToken requests the token asynchronously and hands it to registerToken, which can also
 * be called directly with a new token. The token is saved to SelvasUserInfoClass only after the
 * server answers with HTTP 200 and an error code of 1000.
 */
package com.evraren.internal.fcm;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evraren.api.Constants;
import com.evraren.internal.context.InternalContext;
import com.evraren.internal.info.SelvasAppInfoClass;
import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.request.RequestHandler;
import com.evraren.internal.request.ResponseListener;
import com.evraren.internal.util.SelvasLog;
import com.evraren.internal.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton over Firebase messaging. mFirebaseMessaging stays null when the sender id or app id
 * meta-data is missing, and then token fetch and delete do nothing.
 */
public class EvraRenFCMManager {
    private static final String TAG = "EvraRenFCMManager";

    private FirebaseMessaging mFirebaseMessaging = null;
    /**
     * Set by the first getInstance call and returned unchanged by every later call.
     */
    private static EvraRenFCMManager ourInstance = null;

    public static EvraRenFCMManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new EvraRenFCMManager();
        }

        return ourInstance;
    }

    private EvraRenFCMManager() {
        // The meta-data is read through the context held by InternalContext at the time the
        // singleton is first built.
        Context con = InternalContext.getInstance().getApplicationContext();
        String senderId = Util.getMetaStringData(con, "com.evraren.fcm.senderId");
        String appId = Util.getMetaStringData(con, "com.evraren.fcm.appId");
        String projectId = Util.getMetaStringData(con, "com.evraren.fcm.projectId");
        String apiKey = Util.getMetaStringData(con, "com.evraren.fcm.apikey");

        SelvasLog.d(TAG, "[EvraRenFCMManager] senderId : " + senderId);
        SelvasLog.d(TAG, "[EvraRenFCMManager] appId : " + appId);
        SelvasLog.d(TAG, "[EvraRenFCMManager] projectId : " + projectId);
        // Only whether the API key is present is logged, never its value; an absent key logs
        // "null".
        SelvasLog.d(TAG, "[EvraRenFCMManager] apiKey : " + (apiKey != null ? "set" : null));

        // Only sender id and app id are required; projectId and apiKey go to the builder even when
        // they are null.
        if (senderId == null || appId == null) {
            return;
        }

        FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
        builder.setApplicationId(appId);
        builder.setGcmSenderId(senderId);
        builder.setProjectId(projectId);
        builder.setApiKey(apiKey);
        FirebaseOptions firebaseOptions = builder.build();
        // The first attempt registers the options as the default FirebaseApp; if that throws, the
        // same options are registered again under the app name "EvraRen".
        try {
            FirebaseApp.initializeApp(con, firebaseOptions);
            mFirebaseMessaging = FirebaseMessaging.getInstance();
            SelvasLog.d(TAG, "[EvraRenFCMManager] initializeApp");
        } catch (Exception e) {
            FirebaseApp.initializeApp(con, firebaseOptions, "EvraRen");
            mFirebaseMessaging = FirebaseMessaging.getInstance();
            SelvasLog.d(TAG, "[EvraRenFCMManager] initializeApp Exception");
        }
    }

    public void registerFCMToken(final Context context) {
        SelvasLog.d(TAG, "[registerFCMToken] context : " + context + " mFirebaseMessaging : " + mFirebaseMessaging);

        // getToken completes later on a listener, so this method returns before any registration
        // request is sent.
        if (mFirebaseMessaging != null) {
            mFirebaseMessaging.getToken().addOnCompleteListener(
                    new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A failed fetch is only logged and not retried; the captured context
                            // is used only when a token arrives.
                            if (!task.isSuccessful()) {
                                SelvasLog.d(TAG, "Fetching FCM registration token failed : " + task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String pushId = task.getResult();

                            registerToken(pushId, context);
                            SelvasLog.d(TAG, "[registerFCMToken] registerToken : " + pushId);
                        }
                    });
        } else {
            SelvasLog.d(TAG, "[registerFCMToken] Test End");
        }
    }

    public void deleteFCMInstance() {
        if (mFirebaseMessaging == null) {
            return;
        }

        SelvasLog.d(TAG, "[deleteFCMInstance]");
        // The Task returned by deleteToken is not observed, so callers get no signal when deletion
        // finishes or fails.
        mFirebaseMessaging.deleteToken();
    }

    /**
     * Also called from EvraRenFMS.onNewToken on token rotation. A JSONException while filling
     * the body is only logged, and the request is still sent with whatever fields were set.
     */
    public void registerToken(final String token, final Context context) {
        SelvasAppInfoClass appInfo = SelvasAppInfoClass.getInstance();

        // The body wraps argument and an empty header under the keys "object", "method",
        // "argument" and "header". For example, argument becomes {"pushID": token, "app_ver": …,
        // "package_name": …, "market": …, "language": …}.
        JSONObject request = new JSONObject();
        JSONObject argument = new JSONObject();
        JSONObject header = new JSONObject();
        try {
            argument.put("pushID", token);
            argument.put("app_ver", appInfo.getAppVersion());
            argument.put("package_name", context.getPackageName());
            argument.put("market", appInfo.getStoreType());
            argument.put("language", SelvasUserInfoClass.getInstance().getInternalLanguage());

            request.put("object", Constants.ApiURL.REGISTER_PUSH_ID_EX2);
            request.put("method", "POST");
            request.put("argument", argument);
            request.put("header", header);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHandler.getInstance().request(request, new ResponseListener() {
            @Override
            public void onResponse(String elapsedTime, String id, int statusCode, String body) {
                // Any status other than 200 ends here, and the previously stored token stays as it
                // was.
                if (statusCode != 200) {
                    SelvasLog.d(TAG, "[onResponse] fcm token register failed");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A body without an "error" key makes getInt throw, which lands in the catch
                    // below. Codes other than 1000 are silently ignored, so only 1000 stores the
                    // token.
                    if (jsonObject.getInt("error") == 1000) {
                        SelvasLog.d(TAG, "[onResponse] fcm token register successed");
                        SelvasUserInfoClass.getInstance().setFCMToken(token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
