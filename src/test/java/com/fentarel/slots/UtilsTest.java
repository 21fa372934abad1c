/*
 * Drives the static Utils helpers from a started MainActivity and reads their effects through
 * Robolectric: secure settings, the log entries left under the AppEventsLogger and AppsFlyer tags,
 * the views on screen and the intents the activity starts. Each test starts a fresh activity with
 * a view intent and clears the static event and user-property fields, since static state would
 * otherwise carry over from one test to the next.
 */
package com.fentarel.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private MainActivity activity;

    @Before
    public void startGame() {
        // This data URI is what the intentData property is expected to return later.
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("slots://bonus/7"));
        activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Utils._eventParams = null;
        Utils._appsFlyerParams = null;
        Utils._userProp = null;
        Utils._userPropID = null;
    }

    /**
     * Collects the message text of every log entry under the given tag, in the order ShadowLog
     * recorded them.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was logged under the tag, so a missing call
     * fails the test at this point.
     */
    private static String lastLog(String tag) {
        List<String> messages = logs(tag);
        return messages.get(messages.size() - 1);
    }

    @Test
    public void propertiesComeFromTheDeviceAndTheApp() {
        ContentResolver resolver = activity.getContentResolver();
        // The values are written through the activity's resolver, so the properties are expected
        // to come from them; an ad-tracking limit of 0 is what makes the Amazon ID count as
        // enabled.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3");
        Settings.Secure.putString(resolver, "advertising_id", "amazon-ad-id");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0);

        assertEquals("a1b2c3", Utils.getPropertyX("ANDROID_ID"));
        assertEquals(activity.getString(R.string.app_name), Utils.getPropertyX("APP_TITLE_NAME"));
        assertEquals(Build.VERSION.RELEASE, Utils.getPropertyX("VERSION.RELEASE"));
        assertEquals(Build.MODEL, Utils.getPropertyX("MODEL"));
        assertEquals("1.0", Utils.getPropertyX("APP_VERSION_NAME"));
        assertEquals("1", Utils.getPropertyX("APP_VERSION_CODE"));
        assertEquals(Locale.getDefault().toString(), Utils.getPropertyX("LOCALE"));
        String googleId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        assertEquals(googleId, Utils.getPropertyX("GOOGLE_ADVERTISING_ID"));
        assertEquals("true", Utils.getPropertyX("ENABLED_GOOGLE_ADVERTISING_ID"));
        assertEquals("amazon-ad-id", Utils.getPropertyX("AMAZON_ADVERTISING_ID"));
        assertEquals("true", Utils.getPropertyX("ENABLED_AMAZON_ADVERTISING_ID"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Utils.getPropertyX("PUSH_TOKEN"));
        assertEquals("slots://bonus/7", Utils.getPropertyX("intentData"));
        // A key the helper does not know yields an empty string, not null.
        assertEquals("", Utils.getPropertyX("JACKPOT"));

        // Setting the limit to 1 turns the same ID into a disabled one without a restart, so the
        // setting is read on each call.
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
        assertEquals("false", Utils.getPropertyX("ENABLED_AMAZON_ADVERTISING_ID"));
    }

    @Test
    public void eventsReachFacebookAndPurchasesAppsFlyerToo() {
        // Parameters collect through putEvent and go out with the next send; the 5 is expected as
        // 5.0, so the value travels as a floating-point number.
        Utils.putEvent("level", 7L);
        Utils.putEvent("mode", "turbo");
        Utils.sendEvent("spin", 5);
        String event = lastLog("AppEventsLogger");
        assertTrue(event, event.startsWith("logEvent spin 5.0 "));
        assertTrue(event, event.contains("level=7") && event.contains("mode=turbo"));

        Utils.putEvent("id", "coins_100");
        Utils.putEvent("storeId", "store.coins.100");
        Utils.sendEventPurchase("0.99", "USD");
        String purchase = lastLog("AppEventsLogger");
        assertTrue(purchase, purchase.startsWith("logPurchase 0.99 USD "));
        // Only the two new parameters appear and mode=turbo does not, so the earlier send must
        // have emptied the queue.
        assertTrue(purchase, purchase.contains("id=coins_100") && !purchase.contains("mode=turbo"));
        String tracked = lastLog("AppsFlyer");
        // AppsFlyer receives the purchase as af_purchase, with the sum, the currency, id and
        // storeId under its own key names.
        assertTrue(tracked, tracked.startsWith("trackEvent af_purchase "));
        for (String value : Arrays.asList("af_revenue=0.99", "af_currency=USD", "af_content_type=coins_100",
                "af_content_id=store.coins.100")) {
            assertTrue(tracked, tracked.contains(value));
        }
    }

    @Test
    public void purchaseWithASumThatDoesNotParseKeepsItsParametersForTheNext() {
        Utils.putEvent("id", "gems_5");
        // "a lot" does not parse as a sum, so no AppsFlyer event is tracked and the queued id
        // stays in place.
        Utils.sendEventPurchase("a lot", "USD");
        assertTrue(logs("AppsFlyer").isEmpty());

        // The next purchase with a valid sum uses the queued gems_5 and then sets the parameters
        // to null.
        Utils.sendEventPurchase("4.99", "EUR");
        assertTrue(lastLog("AppsFlyer").contains("af_content_type=gems_5"));
        assertNull(Utils._eventParams);
    }

    @Test
    public void userPropertiesAreSentOnlyUnderAUserId() {
        // Trace: the silver value is synced before any user ID, and since only three entries are
        // expected it is never sent. The ID call logs setUserID, gold and spins go out together in
        // one update, and an empty ID logs clearUserID and drops the pending properties.
        Utils.setUserProp("vip", "silver");
        Utils.syncUserProp();
        Utils.setUserIDForUserProp("player-1");
        Utils.syncUserProp();
        Utils.setUserProp("vip", "gold");
        Utils.setUserProp("spins", 40L);
        Utils.syncUserProp();
        Utils.setUserIDForUserProp("");
        Utils.syncUserProp();

        List<String> sent = logs("AppEventsLogger");
        assertEquals(3, sent.size());
        assertEquals("setUserID player-1", sent.get(0));
        assertTrue(sent.get(1), sent.get(1).startsWith("updateUserProperties "));
        assertTrue(sent.get(1), sent.get(1).contains("vip=gold") && sent.get(1).contains("spins=40"));
        assertEquals("clearUserID", sent.get(2));
        assertNull(Utils._userProp);
    }

    @Test
    public void likeButtonShowsMovesAndHides() {
        Utils.likeShow("https://www.facebook.com/slots");
        ViewGroup parent = (ViewGroup) MainActivity.getLayout().getParent();
        assertEquals(parent, Utils.like.getParent());
        assertEquals("Like", Utils.like.getText().toString());

        // Layout runs on the main looper, so the looper is idled before the sizes are read; both
        // are checked to be nonzero before they are used.
        shadowOf(Looper.getMainLooper()).idle();
        int w = Utils.like.getRootView().getWidth();
        int h = Utils.like.getRootView().getHeight();
        assertTrue(w > 0 && h > 0);
        // Example for a 480 by 800 root: x = (int)(0.75 × 480) − 240 = 120 and y = (int)(0.5 × 800
        // / 2 − 15) = 185, and the left padding is expected to equal that x of 120.
        Utils.likeUpdate(0.75f, 0.5f);
        assertEquals((int) (0.75f * w) - w / 2, Utils.like.getX(), 0);
        assertEquals((int) (0.5f * h / 2 - 15), Utils.like.getY(), 0);
        assertEquals((int) Utils.like.getX(), Utils.like.getPaddingLeft());

        // Hiding detaches the button from its parent, not just hides it.
        Utils.likeHide();
        assertNull(Utils.like.getParent());
    }

    @Test
    public void facebookOpensInItsAppWhenEnabledAndResolvingElseOnTheWeb() {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // With only a browser handling https, both the page and the post open on the web, and the
        // post's web address uses the post ID alone.
        handle(packages, "com.android.browser", "https");
        assertEquals(Arrays.asList("https://www.facebook.com/slots", "https://www.facebook.com/42"), openFacebook());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.enabled = true;
        // Installing the Facebook package is not enough: until something handles the fb scheme,
        // the web addresses stay.
        packages.installPackage(facebook);
        assertEquals(Arrays.asList("https://www.facebook.com/slots", "https://www.facebook.com/42"), openFacebook());

        handle(packages, "com.facebook.katana", "fb");
        assertEquals(Arrays.asList("fb://page/slots", "fb://post/slots_42"), openFacebook());

        // A disabled Facebook app falls back to the web, even though its fb handler is still
        // registered.
        facebook.applicationInfo.enabled = false;
        packages.installPackage(facebook);
        assertEquals(Arrays.asList("https://www.facebook.com/slots", "https://www.facebook.com/42"), openFacebook());
    }

    /**
     * Registers an activity of the given package that answers VIEW intents with the default
     * category for one URI scheme, which is what an implicit startActivity needs in order to
     * resolve to it.
     */
    private static void handle(ShadowPackageManager packages, String packageName, String scheme) {
        ComponentName viewer = new ComponentName(packageName, packageName + ".Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addActivityIfNotPresent(viewer);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    /** The addresses that openFacebook("slots") and openFacebookPost("slots", "42") start. */
    private List<String> openFacebook() {
        Utils.openFacebook("slots");
        Utils.openFacebookPost("slots", "42");
        // getNextStartedActivity takes the most recently started intent, so the post comes out
        // before the page; both are removed, so the next call of this helper reads only its own
        // intents.
        Intent post = shadowOf(activity).getNextStartedActivity();
        Intent page = shadowOf(activity).getNextStartedActivity();
        return Arrays.asList(page.getDataString(), post.getDataString());
    }

    @Test
    public void shareOffersAPlainTextMessage() {
        Utils.sendUniversalMsg("Join me at the slots");
        // The text is offered through a chooser whose EXTRA_INTENT holds the plain-text send.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Join me at the slots", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
