package com.evraren.internal.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evraren.internal.context.InternalContext;
import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.push.SelvasNotiInfoClass;
import com.evraren.internal.push.SelvasNotification;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Constants.StatisticsV2Push;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Log;
import com.evraren.internal.util.SelvasLog;
import com.evraren.internal.util.Util;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM messages, filters them by opt-in, group, night hours and the app's running state,
 * then decodes the text fields and shows a notification.
 */
public class EvraRenFMS extends FirebaseMessagingService {
    private static final String TAG = "EvraRenFMS";

    /**
     * Fixed file names in private app storage, so each push overwrites the previous push's images.
     */
    static final String CONTENT_IMAGE = "selvas_push_image" + ".png";
    static final String TITLE_IMAGE = "selvas_title_image" + ".png";

    @Override
    public void onNewToken(String token) {
        SelvasLog.d(TAG, "onNewToken: " + token);
        EvraRenFCMManager.getInstance().registerToken(token, InternalContext.getInstance().getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        SelvasLog.d(TAG, "onMessageReceived: " + message);

        /** preparation the lauching push notification
         */
        Context con = getApplicationContext();
        // The service can start before the SDK sets its context. It must be set here, before
        // sendPushLog or any singleton that reads InternalContext.
        if (InternalContext.getInstance().getApplicationContext() == null) {
            InternalContext.getInstance().setApplicationContext(con);
        }
        Map<String, String> data = message.getData();
        String pushMgrId = data.get("ch_push_mgr_id");
        // RECV is logged for every message, including ones filtered out below. A missing id is
        // sent as the string "null".
        sendPushLog(StatisticsV2Push.RECV, pushMgrId);

        /** check the push on/off opt-in
         */
        if (!SelvasNotiInfoClass.getInstance().getPushOnOff()) {
            if (pushMgrId != null) {
                sendPushLog(StatisticsV2Push.OFF, pushMgrId);
            }
            SelvasLog.d(TAG, "[onMessageReceived] push on/off settings is off");
            return;
        }

        /** check the group push on/off opt-in
         */
        String groupId = data.get("group_id");
        if (isBlockGroupId(groupId)) {
            sendPushLog(StatisticsV2Push.OFF, pushMgrId);
            return;
        }

        /** check the application is in the playing status
         *      -- in this case, skip to launching push notification.
         *      -- but, we need to make log to report
         */
        boolean isPlaying = Util.isRunningApp(con);
        // Defaults to true, so when this meta-data is absent, pushes are dropped while the app is
        // running.
        boolean isHold = Util.getMetaBoolData(con, "com.evraren.noti.notInPlaying", true);
        if (isPlaying && isHold) {
            SelvasLog.d(TAG, "[onMessageReceived] running applications");
            if (pushMgrId != null) {
                sendPushLog(StatisticsV2Push.SKIP, pushMgrId);
            }
            return;
        }

        /** check the phone status
         *  -- isScreenOff : if the screen of the phone is off, it returns true
         *  -- isRunningApp : if the current device is running the self application, it returns true
         *  -- isHomeScreen : if the current device is in the home screen, it returns true
         */
        boolean isScreenOff = Util.isScreenOff(con);
        boolean isHomeScreen = Util.isHomeScreen(con);

        /** Make the push notification data
         */
        JSONObject json;
        try {
            /** It records the tracking log.
             */
            sendPushOpenLog(isPlaying, con, pushMgrId);

            /** default data setting
             */
            json = new JSONObject(data);
            json.put("alert", getDecodeUrlString(json.optString("alert", null)));//body text
            json.put("msg2", getDecodeUrlString(json.optString("msg2", null)));//title text
            json.put("android_ticker", getDecodeUrlString(json.optString("android_ticker", null)));//ticker text
            json.put("android_title", getDecodeUrlString(json.optString("android_title", null)));//android title
            json.put("isScreenOff", isScreenOff);
            json.put("isRunningApp", isPlaying);
            json.put("isHomeScreen", isHomeScreen);

            //body image
            String contentUrl = getDecodeUrlString(data.get("push_image_url"));
            // A single delay value (0 to 9999) is shared by both downloads, as microseconds of
            // sleep, so always under 10 ms.
            int rand = new Random().nextInt(10000);
            boolean result = false;
            if (contentUrl != null) {
                result = downloadImage(con, rand, contentUrl, CONTENT_IMAGE);
            }
            // If the download fails, push_image_url keeps the raw, undecoded URL from the message
            // data.
            if (result) {
                json.put("push_image_url", CONTENT_IMAGE);
            }

            /** for pop up push noti
             *      -- if the screen is off, the app is running or the home screen is shown,
             *         the popup title image is downloaded as well
             *      -- null-check
             *          <1> download the image
             *          <2> launch the push nofication
             */
            if (isScreenOff || isPlaying || isHomeScreen) {
                String popupImageUrl = getDecodeUrlString(data.get("push_popuptitle_image_url"));
                if (popupImageUrl == null) {
                    launchPushNoti(con, json);
                } else {
                    // The image is fetched only when the screen is off, the app is running or the
                    // home screen is shown.
                    result = downloadImage(con, rand, popupImageUrl, TITLE_IMAGE);
                    if (result) {
                        json.put("push_popuptitle_image_url", TITLE_IMAGE);
                    }
                    launchPushNoti(con, json);
                }
            } else {
                launchPushNoti(con, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * It gets the image first.
     *
     * @param context  context
     * @param rand     delay time
     * @param imageUrl the url in the server
     * @param imagePath filename to save
     * @return return the success of network
     */
    private boolean downloadImage(Context context, int rand, String imageUrl, String imagePath) {
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        boolean result = false;
        try {
            TimeUnit.MICROSECONDS.sleep(rand);
            URL url = new URL(imageUrl);
            bis = new BufferedInputStream(url.openStream());
            // MODE_PRIVATE overwrites any earlier file. A failure mid-stream can leave a partial
            // file while returning false.
            fos = context.openFileOutput(imagePath, Context.MODE_PRIVATE);

            byte[] b = new byte[1024];
            int readByte = 0;
            while ((readByte = bis.read(b, 0, 1024)) != -1) {
                fos.write(b, 0, readByte);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            Util.close(bis);
            Util.close(fos);
        }
        return result;
    }

    /**
     * Launch the push notification
     * @param context enable to send the context from the parent class
     * @param data the message string with the json format
     */
    private void launchPushNoti(Context context, JSONObject data) {
        new SelvasNotification(context, data).show(false);
    }

    /**
     * record the tracking log
     * @param isPlaying whether it is playing the app
     * @param con enable to send the context from the parent class
     * @param pushMgrId the tracking log number
     */
    private void sendPushOpenLog(boolean isPlaying, Context con, String pushMgrId) {
        // Maps each pushMgrId ("null" if absent) to its receive time. A running app logs OPEN and
        // clears all pending entries. Otherwise the entry is written synchronously with commit.
        SharedPreferences prefs = con.getSharedPreferences("PUSH_MESSAGE_PUSH_ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        if (isPlaying) {
            sendPushLog(StatisticsV2Push.OPEN, pushMgrId);
            ed.clear();
            ed.apply();
        } else {
            ed.putLong(String.valueOf(pushMgrId), System.currentTimeMillis());
            ed.commit();
        }
    }

    /**
     * Decode UTF-8 data in the server to multi-languages
     * @param url the server string
     * @return multi-languages by using the decoding url
     */
    private String getDecodeUrlString(String url) {
        String decodedString = null;
        // Null or empty input gives null. URLDecoder also turns '+' into a space.
        if (url != null && !url.isEmpty()) {
            try {
                decodedString = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return decodedString;
    }

    /**
     * Local push opt-in setting
     * @param groupId the group id for the blocked group id
     * @return return whether groupId type is blocked
     */
    private boolean isBlockGroupId(String groupId) {
        SelvasLog.d(TAG, "[isBlockGroupId] groupId : " + groupId);
        if (groupId == null) {
            return false;
        }
        // group_id must be a decimal integer. Integer.valueOf throws NumberFormatException
        // otherwise, and it is not caught in this class.
        int intGroupId = Integer.valueOf(groupId);
        // Zero or negative ids are never blocked.
        if (intGroupId <= 0) {
            return false;
        }

        if (!SelvasNotiInfoClass.getInstance().getGroupPushOnOff(intGroupId)) {
            SelvasLog.e(TAG, "[isBlockGroupId] block group push msg" + ", groupId : " + intGroupId);
            return true;
        }

        // Night blocking applies only to ids below 101, when the user enabled it and the country
        // is "KR".
        if (intGroupId < 101 &&
                SelvasNotiInfoClass.getInstance().getIsBlockNightPush() &&
                "KR".equals(SelvasUserInfoClass.getInstance().getCountry())) {
            try {
                // Formatting then parsing drops the date, so now shares the base date of the fixed
                // times. For example, 22:15:30 and 07:59:59 are blocked, while exactly 21:00:00
                // and 08:00:00 pass.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                Date now = new Date(System.currentTimeMillis());
                String nowStr = sdf.format(now);
                now = sdf.parse(nowStr);

                Date nightStart = sdf.parse("21:00:00");
                Date nightEnd = sdf.parse("08:00:00");

                SelvasLog.d(TAG, "[isBlockGroupId] now : " + now);

                if (now.after(nightStart) || now.before(nightEnd)) {
                    SelvasLog.e(TAG, "[isBlockGroupId] night push off");
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Refresh the push log data into the server
     * Using the statistics v2
     * @param tag the saving log into the server
     * @param pushMgrId a tracking log number
     */
    private void sendPushLog(StatisticsV2Push tag, String pushMgrId) {
        // String.valueOf sends a missing id as the string "null".
        SelvasLog.d(TAG, "[sendPushLog] type : " + tag + ", pushId : " + pushMgrId);
        try {
            SelvasStatisticsV2Log selvasStatisticsV2Log = new SelvasStatisticsV2Log.Builder(tag)
                    .setTarget(String.valueOf(pushMgrId))
                    .build();
            SelvasStatisticsV2.getInstance().sendLog(selvasStatisticsV2Log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
