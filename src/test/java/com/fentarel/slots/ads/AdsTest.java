/*
 * Checks AdManager inside a started MainActivity, where the Chartboost provider is registered, and
 * also on its own with test providers whose readiness each test switches. Results are read from
 * the native-call list, from the Chartboost log tag, and from the list of provider names that each
 * show adds to.
 */
package com.fentarel.slots.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.fentarel.slots.MainActivity;
import com.fentarel.slots.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final List<String> shown = new ArrayList<String>();

    /**
     * A provider whose readiness is a plain field; show only records its name, and setManager and
     * init do nothing.
     */
    private class Provider implements AdProvider {
        final String name;
        boolean ready = true;

        Provider(String name) {
            this.name = name;
        }

        public boolean isAvailableAD() { return ready; }
        public void show(String zoneLocation) { shown.add(name); }
        public void setManager(AdManager m) {}
        public void init() {}
    }

    @Before
    public void clearNativeGame() {
        NativeGame.received.clear();
    }

    @Test
    public void nativeGameWatchesARewardedVideoToTheEnd() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("[onNativeAdAvailable true]", NativeGame.received.toString());

        NativeGame.received.clear();
        // Showing an ad in the started game reports onNativeAdEnd with success true and click
        // false, which is a rewarded video watched to the end.
        MainActivity.adManager.show("Main Menu");
        assertEquals("[onNativeAdEnd true false]", NativeGame.received.toString());
    }

    @Test
    public void chartboostFollowsTheActivityLifecycleAndBackButton() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The back press goes through the activity and Chartboost, and the activity is expected to
        // be finishing afterwards.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Chartboost")) calls.add(item.msg);
        // The log must hold the start with the app ID first, then each lifecycle call in the order
        // the controller drove it, with the back press included.
        assertEquals(Arrays.asList("startWithAppId YOUR_CHARTBOOST_APP_ID", "onCreate", "onStart", "onResume",
                "onBackPressed", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void providersTakeTurnsAndTheFirstReadyOneStandsInWithoutMovingTheTurn() {
        AdManager manager = new AdManager();
        Provider a = new Provider("a");
        Provider b = new Provider("b");
        manager.add(a);
        manager.add(b);

        // Trace: show 1 goes to a and moves the turn to b. At show 2 b is not ready, so a, the
        // first ready provider, stands in and the turn stays with b. Show 3 goes to b and show 4
        // goes to a.
        manager.show("zone");
        b.ready = false;
        manager.show("zone");
        b.ready = true;
        manager.show("zone");
        manager.show("zone");
        assertEquals(Arrays.asList("a", "a", "b", "a"), shown);
    }

    @Test
    public void availabilityIsFalseUntilAProviderIsReady() {
        AdManager manager = new AdManager();
        // With no providers at all, the manager still reports availability, as false.
        manager.checkAvailableState();
        Provider a = new Provider("a");
        a.ready = false;
        manager.add(a);
        manager.checkAvailableState();
        a.ready = true;
        manager.checkAvailableState();
        assertEquals("[onNativeAdAvailable false, onNativeAdAvailable false, onNativeAdAvailable true]",
                NativeGame.received.toString());
    }

    @Test
    public void closeOrClickWithoutACompletedViewReportsFailure() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ChartboostDelegate delegate = ReflectionHelpers.getStaticField(Chartboost.class, "delegate");
        NativeGame.received.clear();

        // A click and a close without a completed view each end the ad as a failure, and only the
        // click has its click flag set to true.
        delegate.didClickRewardedVideo("Main Menu");
        delegate.didCloseRewardedVideo("Main Menu");
        assertEquals("[onNativeAdEnd false true, onNativeAdEnd false false]", NativeGame.received.toString());
    }
}
