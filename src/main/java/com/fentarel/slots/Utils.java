/*
 * Static helpers that link the game's activity to platform services. They schedule notification
 * alarms delivered to AlarmReceiver, answer device and app property queries by name, and collect
 * analytics parameters that are later sent to Facebook App Events and AppsFlyer. They also place a
 * Facebook Like button, open Facebook pages or posts, and show a share chooser. All state lives in
 * static fields, and _context must be assigned before nearly any method runs. Event parameters
 * build up through putEvent until sendEvent or sendEventPurchase sends and clears them, while user
 * properties stay until an ID is set and syncUserProp runs.
 */
package com.fentarel.slots;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;

import com.fentarel.slots.notification.AlarmReceiver;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static String TAG = "SDL";

    /**
     * Activity behind every context, UI-thread and package-manager call here; it is never assigned
     * in this class, so a null value makes most methods throw or quietly return defaults.
     */
    public static Activity _context;
    /**
     * The Like button created by likeShow; likeUpdate and likeHide act on whichever view was
     * created last.
     */
    static LikeView like;

    /**
     * Created lazily by prepareLogger and then reused for every Facebook event.
     */
    public static AppEventsLogger     _logger;
    /**
     * Parameters for the next Facebook event, filled by putEvent and set back to null after each
     * send so that parameters never leak into a later event.
     */
    public static Bundle              _eventParams;
    /**
     * User properties waiting for syncUserProp; they are kept across sends and are only dropped by
     * setUserIDForUserProp.
     */
    public static Bundle              _userProp;
    public static String              _userPropID;
    /**
     * Parameters for the next AppsFlyer purchase event; created only when needed and cleared
     * together with _eventParams.
     */
    public static Map<String, Object> _appsFlyerParams;

    public static void sendFBMessanger(String msg) {}

    /**
     * Builds a notification alarm from a remote message's data map, using fieldBody to choose
     * which key holds the body text. A message without a "title" key is ignored.
     */
    public static void makeCustomNotificationFromRemote(Context context, Map<String, String> data, String fieldBody) {
        // Copying into a Bundle gives the lookups below one uniform source, and the same Bundle is
        // serialized into "local-data".
        Bundle b = new Bundle();
        for(String key : data.keySet()) {
            b.putString(key, data.get(key));
        }

        String title = b.getString("title");
        if (title == null) {return;}//no data, return
        Log.d(TAG, "localNotificationSchedule...");

        Intent intent = new Intent(context, AlarmReceiver.class);
        String body = b.getString(fieldBody);
        String notifyTag = b.getString("tag");
        String customLayout = b.getString("custom_layout");
        String convTime = b.getString("convenient_time");

        // Extras that AlarmReceiver reads when the alarm fires.
        Bundle bundle = new Bundle();

        // Title Setter
        if(title.isEmpty()) {
            bundle.putString("title", context.getString(R.string.app_name));
        }
        else {
            bundle.putString("title", title);
        }
        bundle.putString("body", body);
        bundle.putString("notif-tag", notifyTag);

        JSONObject jsonObject = new JSONObject();

        // Every incoming field, including title, tag and layout keys, is packed into "local-data"
        // so the receiver gets the raw payload; a key that JSONObject rejects is skipped.
        for(String key : b.keySet()) {
            try {
                jsonObject.put(key, b.get(key));
            }catch(JSONException e) {

            }
        }

        bundle.putString("local-data", jsonObject.toString());

        if(customLayout != null)
            bundle.putString("custom_layout", customLayout);

        bundle.putString("picture_url", b.getString("picture_url"));

        bundle.putString("custom_layout_bg", b.getString("custom_layout_bg"));

        intent.putExtras(bundle);

        // Request code 0 with an AlarmReceiver intent matches the PendingIntent made by
        // localNotificationSchedule, and extras do not count toward that match, so
        // FLAG_UPDATE_CURRENT swaps in these extras and the set() below replaces any alarm still
        // pending from either method.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long now = System.currentTimeMillis();

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm:ss");
        // Only the local time of day is kept, with no date and no milliseconds.
        String time = dateFormat.format(date);

        long timeToFire = 0;
        // With "convenient_time" equal to "1", delivery is moved into the 10:00 to 20:00 window. A
        // time inside the window, or any other value, leaves timeToFire at 0 so the alarm fires
        // immediately.
        if(convTime != null && convTime.equals("1")) {
            try {
                String leftConvTimeStr = "10:00:00";

                Date leftConvTimeDate = new SimpleDateFormat("HH:mm:ss").parse(leftConvTimeStr);

                String rightConvTimeStr = "20:00:00";

                Date rightConvTimeDate = new SimpleDateFormat("HH:mm:ss").parse(rightConvTimeStr);

                // Parsing a time-only string gives that time of day on the epoch's first day in
                // the default time zone, the same base used by the two window bounds.
                Date currentDate = new SimpleDateFormat("HH:mm:ss").parse(time);

                // The gap between now and the parsed time of day is today's local midnight plus
                // the dropped milliseconds. Adding a bound's epoch-day time to it gives that bound
                // on today's date; for example, 07:30:00.250 plus the 10:00 bound gives
                // 10:00:00.250 today.
                long offset = now - currentDate.getTime();

                // 0(00:00) < Now < leftConvTime(10:00) or rightConvTime(20:00) < Now < 24(00:00)
                boolean isLeftFromRange = currentDate.before(leftConvTimeDate);
                boolean isRightFromRange = currentDate.after(rightConvTimeDate);

                if(isLeftFromRange || isRightFromRange) {
                    // After 20:00 the left bound is moved one day ahead, so a request at 21:15
                    // fires at 10:00 tomorrow.
                    if(!isLeftFromRange && isRightFromRange) {  //Next start at (left.hours + 24) until now
                        Calendar nextStartAtCalendar = Calendar.getInstance();
                        nextStartAtCalendar.setTime(leftConvTimeDate);
                        nextStartAtCalendar.add(Calendar.DATE, 1);
                        timeToFire = offset + nextStartAtCalendar.getTime().getTime();
                    }
                    else if(isLeftFromRange) {  //Next start at left.hours until now
                        // Before 10:00, the alarm fires at 10:00 the same day.
                        timeToFire = offset + leftConvTimeDate.getTime();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // If the time cannot be parsed, the message falls back to immediate delivery.
                timeToFire = 0;
            }
        }

        if(timeToFire == 0)
            timeToFire = now;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes a wall-clock time in milliseconds and can wake the device; set() may
        // deliver the alarm somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeToFire, pi);
    }

    /**
     * Returns true only when Play services reports that ad tracking is not limited. Any failure,
     * such as missing Play services or a call made on the main thread, gives false.
     */
    public static boolean isEnabledGoogleAdvertising() {
        try
        {
            return !AdvertisingIdClient.getAdvertisingIdInfo(_context).isLimitAdTrackingEnabled();
        }
        catch (Exception exc) {

        }
        return false;
    }

    /**
     * Returns the Play services advertising ID, or "" on any failure.
     */
    public static String getGoogleAdvertisingId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(_context).getId();
        } catch (Exception exc) {
        }
        return "";
    }

    /**
     * Reads the "limit_ad_tracking" secure setting; a value of 0 means tracking is allowed. A
     * missing setting throws, and that gives false.
     */
    public static boolean isEnabledAmazonAdvertising() {
        try
        {
            return Settings.Secure.getInt(_context.getContentResolver(), "limit_ad_tracking") == 0;
        }
        catch (Exception exc) {
        }
        return false;
    }

    /**
     * Returns the "advertising_id" secure setting. A missing setting can give null, while an
     * exception gives "".
     */
    public static String getAmazonAdvertisingId() {
        try {
            return Settings.Secure.getString(_context.getContentResolver(), "advertising_id");
        } catch (Exception exc) {
            // no advert id
        }
        return "";
    }

    /**
     * Answers a property query by exact name. An unknown name, a null name (its
     * NullPointerException is caught) or any thrown error gives "". A branch whose lookup returns
     * null, such as an absent version name or push token, returns null.
     */
    public static String getPropertyX(String name) {
        String resultString = "";
        try {
            if(name.equals("test")) {
                resultString = "test";
            }

            else if(name.equals("ANDROID_ID")) {
                resultString = Settings.Secure.getString(_context.getContentResolver(),Settings.Secure.ANDROID_ID);
            }

            else if(name.equals("APP_TITLE_NAME")) {
                resultString = _context.getString(R.string.app_name);
            }

            else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && name.equals("VERSION.BASE_OS")) {
                resultString = Build.VERSION.BASE_OS;
            }

            else if(name.equals("VERSION.RELEASE")) {
                resultString = Build.VERSION.RELEASE;
            }

            else if(name.equals("DEVICE")) {
                resultString = Build.DEVICE;
            }

            else if(name.equals("MODEL")) {
                resultString = Build.MODEL;
            }

            else if(name.equals("MANUFACTURER")) {
                resultString = Build.MANUFACTURER;
            }

            else if(name.equals("APP_VERSION_NAME")) {
                resultString = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
            }

            else if(name.equals("APP_VERSION_CODE")) {
                resultString = Integer.toString(_context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode);
            }

            else if(name.equals("LOCALE")) {
                resultString = Locale.getDefault().toString();
            }

            else if(name.equals("GOOGLE_ADVERTISING_ID")) {
                resultString = getGoogleAdvertisingId();
            }

            else if(name.equals("AMAZON_ADVERTISING_ID")) {
                resultString = getAmazonAdvertisingId();
            }

            else if(name.equals("ENABLED_GOOGLE_ADVERTISING_ID")) {
                resultString = isEnabledGoogleAdvertising() ? "true" : "false";
            }

            else if(name.equals("ENABLED_AMAZON_ADVERTISING_ID")) {
                resultString = isEnabledAmazonAdvertising() ? "true" : "false";
            }

            else if(name.equals("PUSH_TOKEN")) {
                resultString = FirebaseInstanceId.getInstance().getToken();
            }

            else if(name.equals("intentData")) {
                if(_context.getIntent() != null && _context.getIntent().getData() != null)
                    resultString = _context.getIntent().getData().toString();
            }
        }
        catch(Exception err) {
            Log.d(TAG, "prop exc: " + err.toString());
        }
        return resultString;
    }

    public static void prepareLogger()
    {
        if(_logger == null)
            _logger = AppEventsLogger.newLogger(_context);
    }

    /**
     * Creates the Facebook parameter bundle on demand, and the AppsFlyer map only when afEvent
     * asks for it, so the AppsFlyer map may still be null after a plain putEvent.
     */
    public static void prepareParams(boolean afEvent)
    {
        if(_eventParams == null)
            _eventParams = new Bundle();
        if(afEvent && _appsFlyerParams == null)
            _appsFlyerParams = new HashMap<String, Object>();
    }

    /**
     * Adds a string parameter to the next event. The keys "id" and "storeId" are also copied into
     * AppsFlyer as af_content_type and af_content_id for the next purchase.
     */
    public static void putEvent(String key, String val)
    {
        try {
            boolean isId = key.equals("id");
            boolean isStoreId = key.equals("storeId");
            boolean afEvent = isId || isStoreId;

            prepareParams(afEvent);
            _eventParams.putString(key, val);

            if(isId)
                _appsFlyerParams.put("af_content_type", val);
            if(isStoreId)
                _appsFlyerParams.put("af_content_id", val);

        } catch(Exception ex)
        {
            Log.d("###!!!", "exception:"+ex.toString());
        }
    }

    /**
     * Adds a numeric parameter to the Facebook event only; AppsFlyer never sees it.
     */
    public static void putEvent(String key, long val)
    {
        try {
            prepareParams(false);
            _eventParams.putLong(key, val);
        } catch(Exception ex)
        {
            Log.d("###!!!", "exception:"+ex.toString());
        }
    }


    /**
     * Creates a Like button for the page URL on the UI thread and attaches it to the parent of
     * MainActivity's layout. Each call adds a new view, and the field keeps only the newest one.
     */
    public static void likeShow(final String url) {
        _context.runOnUiThread(new Runnable() {
            @Override
                public void run() {
                like = new LikeView(_context);
                like.setObjectIdAndType(url, LikeView.ObjectType.PAGE);
                like.setLikeViewStyle(LikeView.Style.BUTTON);
                like.setHorizontalAlignment(LikeView.HorizontalAlignment.CENTER);
                like.setBackgroundColor(0);

                ViewGroup layout =  (ViewGroup) MainActivity.getLayout().getParent();
                layout.addView(like);

                }
            }
        );
    }

    public static void likeHide() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup layout =  (ViewGroup) MainActivity.getLayout().getParent();
                layout.removeView(like);
            }
        });
    }

    /**
     * Places the Like button using fractions of the root view size, and must follow likeShow so
     * that like is set. For example, with a 1080x1920 root, x = 0.5 and y = 0.5 give ix = 540 -
     * 540 = 0 and iy = 480 - 15 = 465.
     */
    public static void likeUpdate(final float x, final float y) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int w = like.getRootView().getWidth();
                int h = like.getRootView().getHeight();

                int ix = (int)(x * w) - w / 2;
                int iy = (int)((y * h / 2) - 15);

                like.setX(ix);
                like.setY(iy);
                // The padding uses the same offsets that were just applied as the position.
                like.setPadding(ix, iy, 0, 0);
            }
        });
    }

    public static Intent getOpenFacebookPostIntent(String idPage, String idPost) {

        Intent intent = null;

        PackageManager pm = Utils._context.getPackageManager();
        String uriStr = "https://www.facebook.com/" + idPost;
        Uri uri = Uri.parse(uriStr);
        ApplicationInfo fb;

        try {

            fb = pm.getApplicationInfo("com.facebook.katana", 0);
            if (fb.enabled) {

                Log.d(TAG, "com.facebook.katana is enabled");

                uriStr = "fb://post/" + idPage + "_" + idPost;
                Log.d(TAG, "post send: " + uriStr);
                uri = Uri.parse(uriStr);

                intent = new Intent(Intent.ACTION_VIEW, uri);

                if (intent.resolveActivity(Utils._context.getPackageManager()) == null) {
                    Log.d(TAG, "com.facebook.katana not resolve activity");
                    uri = Uri.parse("https://www.facebook.com/" + idPost);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }

            } else {
                Log.d(TAG, "com.facebook.katana is disabled");

                // check version of installed fb
                PackageInfo pInfo = pm.getPackageInfo ("com.facebook.katana", PackageManager.GET_META_DATA);
                Log.d(TAG, "com.facebook.katana version code: " + pInfo.versionCode);
                intent = new Intent(Intent.ACTION_VIEW, uri);

            }
        } catch (PackageManager.NameNotFoundException e) {

            Log.d("###!!!", "exception:"+e.toString());

            intent = new Intent(Intent.ACTION_VIEW, uri);

        }

        return intent;
    }

    public static Intent getOpenFacebookIntent(String id) {

        Intent intent = null;

        PackageManager pm = Utils._context.getPackageManager();
        String uriStr = "https://www.facebook.com/" + id;
        Uri uri = Uri.parse(uriStr);
        ApplicationInfo fb;

        try {

            fb = pm.getApplicationInfo("com.facebook.katana", 0);
            if (fb.enabled) {

                Log.d(TAG, "com.facebook.katana is enabled");

                uriStr = "fb://page/" + id;
                uri = Uri.parse(uriStr);

                intent = new Intent(Intent.ACTION_VIEW, uri);

                if (intent.resolveActivity(Utils._context.getPackageManager()) == null) {
                    Log.d(TAG, "com.facebook.katana not resolve activity");
                    uri = Uri.parse("https://www.facebook.com/" + id);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }

            } else {
                Log.d(TAG, "com.facebook.katana is disabled");

                // check version of installed fb
                PackageInfo pInfo = pm.getPackageInfo ("com.facebook.katana", PackageManager.GET_META_DATA);
                Log.d(TAG, "com.facebook.katana version code: " + pInfo.versionCode);
                intent = new Intent(Intent.ACTION_VIEW, uri);

            }
        } catch (PackageManager.NameNotFoundException e) {

            Log.d("###!!!", "exception:"+e.toString());

            intent = new Intent(Intent.ACTION_VIEW, uri);

        }

        return intent;
    }

    /**
     * Starts the page intent on the UI thread only when some activity resolves it; a launch
     * failure is silently dropped.
     */
    public static void openFacebook(final String id) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent =  Utils.getOpenFacebookIntent(id);
                try {
                    if (intent.resolveActivity(Utils._context.getPackageManager()) != null) {
                        _context.startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Opens the system chooser with the message as plain text and an empty subject.
     */
    public static void sendUniversalMsg(final String msg) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_SUBJECT, "");
                share.putExtra(Intent.EXTRA_TEXT, msg);
                _context.startActivity(Intent.createChooser(share, "Share via"));
            }
        });
    }

    /**
     * Starts the post intent on the UI thread only when some activity resolves it; a launch
     * failure is silently dropped.
     */
    public static void openFacebookPost(final String idPage, final String idPost) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent =  Utils.getOpenFacebookPostIntent(idPage,idPost);
                try {
                    if (intent.resolveActivity(Utils._context.getPackageManager()) != null) {
                        _context.startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public static void vungleShowADS() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Logs a Facebook event with a value and the collected parameters, then clears both parameter
     * stores, even though this path never sends the AppsFlyer map. If logging throws, the clearing
     * is skipped and the parameters carry over to the next send.
     */
    public static void sendEvent(String name, long sum)
    {
        try {
            prepareLogger();
            _logger.logEvent(name, sum, _eventParams);
            _eventParams = null;
            _appsFlyerParams = null;
        } catch(Exception ex)
        {
            Log.d("###!!!", "exception:"+ex.toString());
        }
    }

    /**
     * Reports a purchase to Facebook and to AppsFlyer with the amount parsed from text, for
     * example "4.99" with "USD". A bad amount or currency code throws before anything is logged,
     * and the collected parameters are then kept.
     */
    public static void sendEventPurchase(String sumStr, String curr)
    {
        try {
            prepareLogger();
            prepareParams(true);
            _logger.logPurchase(new BigDecimal(sumStr), Currency.getInstance(curr), _eventParams);
            // AppsFlyer gets its own revenue and currency keys on top of any content keys set by
            // putEvent.
            _appsFlyerParams.put("af_revenue", new BigDecimal(sumStr));
            _appsFlyerParams.put("af_currency", curr);
            AppsFlyerLib.getInstance().trackEvent(_context, "af_purchase", _appsFlyerParams);

            _eventParams = null;
            _appsFlyerParams = null;
        } catch(Exception ex)
        {
            Log.d("###!!!", "exception:"+ex.toString());
        }
    }

    /**
     * Stores a string user property locally; nothing is sent until syncUserProp.
     */
    public static void setUserProp(String key, String val)
    {
        try {
            if (_userProp == null) {
                _userProp = new Bundle();
            }
            _userProp.putString(key, val);
        } catch(Exception ex)
        {
            Log.d("###!!!", "exception:"+ex.toString());
        }
    }

    public static void setUserProp(String key, long val)
    {
        try {
            if (_userProp == null) {
                _userProp = new Bundle();
            }
            _userProp.putLong(key, val);
        } catch(Exception ex)
        {
            Log.d("###!!!", "exception:"+ex.toString());
        }
    }


    /**
     * Sends user properties only when some exist and a non-empty user ID has been set; otherwise
     * nothing happens.
     */
    public static void syncUserProp()
    {
        try {
            prepareLogger();
            if ((_userProp != null) && (_userPropID != null) && !_userPropID.isEmpty()) {
                AppEventsLogger.updateUserProperties(_userProp, null);
            }
        } catch(Exception ex)
        {
            Log.d("###!!!", "exception:"+ex.toString());
        }
    }

    /**
     * A null or empty ID clears the Facebook user ID and drops the stored ID and properties. The
     * first non-null ID discards properties set while no ID was held. Switching from one ID to
     * another keeps the properties, and repeating the current ID does nothing.
     */
    public static void setUserIDForUserProp(String userID)
    {
        try {
            prepareLogger();
            if ((userID == null) || userID.isEmpty()) {
                AppEventsLogger.clearUserID();
                _userProp = null;
                _userPropID = null;
            }
            else if (!userID.equals(_userPropID)) {
                if (_userPropID == null) {
                    _userProp = null;
                }
                _userPropID = userID;
                AppEventsLogger.setUserID(userID);
            }
        } catch(Exception ex)
        {
            Log.d("###!!!", "exception:"+ex.toString());
        }
    }


    /**
     * Schedules a local notification the given number of seconds from now, for example 60 gives
     * now + 60000 ms. Because it shares the PendingIntent with makeCustomNotificationFromRemote,
     * it replaces any alarm still pending from either method. An empty title becomes the app name,
     * and a null title throws.
     */
    public static void localNotificationSchedule(long seconds, String tag,String title, String body, String localData) {
        Log.d(TAG, "localNotificationSchedule...");
        Intent intent = new Intent(_context, AlarmReceiver.class);
        Bundle bundle = new Bundle();

        if(title.isEmpty()) {
            bundle.putString("title", _context.getString(R.string.app_name));
        }
        else {
            bundle.putString("title", title);
        }
        bundle.putString("body", body);
        bundle.putString("notif-tag", tag);
        bundle.putString("local-data", localData);

        intent.putExtras(bundle);

        PendingIntent pi = PendingIntent.getBroadcast(_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long now = System.currentTimeMillis();
        long interval = seconds * 1000;
        // The argument is in seconds, currentTimeMillis in milliseconds.
        long timeToFire = now + interval;

        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeToFire, pi);
    }

    /**
     * Cancels a shown notification posted with this tag and ID 0; an alarm that has not fired yet
     * is left in place.
     */
    public static void localNotificationRemove(String tag) {

        NotificationManager notificationManager = (NotificationManager)
            _context.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = 0;
        notificationManager.cancel(tag, id);
    }


    /**
     * Serializes each Bundle entry into a JSON string, skipping any value that JSONObject rejects.
     */
    public static String getJson(Bundle data) {
        JSONObject jsonObject = new JSONObject();

        for(String key : data.keySet()) {
            try {
                jsonObject.put(key, data.get(key));
            }catch(JSONException e) {

            }
        }
        return jsonObject.toString();
    }

    /**
     * Does the same for a map of strings, such as remote message data; a key that JSONObject
     * rejects is skipped.
     */
    public static String getJson2(Map<String, String> data) {
        JSONObject jsonObject = new JSONObject();

        for(String key : data.keySet()) {
            try {
                jsonObject.put(key, data.get(key));
            }catch(JSONException e) {

            }
        }
        return jsonObject.toString();
    }
}
