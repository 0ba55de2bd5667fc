/*
 * Logs a user in through a chain of asynchronous HTTP requests sent via the RequestHandler
 * singleton, each answered in a ResponseListener callback. Users without an external id are guest
 * users: they first get a server check for an earlier guest account on this device. Depending on
 * the answer they go straight to requestLogin, or see a dialog whose choice is sent by
 * updatePrevGuestAccount before requestLogin runs. Users with an external id go straight to
 * requestLogin. requestLogin picks an endpoint and sends game, device and filter data. On success
 * it writes the returned identity and tokens into the shared SelvasUserInfoClass singleton, sends
 * statistics logs and tells the listener, then starts push, chat and recommend-code follow-ups.
 */
package com.evraren.internal.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evraren.api.Constants;
import com.evraren.api.Selvas;
import com.evraren.api.SelvasString;
import com.evraren.internal.chat.SelvasXmppConnectManager;
import com.evraren.internal.context.InternalContext;
import com.evraren.internal.fcm.EvraRenFCMManager;
import com.evraren.internal.info.SelvasAppInfoClass;
import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.request.RequestHandler;
import com.evraren.internal.request.ResponseListener;
import com.evraren.internal.statisticsLog.v2.SelvasSessionHandler;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Constants;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Custom;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Log;
import com.evraren.internal.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account subclass that supplies the _login flow; callers reach its one shared instance through
 * getInstance.
 */
public class AccountV2 extends Account {
    private String TAG = "AccountV2";

    private static AccountV2 sInstance = null;

    /**
     * Private so getInstance is the only way to create an instance.
     */
    private AccountV2() {}

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static AccountV2 getInstance() {
        if (null == sInstance) {
            sInstance = new AccountV2();
        }
        return sInstance;
    }

    /**
     * Sends the keep-or-reset choice for an earlier guest account (reset true discards it). On
     * error 1000 it goes straight on to requestLogin with the same activation code.
     */
    private void updatePrevGuestAccount(final Selvas.SelvasResponseListener listener, final boolean reset, final String activationCode) {
        try {
            // The device identifiers and client id let the server match this device to an earlier
            // guest account; checkPrevGuestAccount sends the same set so both calls refer to the
            // same account.
            final DeviceUtils deviceUtils = DeviceUtils.getInstance();
            final JSONObject argument = new JSONObject();
            final JSONObject object = new JSONObject();
            argument.put("client_id", SelvasAppInfoClass.getInstance().getGameClientId());
            argument.put("android_id", deviceUtils.getAndroidId());
            argument.put("udid", deviceUtils.getUdid());
            argument.put("reset", reset);
            argument.put("type", "guest");
            argument.put("adid", deviceUtils.getAdid());

            object.put("object", Constants.ApiURL.UPDATE_LOGINEX_2_URL);
            object.put("method", "POST");
            object.put("argument", argument);
            // These requests run before requestLogin has stored an access token, so none is attached.
            object.put("isAttachToken", false);

            // The reply is parsed here, not by the caller, because a successful update must chain
            // into requestLogin with the original listener and activation code.
            RequestHandler.getInstance().request(object, new ResponseListener() {
                @Override
                public void onResponse(String responseTime, String id, int statusCode, String contents) {
                    // Any non-200 status is passed to callbackRequestError and the flow stops;
                    // requestLogin is never reached.
                    if (statusCode != 200) {
                        Selvas.getInstance().callbackRequestError(statusCode, contents, listener);
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(contents);
                        // remove returns the removed value, so the code is read and the "error"
                        // key is dropped from the body in one step; the listener therefore gets
                        // the body without it.
                        int errorCode = (Integer) object.remove("error"); // remove error attribute
                        if (errorCode == 1000) {  // success
                            requestLogin(listener, activationCode);
                        } else {  // Request error
                            // Here statusCode is always 200, so the listener tells failures apart
                            // by the server's errorCode.
                            listener.onError(statusCode, errorCode, object);
                        }
                    } catch (JSONException e) {
                        Selvas.getInstance().sendJsonExceptionCallback(listener);
                    }
                }
            });
        } catch (JSONException e) {
            // A failure while building the payload is only printed; no request goes out and the
            // listener gets no callback from this method.
            e.printStackTrace();
        }
    }

    /**
     * Asks the server about an earlier guest account for this device. The caller's listener gets
     * the raw response, so _login decides what each server code means.
     */
    private void checkPrevGuestAccount(final ResponseListener listener) {
        try {
            final DeviceUtils deviceUtils = DeviceUtils.getInstance();
            final JSONObject argument = new JSONObject();
            final JSONObject object = new JSONObject();
            argument.put("client_id", SelvasAppInfoClass.getInstance().getGameClientId());
            argument.put("android_id", deviceUtils.getAndroidId());
            argument.put("udid", deviceUtils.getUdid());
            argument.put("type", "guest");
            argument.put("adid", deviceUtils.getAdid());

            object.put("object", Constants.ApiURL.CHECK_LOGINEX_2_URL);
            object.put("method", "GET");
            object.put("argument", argument);
            object.put("isAttachToken", false);

            // The same identifiers as updatePrevGuestAccount are sent, but with no reset flag and
            // as a GET.
            RequestHandler.getInstance().request(object, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the login payload, chooses one of three login endpoints, and on server code 1000
     * stores the session and runs the post-login steps. Both _login and updatePrevGuestAccount end
     * here.
     */
    private void requestLogin(final Selvas.SelvasResponseListener listener, final String activationCode) {

        try {
            final Context context = InternalContext.getInstance().getApplicationContext();
            final JSONObject object = new JSONObject();
            final JSONObject argument = new JSONObject();
            final JSONObject argument_game = new JSONObject();
            final JSONObject argument_login = new JSONObject();
            final JSONObject argument_device = new JSONObject();
            final JSONObject argument_ids = new JSONObject();
            final JSONObject argument_filter = new JSONObject();

            final SelvasAppInfoClass selvasAppInfoClass = SelvasAppInfoClass.getInstance();
            argument_game.put("client_id", selvasAppInfoClass.getGameClientId());
            argument_game.put("secret_key", selvasAppInfoClass.getGameSecretKey());
            argument_game.put("package_name", context.getPackageName());
            argument_game.put("app_ver", selvasAppInfoClass.getAppVersion());
            argument_game.put("hub_ver", "3.3.2.8702");
            argument_game.put("market", selvasAppInfoClass.getStoreType());

            argument.put("gameInfo", argument_game);

            final DeviceUtils deviceUtils = DeviceUtils.getInstance();
            argument_device.put("udid", deviceUtils.getUdid());
            argument_device.put("device_model", deviceUtils.getDevice_model());
            argument_device.put("os_name", deviceUtils.getOs());
            argument_device.put("os_version", deviceUtils.getAndroidVersion());
            argument_device.put("android_id", deviceUtils.getAndroidId());
            argument_device.put("adid", deviceUtils.getAdid());

            final SelvasUserInfoClass selvasUserInfoClass = SelvasUserInfoClass.getInstance();
            argument_device.put("country", selvasUserInfoClass.getCountry());
            argument_device.put("language", selvasUserInfoClass.getInternalLanguage());

            argument.put("deviceInfo", argument_device);

            // filterInfo is sent for every login type and carries the referrer, device capability
            // figures, network state and the current statistics session id.
            argument_filter.put("user_referrer", selvasUserInfoClass.getUtmSource());
            argument_filter.put("device_screen", deviceUtils.getDisplayInfo());
            argument_filter.put("device_cpu", deviceUtils.getMaxFreq());
            argument_filter.put("device_memory", deviceUtils.getTotalMem());
            argument_filter.put("device_core", deviceUtils.getCpuCores());
            argument_filter.put("device_network", deviceUtils.checkNetworkStatus());
            argument_filter.put("session_id", SelvasSessionHandler.getInstance().getSessionId()); // session_id

            argument.put("filterInfo", argument_filter);

            // Endpoint choice: with an external id, LOGIN_URL_2 is used with loginInfo, and
            // idsInfo is added only when an IDS session id is also set; the activation code is
            // then ignored. Without one, a null code picks LOGINEX_URL_2. A code such as "ABC" is
            // put under activation_code and picks LOGINEX_URL_2_CODE.
            if (null != selvasUserInfoClass.getExternalId()) {
                argument_login.put("id", selvasUserInfoClass.getExternalId());
                argument_login.put("type", selvasUserInfoClass.getExternalType());
                argument.put("loginInfo", argument_login);

                if (null != selvasUserInfoClass.getIDSSessionId()) {
                    argument_ids.put("game_id", selvasUserInfoClass.getIDSGameId());
                    argument_ids.put("open_id", selvasUserInfoClass.getExternalId());
                    argument_ids.put("sessionid", selvasUserInfoClass.getIDSSessionId());
                    argument_ids.put("market", selvasAppInfoClass.getStoreType());

                    argument.put("idsInfo", argument_ids);
                }

                object.put("object", Constants.ApiURL.LOGIN_URL_2);
            } else {
                if (activationCode == null) {
                    object.put("object", Constants.ApiURL.LOGINEX_URL_2);
                } else {
                    argument.put("activation_code", activationCode);
                    object.put("object", Constants.ApiURL.LOGINEX_URL_2_CODE);
                }
            }

            object.put("argument", argument);
            object.put("method", "POST");
            // No stored token is attached; the tokens come back in this request's response.
            object.put("isAttachToken", false);

            RequestHandler.getInstance().request(object, new ResponseListener() {
                @Override
                public void onResponse(String responseTime, String id, int statusCode, String contents) {
                    if (statusCode != 200) {
                        Selvas.getInstance().callbackRequestError(statusCode, contents, listener);
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(contents);
                        // getInt throws if "error" is missing or not numeric, which ends in the
                        // JSON error callback below. The key is removed separately so the listener
                        // sees the body without it.
                        int errorCode = object.getInt("error");
                        object.remove("error"); // remove error
                        if (1000 == errorCode) {
                            final JSONObject result = object.getJSONObject("result");
                            final String userId = result.getString("user_id");
                            // An empty user id is reported as error 3000 with the localized
                            // unknown-error text; nothing is stored and no follow-up step runs.
                            if (userId == null || userId.isEmpty()) {
                                JSONObject result_err = new JSONObject();

                                result_err.put("result", SelvasString.getString(SelvasString.se_str_UNKNOWN_ERROR));

                                listener.onError(statusCode, 3000, result_err);
                                return;
                            }
                            // If the returned id differs from the one already stored, the
                            // statistics channel, session and push instance are cleared before the
                            // new id is written. This keeps the previous user's session from
                            // carrying over. A null stored id, as on a first login, skips this.
                            if (selvasUserInfoClass.getUserId() != null && !selvasUserInfoClass.getUserId().equals(userId)) {
                                SelvasStatisticsV2Custom.getInstance().setChannel(null);
                                SelvasSessionHandler.getInstance().resetSession();
                                EvraRenFCMManager.getInstance().deleteFCMInstance();
                            }

                            // getString throws when a token is missing. The user id set on this
                            // line stays stored, and the listener then gets the JSON error
                            // callback.
                            selvasUserInfoClass.setUserid(userId);
                            selvasUserInfoClass.setIsInternalUser(result.optBoolean("access", false));
                            selvasUserInfoClass.setAccessToken(result.getString("access_token"));
                            selvasUserInfoClass.setRefreshToken(result.getString("refresh_token"));

                            // optString returns an empty string for a missing key, so the stored
                            // country is only replaced by a non-empty value.
                            final String country = result.optString("country");
                            if (country != null && country.length() > 0) {
                                selvasUserInfoClass.setCountry(country);
                            }

                            // Missing profile fields are stored as null for nick name and gender,
                            // and as -1 for age.
                            selvasUserInfoClass.setUserNick(result.optString("nick_name", null));
                            selvasUserInfoClass.setUserGender(result.optString("gender", null));
                            selvasUserInfoClass.setUserAge(result.optInt("age", -1));

                            // Statistics depend on how the login was made. Without an activation
                            // code, a server "creation" flag of true sends a funnel log, whose
                            // target is the UTM source or "none", plus a session log, and marks
                            // the account as new. Otherwise only a session log is sent. A login
                            // with an activation code never sends the funnel log or sets the
                            // new-account flag.
                            if (activationCode == null) {
                                if (result.optBoolean("creation", false)) {
                                    String utmSource = selvasUserInfoClass.getUtmSource();
                                    if (utmSource == null) {
                                        utmSource = "none";
                                    }

                                    // A failure building these logs is only printed, so the login
                                    // still completes.
                                    try {
                                        SelvasStatisticsV2Log funnelLog = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2User.FUNNEL)
                                                .setTarget(utmSource)
                                                .build();
                                        SelvasStatisticsV2Log sessionLog = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Session.SESSION)
                                                .setTarget(SelvasStatisticsV2Log.getScreen())
                                                .build();
                                        SelvasStatisticsV2.getInstance().sendLog(funnelLog);
                                        SelvasStatisticsV2.getInstance().sendLog(sessionLog);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    selvasUserInfoClass.setIsNewAccount(true);
                                } else {
                                    try {
                                        SelvasStatisticsV2Log log = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Session.SESSION)
                                                .setTarget(SelvasStatisticsV2Log.getScreen())
                                                .build();
                                        SelvasStatisticsV2.getInstance().sendLog(log);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    SelvasStatisticsV2Log log = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Session.SESSION)
                                            .setTarget(SelvasStatisticsV2Log.getScreen())
                                            .build();
                                    SelvasStatisticsV2.getInstance().sendLog(log);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The round-trip time of this login response is logged under the
                            // "login" target. This build is not wrapped like the ones above, so a
                            // JSONException here reaches the outer catch after the user data is
                            // already stored.
                            SelvasStatisticsV2Log log = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Misc.RTT)
                                    .setTarget("login")
                                    .setValue(responseTime)
                                    .build();
                            SelvasStatisticsV2.getInstance().sendLog(log);

                            SelvasAppInfoClass.getInstance().setIsFirstInstalled(false); // login 하면 firstinstall 해제

                            // The listener may be null here. If set, it gets server code 1000 and
                            // the body without the "error" key.
                            if (null != listener) {
                                listener.onSuccess(statusCode, 1000, object);
                            }

                            // Push token registration, the optional chat connection and the
                            // recommend-code check run only after the listener has been told of
                            // success.
                            EvraRenFCMManager.getInstance().registerFCMToken(context); // send fcm token

                            if (selvasAppInfoClass.isEnabledChat()) {
                                SelvasXmppConnectManager.getInstance().connect(null);
                            }

                            checkRecommendCode();
                        } else { // error
                            // On server errors the raw errorCode and the remaining body are passed
                            // through unchanged.
                            if (null != listener) {
                                listener.onError(statusCode, errorCode, object);
                            }
                        }
                    } catch (JSONException e) {
                        Selvas.getInstance().sendJsonExceptionCallback(listener);
                    }
                }
            });

        } catch (JSONException e) {
            // A failure while building the request payload is reported as a JSON error; no request
            // is sent.
            Selvas.getInstance().sendJsonExceptionCallback(listener);
        }
    }

    /**
     * Entry point of the login flow. Guest users first get a server check for an earlier guest
     * account; users with an external id skip it.
     */
    @Override
    protected void _login(final Activity activity, final Selvas.SelvasResponseListener listener, final String activationCode) {
        if (null == SelvasUserInfoClass.getInstance().getExternalId()) {
            checkPrevGuestAccount(new ResponseListener() {
                @Override
                public void onResponse(String responseTime, String id, int statusCode, String contents) {
                    if (statusCode != 200) {
                        Selvas.getInstance().callbackRequestError(statusCode, contents, listener);
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(contents);
                        int errorCode = (Integer) object.remove("error");
                        // Server codes 1000 and 5100 both let the login go ahead unchanged. 5101
                        // means an earlier guest account exists and the user must choose. Any
                        // other code is passed to the listener as an error.
                        if (errorCode == 1000
                                || errorCode == 5100) { // success
                            requestLogin(listener, activationCode);
                        } else if (errorCode == 5101) {
                            // a previous guest account exists: ask whether to keep or reset it
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is shown through runOnUiThread because it needs
                                    // the activity's UI thread. It cannot be cancelled, so the
                                    // flow only goes on once one of the two buttons is pressed.
                                    new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                            .setCancelable(false)
                                            .setMessage(SelvasString.getString(SelvasString.se_str_PREV_ACCOUNT_CONTENT))
                                            .setPositiveButton(SelvasString.getString(SelvasString.se_str_USE_PREV_ACCOUNT), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Keeps the earlier guest account, sending reset as
                                                    // false.
                                                    updatePrevGuestAccount(listener, false, activationCode);
                                                }
                                            })
                                            .setNegativeButton(SelvasString.getString(SelvasString.se_str_CREATE_NEW_ACCOUNT), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // Discards the earlier guest account, sending reset
                                                    // as true.
                                                    updatePrevGuestAccount(listener, true, activationCode);
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            });
                        } else {  // Request error
                            listener.onError(statusCode, errorCode, object);
                        }
                    } catch (JSONException e) {
                        Selvas.getInstance().sendJsonExceptionCallback(listener);
                    }
                }
            });
        } else { // external user
            // The activation code is passed on, but requestLogin ignores it when an external id is
            // set.
            requestLogin(listener, activationCode);
        }
    }
}
