/*
 * Routes the native methods of MainActivity and AdManager into one static list, one string per
 * call with its arguments, so tests compare the calls as text. The list persists across tests, so
 * each test clears it itself before it acts.
 */
package com.fentarel.slots;

import com.fentarel.slots.ads.AdManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The native game's stand-in in tests: shadows of the Java side's native methods record each call
 * as "method argument...".
 */
public class NativeGame {
    public static final List<String> received = new ArrayList<String>();

    @Implements(MainActivity.class)
    public static class ShadowMainActivity extends ShadowActivity {
        @Implementation
        protected static void onNewPushNotifData(String json) {
            received.add("onNewPushNotifData " + json);
        }

        @Implementation
        protected static void onPushToken(String token) {
            received.add("onPushToken " + token);
        }
    }

    @Implements(AdManager.class)
    public static class ShadowAdManager {
        /**
         * Booleans print as true or false, so an availability check reads "onNativeAdAvailable
         * true".
         */
        @Implementation
        protected static void onNativeAdAvailable(boolean available) {
            received.add("onNativeAdAvailable " + available);
        }

        @Implementation
        protected static void onNativeAdEnd(boolean success, boolean isClick) {
            received.add("onNativeAdEnd " + success + " " + isClick);
        }
    }
}
