package com.fentarel.slots.amazon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.fentarel.slots.MainActivity;
import com.fentarel.slots.R;
import com.fentarel.slots.Utils;
import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

import java.util.Map;

/**
 * Handler for ADM messages.
 * <p>
 * Extend ADMMessageHandlerBase and implement its methods to handle messages and registration events.
 * */
public class MyADMMessageHandler extends ADMMessageHandlerBase {
    private static final String TAG = "ADMSampleMessenger";

    /**
     * Constructor. The string parameter is the name of your messaging
     * handler class.
     */
    public MyADMMessageHandler() {
        // The base class is given this class's own name.
        super(MyADMMessageHandler.class.getName());
    }

    public MyADMMessageHandler(String className) {
        super(className);
    }



    /**
     * Builds a multi-line debug description. A null intent gives null, and each optional field is
     * appended only when present.
     */
    public static String intentToString(Intent intent) {
        if (intent == null) {
            return null;
        }

        String ret = intent.toString();

        Bundle extras = intent.getExtras();
        if (extras != null) {
            ret += "\n" + Utils.getJson(extras);
        }
        if (intent.getAction() != null) {
            ret += "\nAction = " + intent.getAction();
        }
        if (intent.getType() != null) {
            ret += "\nType = " + intent.getType();
        }
        if (intent.getData() != null) {
            ret += "\nData = " + intent.getData();
        }
        if (intent.getPackage() != null) {
            ret += "\nPackage = " + intent.getPackage();
        }
        if (intent.getDataString() != null) {
            ret += "\nDataString = " + intent.getDataString();
        }

        return ret;
    }

    /**
     * This method is called when the device receives a new message.
     * @param intent passed into the method contains the new message payload.
     * */
    @Override
    protected void onMessage(Intent intent) {
        Log.i(TAG, "MyADMMessageHandler:onMessage "+intentToString(intent));

        // Extras must be present, or keySet() throws a NullPointerException.
        Bundle extras = intent.getExtras();
        Map<String, String> fixedData = new ArrayMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);

            if (value instanceof String)
            {
                String valueStr = (String) value;
                // Keeps only String values and drops keys starting with "google." or "gcm." as
                // well as "from", "message_type" and "collapse_key". Only the message's own
                // payload fields then reach native code or the notification.
                if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
                {
                    fixedData.put(key,valueStr);
                }
            }
        }

        Log.i(TAG, "MyADMMessageHandler array "+fixedData);

        String data = Utils.getJson2(fixedData);
        Log.i(TAG, "MyADMMessageHandler Utils.getJson2");

        // When native code is loaded, the payload goes to it as JSON. Otherwise a system
        // notification is built from the map, using its "body" entry.
        if (MainActivity.isNativeLoaded) {
            MainActivity.onNewPushNotifData(data);
        } else {
            Utils.makeCustomNotificationFromRemote(this, fixedData, "body");
        }

    }

    /**
     * Posts a notification that relaunches MainActivity with the message and data as extras.
     */
    private void postNotification(String jsonDataKey, String dataKey, String action, String message, String data) {
        //get the application context and notification manager
        Context context = this.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        //build the notification to be displayed
        Notification.Builder builder = new Notification.Builder(context);
        //create an intent to launch when the user taps the intent
        Intent launchIntent = new Intent(context, MainActivity.class);
        //bring an existing activity to the top instead of stacking a new one
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With CLEAR_TOP this reuses a running MainActivity instead of stacking a new one.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchIntent.putExtra(jsonDataKey, message);
        launchIntent.putExtra(dataKey, data);

        // PendingIntent matching ignores extras, so the data is added to the action. Otherwise
        // notifications with different data would share one PendingIntent.
        launchIntent.setAction(action + data);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 20);
        //build the notification
        Notification notification = builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("Message Received!").setContentText(message).setContentIntent(contentIntent).setAutoCancel(true).build();
        //display the notification
        notificationManager.notify(123, notification);
    }


    /**
     * This method is called if an error occurs during the registration process.
     * @param error - Error type
     * */
    @Override
    protected void onRegistrationError(String error) {
        Log.e(TAG, "MyADMMessageHandler:onRegistrationError " + error);
    }


    @Override
    protected void onRegistered(String newRegistrationId) {
        Log.i(TAG, "MyADMMessageHandler:onRegistered");
        Log.i(TAG, newRegistrationId);
        // The token reaches native code only when it is loaded. Otherwise it is just logged.
        if (MainActivity.isNativeLoaded) {
            MainActivity.onPushToken(newRegistrationId);
        }
    }

    @Override
    protected void onUnregistered(String registrationId) {
        Log.i(TAG, "MyADMMessageHandler:onUnregistered");
    }

    /**
     * Receiver that routes ADM intents to MyADMMessageHandler.
     */
    public static class MessageAlertReceiver extends ADMMessageReceiver {
        public MessageAlertReceiver() {
            super(MyADMMessageHandler.class);
        }
    }
}
