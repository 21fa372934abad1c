/*
 * Starts the activity under Robolectric and checks that creating it sets the shared context, puts
 * the game layout in the content view, loads the native game and reports ad availability exactly
 * once.
 */
package com.fentarel.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheGameAndStartsTheAds() {
        // The list is static and keeps calls from earlier tests, so it is emptied before setup
        // records anything.
        NativeGame.received.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(activity, Utils._context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, MainActivity.getLayout().getParent());
        assertTrue(MainActivity.isNativeLoaded);
        assertEquals("[onNativeAdAvailable true]", NativeGame.received.toString());
    }
}
