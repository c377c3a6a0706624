/*
 * Robolectric tests of the app's smaller parts: the PreferenceManager application's start-up
 * (fonts, screen size, SDK host and carrier), the two drawer adapters, HistoryAdapter, stored
 * preferences, the scaling helpers, RetrieveData's traffic deltas and the ad behaviour on the
 * server screen. The tests read and set static fields of PreferenceManager, AppData, HydraSdk and
 * the adapters directly. Each test builds the views it inspects itself, using Robolectric's
 * activity setup and shadows.
 */
package com.elvoro.network;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.ClientInfo;
import com.elvoro.network.Activity.VPNServersActivity;
import com.elvoro.network.Adapters.DrawerListAdapter;
import com.elvoro.network.Adapters.DrawerSettingsListAdapter;
import com.elvoro.network.Adapters.HistoryAdapter;
import com.elvoro.network.Utils.AdManager;
import com.elvoro.network.Utils.AppData;
import com.elvoro.network.Utils.PreferenceManager;
import com.elvoro.network.Utils.RetrieveData;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Test
    public void appStartLoadsFontsSizesAdsAndTheSdkWithStoredOrDefaultHost() {
        // The cast only works because the manifest makes PreferenceManager the application class,
        // so Robolectric has already run its onCreate.
        PreferenceManager app = (PreferenceManager) RuntimeEnvironment.getApplication();

        assertNotNull(PreferenceManager.light_fonts);
        assertNotNull(PreferenceManager.regular_fonts);
        assertNotNull(PreferenceManager.semiBold_fonts);
        assertFalse(PreferenceManager.isSubscribed());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, PreferenceManager.height);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, PreferenceManager.width);
        // With no host stored, start-up initializes the SDK with the default backend URL and
        // carrier id.
        assertEquals("https://backend.northghost.com", HydraSdk.getClientInfo().getBaseUrl());
        assertEquals("YOUR_CARRIER_ID", HydraSdk.getClientInfo().getCarrierId());

        app.setNewHostAndCarrier("http://127.0.0.1:9", "stored");
        // Resetting the SDK to an empty ClientInfo first means the values asserted next can only
        // come from onCreate reading the stored pair, not from whatever setNewHostAndCarrier
        // applied itself.
        HydraSdk.init(app, ClientInfo.newBuilder().build(), null, null);
        app.onCreate();
        assertEquals("http://127.0.0.1:9", HydraSdk.getClientInfo().getBaseUrl());
        assertEquals("stored", HydraSdk.getClientInfo().getCarrierId());
    }

    /**
     * A RecyclerView creates child views only after it is measured and laid out, so the fixed
     * 720×1280 pass is what makes getChildCount non-zero for the callers.
     */
    private static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void drawersShowTheirRowsScaledAndHandTapsToTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView drawer = show(activity, new DrawerListAdapter(activity));
        // The second setContentView replaces the first list as content, but the drawer list keeps
        // the children laid out before, which the loops and taps below still use.
        RecyclerView settings = show(activity, new DrawerSettingsListAdapter(activity));

        List<String> titles = new ArrayList<>();
        for (RecyclerView list : Arrays.asList(drawer, settings)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.txtItemName);
                ImageView icon = list.getChildAt(i).findViewById(R.id.imgItemIcon);
                titles.add(title.getText().toString());
                assertNotNull(icon.getBackground());
                // Both expected sizes go through PreferenceManager's scaling, so they follow the
                // Robolectric screen rather than fixed pixels.
                assertEquals(PreferenceManager.getHeight(70), icon.getLayoutParams().width);
                assertEquals(PreferenceManager.getTextSize(35), title.getTextSize(), 0);
            }
        }
        // Drawer rows come first, then settings rows: two from the drawer and three from settings,
        // matching the tapped indexes below.
        assertEquals(Arrays.asList("VIP", "Faster server", "Share app", "Rate us", "About us"), titles);

        List<Integer> taps = new ArrayList<>();
        // A tap with no listener set must not fail and records nothing, which is why only two taps
        // end up in the list.
        DrawerListAdapter.setItemSelectedListener(null);
        drawer.getChildAt(1).performClick();
        DrawerListAdapter.setItemSelectedListener(taps::add);
        // The offset of 10 keeps settings positions apart from drawer ones: drawer row 1 records 1
        // and settings row 2 records 12.
        DrawerSettingsListAdapter.setItemSelectedListener(position -> taps.add(10 + position));
        drawer.getChildAt(1).performClick();
        settings.getChildAt(2).performClick();
        assertEquals(Arrays.asList(1, 12), taps);
    }

    @Test
    public void historyShowsNewestFirstWithTimeRangeOrNone() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView parent = new ListView(activity);
        assertEquals(0, new HistoryAdapter(activity).getCount());

        TimeZone zone = TimeZone.getDefault();
        // Fixing the zone to UTC makes the formatted range the same on every machine; the two
        // Germany times are 3,600,000 ms apart, hence 10:13 PM to 11:13 PM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            JSONArray history = new JSONArray()
                    .put(new JSONObject().put("countryName", "Germany").put("countryCode", "de").put("ipAddress", "10.0.0.1")
                            .put("connectedTime", 1700000000000L).put("disconnectedTime", 1700003600000L))
                    .put(new JSONObject().put("countryName", "France").put("countryCode", "fr").put("ipAddress", "10.0.0.2")
                            .put("connectedTime", 1700007200000L).put("disconnectedTime", 0));
            // France is stored second but has the later connect time and is expected at row 0. Its
            // disconnectedTime of 0 is expected to hide the time row.
            PreferenceManager.setHistoryData(history);
            HistoryAdapter adapter = new HistoryAdapter(activity);
            assertEquals(2, adapter.getCount());

            View newest = adapter.getView(0, null, parent);
            assertEquals("France", ((TextView) newest.findViewById(R.id.txtCountryName)).getText().toString());
            assertEquals(View.GONE, newest.findViewById(R.id.txtDateAndTime).getVisibility());

            // Passing the France row back as convertView checks that a reused row is reset: the
            // time view must be visible again and show the Germany range.
            View older = adapter.getView(1, newest, parent);
            assertEquals("Germany", ((TextView) older.findViewById(R.id.txtCountryName)).getText().toString());
            assertEquals("10.0.0.1", ((TextView) older.findViewById(R.id.txtIpAddress)).getText().toString());
            TextView time = older.findViewById(R.id.txtDateAndTime);
            assertEquals(View.VISIBLE, time.getVisibility());
            assertEquals("14 Nov 23 10:13 PM to 14 Nov 23 11:13 PM", time.getText().toString());
            Drawable flag = ((ImageView) older.findViewById(R.id.imgFlag)).getDrawable();
            assertEquals(R.drawable.default_flag, shadowOf(flag).getCreatedFromResId());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void preferencesReadBackWhatWasStoredOrTheirDefaults() throws Exception {
        // On fresh preferences every getter returns its default: false, an empty string, 0 or an
        // empty array.
        assertFalse(PreferenceManager.isSubscribed());
        assertFalse(PreferenceManager.isRemoveAdsPurchased());
        assertEquals("", PreferenceManager.getSubscriptionType());
        assertEquals(0, PreferenceManager.getSubscriptionPurchaseTime());
        assertFalse(PreferenceManager.isRated());
        assertEquals(0, PreferenceManager.getHistoryData().length());

        PreferenceManager.setSubscribed(true);
        PreferenceManager.setRemoveAdsPurchased(true);
        PreferenceManager.setSubscriptionType("vpn6month");
        PreferenceManager.setSubscriptionPurchaseTime(1234L);
        PreferenceManager.setRated(true);
        PreferenceManager.setHistoryData(new JSONArray().put(new JSONObject().put("countryCode", "de")));

        assertTrue(PreferenceManager.isSubscribed());
        assertTrue(PreferenceManager.isRemoveAdsPurchased());
        assertEquals("vpn6month", PreferenceManager.getSubscriptionType());
        assertEquals(1234L, PreferenceManager.getSubscriptionPurchaseTime());
        assertTrue(PreferenceManager.isRated());
        assertEquals("de", PreferenceManager.getHistoryData().getJSONObject(0).getString("countryCode"));
    }

    @Test
    public void scalingDividesWholeNumbersFromTheReferenceScreen() {
        // Fixed height and width make the expected scaled values independent of the Robolectric
        // display; the text size comes out whole like the pixel sizes.
        PreferenceManager.height = 1000;
        PreferenceManager.width = 1080;

        assertEquals(23f, PreferenceManager.getTextSize(30), 0);
        assertEquals(23, PreferenceManager.getHeight(30));
        assertEquals(150, PreferenceManager.getWidth(100));
    }

    @Test
    public void trafficIsCountedSinceThePreviousCall() {
        // The first call only records the totals as a baseline and reports 0 and 0. The second
        // reports the growth since then: 1500 − 1000 = 500 received and 600 − 400 = 200 sent.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(400);
        assertEquals(Arrays.asList(0L, 0L), RetrieveData.findData());

        ShadowTrafficStats.setTotalRxBytes(1500);
        ShadowTrafficStats.setTotalTxBytes(600);
        assertEquals(Arrays.asList(500L, 200L), RetrieveData.findData());
    }

    @Test
    public void bannerStaysHiddenAndInterstitialIsAskedAgainButNotShown() {
        // A non-null cached list lets VPNServersActivity open from the cache instead of sending a
        // country request.
        AppData.getInstance().countries = new ArrayList<>();
        VPNServersActivity activity = Robolectric.setupActivity(VPNServersActivity.class);

        RelativeLayout banner = activity.findViewById(R.id.adsBannerLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The banner's AdView is expected to be present but kept GONE.
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());

        // Start-up may already have logged interstitial attempts, so only the growth is counted:
        // each interstitialShow call must add exactly one log line.
        int requests = ShadowLog.getLogsForTag("InterstitialAd").size();
        AdManager.interstitialShow(activity, 1);
        AdManager.interstitialShow(activity, 2);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("InterstitialAd");
        assertEquals(requests + 2, logs.size());
        // Every line for the tag, including any from start-up, must carry the same not-loaded
        // message.
        for (ShadowLog.LogItem log : logs) {
            assertEquals("no ad service: interstitial not loaded", log.msg);
        }
    }
}
