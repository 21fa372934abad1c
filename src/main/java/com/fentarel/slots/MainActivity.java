package com.fentarel.slots;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fentarel.slots.ads.AdManager;
import com.fentarel.slots.ads.impl.ChartboostAds;

import org.oxygine.lib.extension.OxygineActivity;

/**
 * The game's activity: loads the native game, sets up ads and hands a tapped notification's
 * local-data to native code.
 */
public class MainActivity extends OxygineActivity {
    public static boolean isNativeLoaded = false;

    // The native game calls show(zone) on this one.
    public static AdManager adManager;

    static {
        try {
            System.loadLibrary("main");
            isNativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.d(Utils.TAG, "native game not loaded: " + e);
        }
    }

    public static native void onNewPushNotifData(String json);
    public static native void onPushToken(String token);

    public static View getLayout() {
        return mLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils._context = this;

        // Providers are added and registered before didCreate initializes them.
        ChartboostAds chartboost = new ChartboostAds();
        adManager = new AdManager();
        adManager.add(chartboost);
        addObserver(adManager);
        addObserver(chartboost);
        adManager.didCreate();

        // A tapped local notification carries the same JSON that a push hands to native code.
        String localData = getIntent().getStringExtra("local-data");
        if (isNativeLoaded && localData != null) {
            onNewPushNotifData(localData);
        }
    }
}
