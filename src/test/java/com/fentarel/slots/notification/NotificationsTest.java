/*
 * Checks the notification paths from scheduling to display: local notifications scheduled as
 * alarms aimed at AlarmReceiver, the notification that this receiver posts, and remote pushes from
 * Firebase or Utils that either reach the native game or become alarms. A loopback HTTP server
 * supplies the picture for big-picture and custom-background notifications. Process-wide state,
 * such as isNativeLoaded and the default time zone, is restored after each test.
 */
package com.fentarel.slots.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.fentarel.slots.MainActivity;
import com.fentarel.slots.NativeGame;
import com.fentarel.slots.R;
import com.fentarel.slots.Utils;
import com.fentarel.slots.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication.Wrapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity activity;
    private AlarmManager alarms;
    private NotificationManager notifications;
    private HttpServer server;
    /**
     * Holds back the picture response until the test counts this down, so the test decides when
     * the download can complete.
     */
    private final CountDownLatch pictureReleased = new CountDownLatch(1);

    @Before
    public void startGameAndPictureServer() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NativeGame.received.clear();

        // The path is relative, so the tests must run with the module directory as the working
        // directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        // Port 0 lets the system pick a free port on the loopback address; url reads the chosen
        // port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Paths with no context, such as /missing.png, get the server's not-found reply, which the
        // background test uses as a failed download.
        server.createContext("/pic.png", exchange -> {
            try {
                if (!pictureReleased.await(5, TimeUnit.SECONDS)) exchange.sendResponseHeaders(503, -1);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        // Tests change these process-wide values, so they are put back before the next test runs.
        MainActivity.isNativeLoaded = true;
        TimeZone.setDefault(zone);
    }

    private String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    /**
     * Builds the intent an alarm would deliver, with a fixed tag, local-data JSON, and the custom
     * layout turned on with the given background address.
     */
    private Intent alarm(String title, String body, String customBackground) {
        return new Intent(activity, AlarmReceiver.class).putExtra("title", title).putExtra("body", body)
                .putExtra("notif-tag", "bonus").putExtra("local-data", "{\"bonus\":5}")
                .putExtra("custom_layout", "true").putExtra("custom_layout_bg", customBackground);
    }

    /** Delivers the broadcast as the system does; the future completes when the receiver has finished. */
    private Future<?> broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast; the receiver is then found among the
        // registered ones so that its pending result can be awaited.
        shadowOf(Looper.getMainLooper()).idle();
        BroadcastReceiver receiver = shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .map(Wrapper::getBroadcastReceiver).filter(r -> r instanceof AlarmReceiver).findFirst().get();
        return shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture();
    }

    @Test
    public void localNotificationFiresAfterItsSecondsWithTheAppNameForAnEmptyTitle() {
        long before = System.currentTimeMillis();
        // The delay is in seconds: 3600 must put the trigger between the call start plus 3,600,000
        // ms and now plus the same amount, as an RTC_WAKEUP alarm.
        Utils.localNotificationSchedule(3600, "daily", "", "Spin again", "{\"day\":2}");

        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 3600000);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(activity.getString(R.string.app_name), fired.getStringExtra("title"));
        assertEquals("Spin again", fired.getStringExtra("body"));
        assertEquals("daily", fired.getStringExtra("notif-tag"));
        assertEquals("{\"day\":2}", fired.getStringExtra("local-data"));

        // Two notifications with different tags show that removal by tag cancels only the one that
        // matches.
        notifications.notify("daily", 0, new Notification());
        notifications.notify("weekly", 0, new Notification());
        Utils.localNotificationRemove("daily");
        assertNull(shadowOf(notifications).getNotification("daily", 0));
        assertNotNull(shadowOf(notifications).getNotification("weekly", 0));
    }

    @Test
    public void postedNotificationOpensTheGameWithItsLocalData() throws Exception {
        Intent intent = alarm("Bonus", "Come back", url("/pic.png")).putExtra("picture_url", url("/pic.png"));
        Future<?> done = broadcast(intent);
        // The picture is sent only once the main thread is free again.
        pictureReleased.countDown();
        done.get(10, TimeUnit.SECONDS);

        // One notification is expected, under the alarm's tag and on channel nc, with the
        // downloaded picture, the custom layout and icon_1 as the small icon.
        StatusBarNotification[] posted = notifications.getActiveNotifications();
        assertEquals(1, posted.length);
        assertEquals("bonus", posted[0].getTag());
        Notification n = posted[0].getNotification();
        assertEquals("nc", n.getChannelId());
        assertNotNull(notifications.getNotificationChannel("nc"));
        assertEquals("Bonus", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(R.layout.notifications_layout, n.contentView.getLayoutId());
        assertEquals(R.drawable.icon_1, n.getSmallIcon().getResId());

        // The tap opens MainActivity with the alarm's local-data, which onCreate hands to native
        // code unchanged.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertTrue(NativeGame.received.contains("onNewPushNotifData {\"bonus\":5}"));
    }

    @Test
    public void failedCustomBackgroundAbortsOnlyWithoutText() throws Exception {
        // A whitespace-only title and body count as no text, so with the background download
        // failing nothing is posted; a title alone is enough to post despite the same failure.
        broadcast(alarm(" ", "\t", url("/missing.png"))).get(10, TimeUnit.SECONDS);
        assertEquals(0, notifications.getActiveNotifications().length);

        broadcast(alarm("Bonus", null, url("/missing.png"))).get(10, TimeUnit.SECONDS);
        assertEquals(1, notifications.getActiveNotifications().length);
    }

    @Test
    public void firebasePushGoesToTheNativeGameWhenLoadedElseToAnAlarm() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "Bonus");
        data.put("body", "Spin");

        // With the native game loaded, the push data arrives there as JSON of its fields.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(1, NativeGame.received.size());
        JSONObject json = new JSONObject(NativeGame.received.get(0).substring("onNewPushNotifData ".length()));
        assertEquals("Bonus", json.getString("title"));
        assertEquals("Spin", json.getString("body"));

        MainActivity.isNativeLoaded = false;
        long before = System.currentTimeMillis();
        // With the native game unloaded, the same push becomes an alarm due at once, between the
        // call start and now, whose local-data JSON still holds the title.
        service.onMessageReceived(new RemoteMessage(data));
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() <= System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Bonus", fired.getStringExtra("title"));
        assertEquals("Spin", fired.getStringExtra("body"));
        assertEquals("Bonus", new JSONObject(fired.getStringExtra("local-data")).getString("title"));
        assertEquals(1, NativeGame.received.size());
    }

    @Test
    public void remotePushNeedsATitleAndKeepsToTheConvenientTimeWindow() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("body", "Spin");
        // Without a title, no alarm is scheduled; peek leaves the queue unchanged, while
        // getNextScheduledAlarm below removes each alarm it returns.
        Utils.makeCustomNotificationFromRemote(activity, data, "body");
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        data.put("title", "Bonus");
        // With convenient_time set, a push arriving at 7 local time waits until 10 the same day,
        // and one arriving at 22 waits until 10 the next day, each within one second.
        data.put("convenient_time", "1");
        long fired = fireTimeAtLocalHour(7, data);
        assertEquals(localTenOClock(0), fired, 1000);
        fired = fireTimeAtLocalHour(22, data);
        assertEquals(localTenOClock(1), fired, 1000);
    }

    /** Runs the push in a zone where it is now about the given hour. */
    private long fireTimeAtLocalHour(int hour, Map<String, String> data) {
        // Example: at 14 UTC, hour 7 gives the ID GMT-07:00 and hour 22 gives GMT+08:00, since
        // %+03d writes a sign and two digits; the minutes are left unchanged, so the local hour is
        // only roughly the one asked for.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour - utcHour)));
        Utils.makeCustomNotificationFromRemote(activity, data, "body");
        return shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
    }

    private long localTenOClock(int daysAhead) {
        // Calendar.getInstance uses the current default zone, so this must run after
        // fireTimeAtLocalHour has set the zone.
        Calendar ten = Calendar.getInstance();
        ten.add(Calendar.DATE, daysAhead);
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        return ten.getTimeInMillis();
    }
}
