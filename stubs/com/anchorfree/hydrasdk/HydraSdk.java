/*
 * Stand-in for the VPN SDK, which is not served. The country list is asked of the configured
 * backend (ClientInfo's baseUrl, GET <baseUrl>/countries) over HTTP and parsed for real; the VPN
 * itself is a device that isn't here, so it is a plain started flag.
 */
package com.anchorfree.hydrasdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anchorfree.hydrasdk.api.ApiCallback;
import com.anchorfree.hydrasdk.api.ApiRequest;
import com.anchorfree.hydrasdk.api.ClientInfo;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.callbacks.CompletableCallback;
import com.anchorfree.hydrasdk.exceptions.ApiException;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.utils.Logger;
import com.anchorfree.hydrasdk.vpnservice.connectivity.NotificationConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HydraSdk {
    private static ClientInfo clientInfo;
    private static boolean loggingEnabled;
    private static boolean vpnStarted;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void init(Context context, ClientInfo info, NotificationConfig notificationConfig, HydraSDKConfig config) {
        clientInfo = info;
        if (loggingEnabled) {
            Logger.i("HydraSdk", "init " + info.getBaseUrl() + " carrier " + info.getCarrierId());
        }
    }

    /** The ClientInfo of the last init. */
    public static ClientInfo getClientInfo() {
        return clientInfo;
    }

    public static boolean isVpnStarted() {
        return vpnStarted;
    }

    /** Stands for the device's VPN coming up or going down. */
    public static void setVpnStarted(boolean started) {
        vpnStarted = started;
    }

    /** Stopping a VPN that is not running is an error. */
    public static void stopVPN(CompletableCallback callback) {
        if (!vpnStarted) {
            callback.error(new HydraException("VPN is not started"));
            return;
        }
        vpnStarted = false;
        callback.complete();
    }

    /** Asks the backend off the main thread and posts the answer to the main thread. */
    public static void countries(final ApiCallback<List<Country>> callback) {
        final String url = clientInfo.getBaseUrl() + "/countries";
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONArray array = new JSONArray(body.toString("UTF-8"));
                List<Country> countries = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    countries.add(new Country(item.getString("country"), item.optInt("servers")));
                }
                main.post(() -> callback.success(new ApiRequest(), countries));
            } catch (Exception e) {
                main.post(() -> callback.failure(new ApiException(url + ": " + e)));
            }
        }).start();
    }
}
