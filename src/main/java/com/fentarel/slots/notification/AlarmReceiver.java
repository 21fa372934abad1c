/*
 * Posts a local notification when a broadcast arrives, built from the intent's string extras:
 * title, body, notif-tag, local-data, custom_layout, picture_url and custom_layout_bg. onReceive
 * moves the work to a background thread through goAsync so two optional images can be downloaded
 * off the main thread. onHandleIntent builds a NotificationCompat on channel "nc". It adds a
 * big-picture style when picture_url loads and a custom RemoteViews layout when custom_layout is
 * "true". It skips posting when a requested custom image fails and there is no text to show.
 * Tapping the notification opens MainActivity with local-data attached.
 */
package com.fentarel.slots.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.fentarel.slots.MainActivity;
import com.fentarel.slots.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

/**
 * AlarmReceiver
 *
 * Broadcast receiver that posts a local notification built from the intent extras.
 */
public class AlarmReceiver extends BroadcastReceiver {

    static String TAG = "NTP!";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "onReceive");
        // The pictures are downloaded, which the main thread may not do, so the work runs on its own thread.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleIntent(context, intent);
                } finally {
                    // finish sits in finally, so the broadcast's pending result is released even
                    // when onHandleIntent throws.
                    result.finish();
                }
            }
        }).start();
    }

    /**
     * True only when the string holds a character other than tab or space. Null, "" and " \t" give
     * false, while "a " gives true; a newline counts as content.
     */
    private boolean isValidNotiString(String str) {
        if (str==null)
            return false;

        if (str.isEmpty())
            return false;

        for (char ch:str.toCharArray()) {
            if (ch!='\t' && ch!=' ') {
                return true;
            }
        }

        return  false;
    }

    protected void onHandleIntent(Context context, Intent intent) {
        Log.d(TAG, "Notification onHandleIntent");

        // Only a SecurityException is caught here and dropped; any other runtime exception leaves
        // the method, and the finally in run still calls finish.
        try {
            Bundle extras = intent.getExtras();
            // getString returns null for a missing key, and the checks below allow a null title or
            // body.
            String title = extras.getString("title");
            String msg = extras.getString("body");
            String notifTag = extras.getString("notif-tag");
            String localData = extras.getString("local-data");
            String customLayoutStr = extras.getString("custom_layout");

            final Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("local-data", localData);
            final PendingIntent contentIntent;

            // A random request code gives each notification its own PendingIntent and local-data.
            contentIntent = PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Notification notification;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created on Android 8 and later before posting, and its id matches
                // the setChannelId value used below.
                NotificationChannel channel = new NotificationChannel("nc", "Notifications", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

                    // Base notification: it cancels itself when tapped, uses the default sound,
                    // vibration and lights, and shows the launcher icon as the large icon. The
                    // content text may be null.
                    builder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setSmallIcon(R.drawable.ic_small)
                    .setContentText(msg)
                    .setContentIntent(contentIntent)
                    .setChannelId("nc");

            Bitmap bmp = null;
            // The image is downloaded on the thread that onReceive starts. On an IOException, or data
            // that cannot be decoded, bmp stays null and no big-picture style is set.
            String url = extras.getString("picture_url");
            if (url!=null) {
                try {
                    URL imageUrl = new URL(url);
                    // A malformed or empty picture_url throws MalformedURLException, an
                    // IOException, so it is caught below like a failed download.
                    InputStream in = (InputStream) imageUrl.getContent();
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The downloaded bitmap serves as both the expanded picture and the expanded large
            // icon, with the body as summary.
            if (bmp !=null) builder.setStyle(
                    new NotificationCompat.BigPictureStyle()
                            .bigPicture( bmp )
                            .bigLargeIcon( bmp )
                            .setSummaryText( msg )
            );




            Bitmap customBitmapImg = null;
            String urlCustom = extras.getString("custom_layout_bg");


            if (urlCustom!=null) {
                Log.d(TAG, "urlCustom path: " + urlCustom);
            }

            Log.d(TAG, "Notification pre urlCustom");

            // An empty custom_layout_bg is skipped here before any URL is built.
            if (urlCustom != null && !urlCustom.isEmpty()) {
                try {
                    URL imageUrl = new URL(urlCustom);
                    InputStream in = (InputStream) imageUrl.getContent();
                    customBitmapImg = BitmapFactory.decodeStream(in);
                    in.close();
                    Log.d(TAG, "Notification customBitmapImg post load");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (customBitmapImg!=null) {
                Log.d(TAG, "customBitmapImg is here ");
            }

            /*
             * Abort if the custom image was requested but failed to load and there is
             * neither a title nor a body text to show instead.
             * */

            if (customBitmapImg == null)
                if (isValidNotiString(urlCustom) && !isValidNotiString(title) && !isValidNotiString(msg)) {
                    // For example, custom_layout_bg names an image that fails to load, title is
                    // missing and body is " ": nothing is posted. With body "Hi" the notification
                    // is posted without the image.
                    Log.d(TAG, "error loading custom picture. abort push local notification.");
                    return;
                }


            // Only the exact string "true" enables the custom layout; "TRUE" or a missing value
            // keeps the standard one.
            if (customLayoutStr != null && customLayoutStr.equals("true")) {
                Log.i(TAG, "NotificationService custom != null ");

                // Title and body are set even when null, and the image view is filled only when
                // the download succeeded.
                RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notifications_layout);

                if (customBitmapImg !=null) {
                    contentView.setBitmap(R.id.image_app, "setImageBitmap", customBitmapImg);
                    Log.i(TAG, "NotificationService customBitmapImg != null ");
                }

                contentView.setTextViewText(R.id.textNotificationTitle, title);
                contentView.setTextViewText(R.id.textNotificationBody, msg);


                // Replaces the ic_small icon set on the base builder, only for custom-layout
                // notifications.
                builder.setSmallIcon(R.drawable.icon_1);
                builder.setCustomContentView(contentView);
            }

            //if title is null, so pass just msg
            if (title!=null && !title.isEmpty()) {
                // isEmpty is the only test here, so a title made only of spaces is still set.
                builder.setContentTitle(title);
            }

            notification = builder.build();
            // A new random id each time means a later notification with the same notif-tag is
            // added alongside the earlier one instead of replacing it.
            int randomId = new Random().nextInt(Integer.MAX_VALUE);

            Log.d(TAG, "Random notification ID: " + randomId);

            notificationManager.notify(notifTag, randomId, notification);

        } catch ( SecurityException e) {

        }
    }
}
