/*
 * Feeds hand-built messages to the FCM service and checks which become notifications and which
 * push logs they leave. Every message gets a recv log. A message gets off when push or its group
 * is switched off, and skip while the app is in the foreground. A shown push gets an open log at
 * the next init. The shown case also checks percent-decoded text and title, the saved image, and
 * the push id kept in preferences until that open log is written.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;

import com.evraren.internal.fcm.EvraRenFMS;
import com.evraren.internal.push.SelvasNotiInfoClass;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class PushReceivedTest extends HubTestBase {

    /**
     * Builds the message data from key, value pairs, so keyValues needs an even length. It hands
     * the data to a newly set up service and returns every notification posted so far, so an empty
     * list means nothing was shown in this test.
     */
    private List<Notification> receive(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.setupService(EvraRenFMS.class).onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushOffBlockedGroupAndRunningAppShowNothing() throws Exception {
        init();
        setForeground(false);
        SelvasNotiInfoClass.getInstance().setPushOnOff(false);
        assertTrue(receive("ch_push_mgr_id", "p1").isEmpty());
        awaitLog("push", "off", "p1");

        SelvasNotiInfoClass.getInstance().setPushOnOff(true);
        // Push as a whole is on again, so only group 5 being off keeps p2 from showing.
        SelvasNotiInfoClass.getInstance().setGroupPushOnOff(5, false);
        assertTrue(receive("ch_push_mgr_id", "p2", "group_id", "5").isEmpty());
        awaitLog("push", "off", "p2");

        // With both switches on, only the foreground state is left to hold p3 back, and p3 is
        // logged as skip rather than off.
        setForeground(true);
        assertTrue(receive("ch_push_mgr_id", "p3", "group_id", "0").isEmpty());

        awaitLog("push", "skip", "p3");
        assertEquals(Arrays.asList("p1", "p2", "p3"), targets("push", "recv"));
        assertEquals(Arrays.asList("p1", "p2"), targets("push", "off"));
        assertEquals(Arrays.asList("p3"), targets("push", "skip"));
    }

    @Test
    public void shownPushIsDecodedWithImagesAndLoggedOpenAtNextInit() throws Exception {
        init();
        setForeground(false);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Writes an 8 by 8 PNG to a temp file and uses its file: URI for both image urls, so
        // loading the images needs no network.
        File image = File.createTempFile("push", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = image.toURI().toString();

        // Text and title arrive percent-encoded and must show decoded; for example,
        // Hello%20World%21 becomes Hello World!.
        List<Notification> shown = receive("ch_push_mgr_id", "p4", "alert", "Hello%20World%21",
                "android_title", "%EC%95%88%EB%85%95", "push_image_url", url, "push_popuptitle_image_url", url);

        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("안녕", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello World!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(new File(app.getFilesDir(), "selvas_push_image.png").isFile());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(notification.getLargeIcon());
        // The id of a shown push stays in this preferences file until an open log has been
        // recorded for it.
        assertTrue(app.getSharedPreferences("PUSH_MESSAGE_PUSH_ID", 0).contains("p4"));

        restart();
        await(() -> targets("push", "open").contains("p4"));
        assertTrue(app.getSharedPreferences("PUSH_MESSAGE_PUSH_ID", 0).getAll().isEmpty());
    }
}
