/*
 * Runs an Amazon device messaging message through the receiver and the handler service, and checks
 * where its fields go: to the native game while it is loaded, and otherwise into a scheduled
 * alarm. It also checks that registration passes the token to the native game.
 */
package com.fentarel.slots.amazon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.fentarel.slots.MainActivity;
import com.fentarel.slots.NativeGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyADMMessageHandlerTest {
    private MainActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeGame.received.clear();
    }

    @After
    public void restoreNativeGame() {
        // isNativeLoaded is a static that the test turns off, so it is set back for the other
        // tests.
        MainActivity.isNativeLoaded = true;
    }

    @Test
    public void messageKeepsItsOwnFieldsForTheNativeGameElseAnAlarm() throws Exception {
        // Besides title and body, the message carries an int count and several messaging keys; the
        // JSON checked below has only two entries, so none of those extras reach the game.
        Intent message = new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .putExtra("title", "Bonus").putExtra("body", "Spin").putExtra("count", 3)
                .putExtra("google.sent_time", "1").putExtra("gcm.notification", "n").putExtra("from", "adm")
                .putExtra("message_type", "gcm").putExtra("collapse_key", "c");
        new MyADMMessageHandler.MessageAlertReceiver().onReceive(activity, message);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(MyADMMessageHandler.class.getName(), started.getComponent().getClassName());

        // handleIntent runs onHandleIntent on the test thread, and that passes the intent to
        // onMessage.
        Robolectric.buildIntentService(MyADMMessageHandler.class, started).create().handleIntent();
        assertEquals(1, NativeGame.received.size());
        JSONObject json = new JSONObject(NativeGame.received.get(0).substring("onNewPushNotifData ".length()));
        assertEquals(2, json.length());
        assertEquals("Bonus", json.getString("title"));
        assertEquals("Spin", json.getString("body"));

        MainActivity.isNativeLoaded = false;
        // With the native game off, the same intent yields an alarm that carries the title, and
        // the received list keeps only its one earlier call.
        Robolectric.buildIntentService(MyADMMessageHandler.class, started).create().handleIntent();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("Bonus", fired.getStringExtra("title"));
        assertEquals(1, NativeGame.received.size());
    }

    @Test
    public void registrationHandsTheTokenToTheNativeGame() {
        Robolectric.buildIntentService(MyADMMessageHandler.class).create().get().onRegistered("adm-token");
        assertEquals("[onPushToken adm-token]", NativeGame.received.toString());
    }
}
