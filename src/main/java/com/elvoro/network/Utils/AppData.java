/*
 * Lazily created singleton for app-wide data: a country list, null until assigned, and fixed
 * purchase product ids.
 */
package com.elvoro.network.Utils;

import com.anchorfree.hydrasdk.api.data.Country;

import java.util.List;

public class AppData {
    private static AppData myData;
    public List<Country> countries;
    public final String[] INAPP_SKUS = {"vpn1month", "vpn6month", "vpn12month"};
    public final String REMOVEADS_SKU = "vpnadfree99";

    public static AppData getInstance() {
        if (myData == null) {
            myData = new AppData();
        }
        return myData;
    }
}
