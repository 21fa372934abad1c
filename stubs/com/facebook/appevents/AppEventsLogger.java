// Stand-in for Facebook's app events SDK (an analytics service, not rebuilt): each call logs with
// android.util.Log what it would send.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Nothing is sent; updateUserProperties ignores its callback, which the real SDK calls with the
 * request's result.
 */
public class AppEventsLogger {
    static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency + " " + parameters);
    }

    public static void updateUserProperties(Bundle properties, Object callback) {
        Log.i(TAG, "updateUserProperties " + properties);
    }

    public static void setUserID(String userID) {
        Log.i(TAG, "setUserID " + userID);
    }

    public static void clearUserID() {
        Log.i(TAG, "clearUserID");
    }
}
