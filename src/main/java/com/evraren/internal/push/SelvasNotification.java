/*
 * Builds and posts one system notification from a push's JSON fields. The title comes from
 * android_title, then msg2, then the app's label. The text comes from alert and the ticker from
 * android_ticker. Both image fields are decoded from files in the app's files dir. Tapping opens
 * the app's launch activity, and the popup flag raises the channel importance and the priority.
 */
package com.evraren.internal.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;

import org.json.JSONObject;

/**
 * Posts one push as a notification. Image fields name files that EvraRenFMS saved in the app's
 * files dir.
 */
public class SelvasNotification {

    private static final String CHANNEL_ID = "evraren_push";

    private final Context mContext;

    private final JSONObject mData;

    public SelvasNotification(Context context, JSONObject data) {
        mContext = context;
        mData = data;
    }

    public void show(boolean isPopup) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence appLabel = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());

        // optString with a null fallback gives null only when the key is missing, so an empty
        // title is kept and not replaced.
        CharSequence title = mData.optString("android_title", null);
        if (title == null) {
            title = mData.optString("msg2", null);
        }
        if (title == null) {
            title = appLabel;
        }

        Notification.Builder builder;
        // Channels exist from Android 8 on. The importance chosen here takes effect only when the
        // channel is first created; later calls with the same id keep the old importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appLabel,
                    isPopup ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }

        // Falls back to the platform's default app icon when the app declares none, since a
        // notification needs a small icon.
        int icon = mContext.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(mData.optString("alert", null))
                .setTicker(mData.optString("android_ticker", null))
                .setAutoCancel(true);

        // With no launch intent, the notification has no tap action.
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE is required on Android 12 and later. Request code 0 makes every
            // notification share and update one PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        Bitmap picture = loadImage(mData.optString("push_image_url", null));
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        Bitmap largeIcon = loadImage(mData.optString("push_popuptitle_image_url", null));
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (isPopup) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        // The current time cast to int is the id, so successive pushes normally show as separate
        // notifications.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * The name is joined to the files dir. A missing file, or one BitmapFactory cannot decode,
     * gives null and the image is left out.
     */
    private Bitmap loadImage(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = new File(mContext.getFilesDir(), fileName);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
