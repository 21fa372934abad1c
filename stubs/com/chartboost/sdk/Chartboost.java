// Stand-in for the Chartboost ads SDK (an ad service, not rebuilt): a cached rewarded video plays
// at once through the delegate's callbacks, as if watched to the end.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the real SDK, which loads ads over the network and reports the result later, caching here
 * succeeds at once and calls didCacheRewardedVideo before returning.
 */
public class Chartboost {
    static final String TAG = "Chartboost";
    private static ChartboostDelegate delegate = new ChartboostDelegate() {};
    private static final Set<String> cached = new HashSet<String>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "startWithAppId " + appId);
        cached.clear();
        delegate.didInitialize();
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void setActivityCallbacks(boolean enabled) {}

    public static void setLoggingLevel(CBLogging.Level level) {}

    public static void cacheRewardedVideo(String location) {
        cached.add(location);
        delegate.didCacheRewardedVideo(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (!cached.remove(location)) {
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        if (!delegate.shouldDisplayRewardedVideo(location)) return;
        delegate.willDisplayVideo(location);
        delegate.didDisplayRewardedVideo(location);
        // The reward is fixed at 0 here, unlike the real SDK.
        delegate.didCompleteRewardedVideo(location, 0);
        delegate.didCloseRewardedVideo(location);
        delegate.didDismissRewardedVideo(location);
    }

    public static void onCreate(Activity activity) { Log.d(TAG, "onCreate"); }
    public static void onStart(Activity activity) { Log.d(TAG, "onStart"); }
    public static void onResume(Activity activity) { Log.d(TAG, "onResume"); }
    public static void onPause(Activity activity) { Log.d(TAG, "onPause"); }
    public static void onStop(Activity activity) { Log.d(TAG, "onStop"); }
    public static void onDestroy(Activity activity) { Log.d(TAG, "onDestroy"); }

    public static boolean onBackPressed() {
        Log.d(TAG, "onBackPressed");
        return false;
    }
}
