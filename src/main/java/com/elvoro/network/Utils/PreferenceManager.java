/*
 * Application subclass whose onCreate starts crash reporting, push notifications, ads and the
 * Hydra VPN SDK, loads shared typefaces and records the screen size. Its static getters and
 * setters keep app flags, subscription details and a JSON history list in one preferences file
 * through one shared editor, so they work only after onCreate has run. A second preferences file
 * holds the VPN backend host and carrier id, which setNewHostAndCarrier updates before
 * reinitialising the SDK.
 */
package com.elvoro.network.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.anchorfree.hydrasdk.HydraSDKConfig;
import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.ClientInfo;
import com.anchorfree.hydrasdk.utils.LogDelegate;
import com.anchorfree.hydrasdk.utils.Logger;
import com.anchorfree.hydrasdk.vpnservice.connectivity.NotificationConfig;
import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;
import com.elvoro.network.R;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferenceManager extends Application {

    private static final String NORTH_GHOST_STORED_HOST_KEY = "com.elvoro.network.STORED_HOST_KEY";
    private static final String NORTH_GHOST_CARRIER_ID_KEY = "com.elvoro.network.CARRIER_ID_KEY";
    private static final String NORTH_GHOST_SHAREDPREFS = "NORTHGHOST_SHAREDPREFS";

    /**
     * Assigned, like editor, in onCreate; each static accessor dereferences them, so a call before
     * that throws NullPointerException.
     */
    static SharedPreferences sharedPreferences;

    public static int height;
    public static int width;
    public static Typeface regular_fonts;
    public static Typeface light_fonts;
    public static Typeface semiBold_fonts;

    static SharedPreferences.Editor editor;

    /**
     * Computes in int before widening to float, so fractions are dropped: height 1920 and x 25
     * give 48000 / 1280 = 37, returned as 37.0.
     */
    public static float getTextSize(int x) {
        return ((height * x) / 1280);
    }

    public static int getHeight(int x) {
        return (height * x) / 1280;
    }

    /**
     * Same scaling by width: width 1080 and x 100 give 108000 / 720 = 150.
     */
    public static int getWidth(int x) {
        return (width * x) / 720;
    }

    public static boolean isSubscribed() {
        return sharedPreferences.getBoolean("isSubscribed", false);
    }

    public static void setSubscribed(boolean isAdsPurchased) {
        // commit writes synchronously; its boolean result is ignored.
        editor.putBoolean("isSubscribed", isAdsPurchased);
        editor.commit();
    }

    public static boolean isRemoveAdsPurchased() {
        return sharedPreferences.getBoolean("isRemoveAdsPurchased", false);
    }

    public static void setRemoveAdsPurchased(boolean isAdsPurchased) {
        editor.putBoolean("isRemoveAdsPurchased", isAdsPurchased);
        editor.commit();
    }

    public static String getSubscriptionType() {
        return sharedPreferences.getString("subscriptionType", "");
    }

    public static void setSubscriptionType(String subcriptionType) {
        editor.putString("subscriptionType", subcriptionType);
        editor.commit();
    }

    public static long getSubscriptionPurchaseTime() {
        return sharedPreferences.getLong("purchaseTime", 0);
    }

    public static void setSubscriptionPurchaseTime(long time) {
        editor.putLong("purchaseTime", time);
        editor.commit();
    }

    public static boolean isRated() {
        return sharedPreferences.getBoolean("isRated", false);
    }

    public static void setRated(boolean rated) {
        editor.putBoolean("isRated", rated);
        editor.commit();
    }

    /**
     * If the stored text does not parse as a JSON array, the JSONException is caught and an empty
     * array is returned instead.
     */
    public static JSONArray getHistoryData() {
        try {
            return new JSONArray(sharedPreferences.getString("historyData", ""));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Saves the whole array as one string, replacing earlier history.
     */
    public static void setHistoryData(JSONArray array) {
        editor.putString("historyData", array.toString());
        editor.commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // This file is separate from the one getPrefs opens.
        sharedPreferences = getSharedPreferences("SmartCamera", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Captured here for the scaling helpers above.
        height = getResources().getDisplayMetrics().heightPixels;
        width = getResources().getDisplayMetrics().widthPixels;
        // Creates the interstitial and gives AdManager the application context its static methods
        // use.
        new AdManager(this);

        initHydraSdk();

        light_fonts = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light_5.otf");
        regular_fonts = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular_5.otf");
        semiBold_fonts = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");

    }

    /**
     * Builds client and notification settings from stored values and starts the SDK; runs from
     * onCreate and again after setNewHostAndCarrier.
     */
    public void initHydraSdk() {
        SharedPreferences sharedPreferences = getPrefs();
        // Missing keys fall back to these defaults, which is what removing them in
        // setNewHostAndCarrier relies on.
        String baseUrl = sharedPreferences.getString(NORTH_GHOST_STORED_HOST_KEY, "https://backend.northghost.com");
        String carrierId = sharedPreferences.getString(NORTH_GHOST_CARRIER_ID_KEY, "YOUR_CARRIER_ID");
        ClientInfo clientInfo = ClientInfo.newBuilder()
                .baseUrl(baseUrl)
                .carrierId(carrierId)
                .appKey("com.elvoro.network")
                .checkCaptive(true)
                .build();
        NotificationConfig notificationConfig = NotificationConfig.newBuilder()
                .title(getResources().getString(R.string.app_name))
                .enableConnectionLost()
                .build();
        HydraSdk.setLoggingEnabled(true);
        // Routes each SDK log level, with or without a throwable, to the matching android.util.Log
        // call.
        Logger.setLogDelegate(new LogDelegate() {
            @Override
            public void d(String tag, String message) {
                android.util.Log.d(tag, message);
            }

            @Override
            public void v(String tag, String message) {
                android.util.Log.v(tag, message);
            }

            @Override
            public void i(String tag, String message) {
                android.util.Log.i(tag, message);
            }

            @Override
            public void e(String tag, String message) {
                android.util.Log.e(tag, message);
            }

            @Override
            public void w(String tag, String message) {
                android.util.Log.w(tag, message);
            }

            @Override
            public void w(String tag, String message, Throwable tr) {
                android.util.Log.w(tag, message, tr);
            }

            @Override
            public void e(String tag, String message, Throwable tr) {
                android.util.Log.e(tag, message, tr);
            }
        });
        HydraSdk.init(this, clientInfo, notificationConfig, HydraSDKConfig.newBuilder().build());
    }

    /**
     * A null or empty argument removes its stored key so initHydraSdk falls back to the default;
     * each key is applied in its own edit.
     */
    public void setNewHostAndCarrier(String baseUrl, String carrierId) {
        SharedPreferences sharedPreferences = getPrefs();
        if (TextUtils.isEmpty(baseUrl)) {
            sharedPreferences.edit().remove(NORTH_GHOST_STORED_HOST_KEY).apply();
        } else {
            sharedPreferences.edit().putString(NORTH_GHOST_STORED_HOST_KEY, baseUrl).apply();
        }
        if (TextUtils.isEmpty(carrierId)) {
            sharedPreferences.edit().remove(NORTH_GHOST_CARRIER_ID_KEY).apply();
        } else {
            sharedPreferences.edit().putString(NORTH_GHOST_CARRIER_ID_KEY, carrierId).apply();
        }
        // apply updates the in-memory preferences at once, so this re-read sees the new values
        // before the disk write finishes.
        initHydraSdk();
    }

    /**
     * Opens the file holding the backend host and carrier id.
     */
    public SharedPreferences getPrefs() {
        return getSharedPreferences(NORTH_GHOST_SHAREDPREFS, Context.MODE_PRIVATE);
    }
}
