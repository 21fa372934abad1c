/*
 * Receives Firebase push messages and turns their data map into JSON. When native code is loaded,
 * MainActivity gets the JSON; otherwise Utils builds a notification from the map, using its "body"
 * key.
 */
package com.fentarel.slots.firebase;

import com.fentarel.slots.MainActivity;
import com.fentarel.slots.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> messageData = message.getData();
        String data = Utils.getJson2(messageData);
        if (MainActivity.isNativeLoaded) {
            MainActivity.onNewPushNotifData(data);
        } else {
            Utils.makeCustomNotificationFromRemote(this, messageData, "body");
        }
    }

}
