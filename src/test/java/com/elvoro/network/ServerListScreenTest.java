/*
 * Drives the server list screen end to end under Robolectric. Each test writes a country JSON file
 * that a local CountryServer serves, points the app's host and carrier at it and launches the
 * manifest's launcher activity. Menu items, rows, the toolbar and the disconnect dialog are then
 * used through shadows. HydraSdk fetches on a background thread and posts its answer to the main
 * looper, so waitFor polls while idling that looper. The backend's request count shows whether the
 * screen asked again or used the AppData cache.
 */
package com.elvoro.network;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.anchorfree.hydrasdk.HydraSdk;
import com.elvoro.network.Activity.PlansActivity;
import com.elvoro.network.Activity.VPNServersActivity;
import com.elvoro.network.Utils.AppData;
import com.elvoro.network.Utils.PreferenceManager;

import backend.CountryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerListScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path countries;
    private CountryServer backend;
    private PreferenceManager app;

    @Before
    public void startBackend() throws Exception {
        countries = folder.newFile("countries.json").toPath();
        // Five countries in a fixed order; nl and us share the top count of 7, which the
        // subscriber test relies on for its tie.
        serve("[{\"country\":\"de\",\"servers\":3},{\"country\":\"fr\",\"servers\":5},{\"country\":\"gb\",\"servers\":2},"
                + "{\"country\":\"nl\",\"servers\":7},{\"country\":\"us\",\"servers\":7}]");
        backend = new CountryServer(countries);
        app = (PreferenceManager) RuntimeEnvironment.getApplication();
        app.setNewHostAndCarrier(backend.url(), "carrier");
        // AppData and HydraSdk keep these in static fields; clearing them keeps a list cached or a
        // VPN started by another test from deciding whether this screen asks the backend.
        AppData.getInstance().countries = null;
        HydraSdk.setVpnStarted(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void serve(String json) throws Exception {
        Files.write(countries, json.getBytes("UTF-8"));
    }

    /**
     * Sleeping lets the fetch thread progress, and idling runs the callback it posted. On timeout
     * it returns quietly and the caller's assertions report the failure.
     */
    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches what the manifest names as launcher and waits for the list when one is asked. */
    static VPNServersActivity open(PreferenceManager app) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher named in the manifest must be VPNServersActivity, or the cast below fails.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        VPNServersActivity activity = (VPNServersActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // With the VPN on, the screen first asks to disconnect and loads nothing, so there is no
        // list to wait for.
        if (!HydraSdk.isVpnStarted()) {
            waitFor(() -> activity.freeCountries != null, 5000);
        }
        return activity;
    }

    static String vipRows(VPNServersActivity activity) {
        // Running a second of queued main-looper work lets the paid RecyclerView lay out its rows.
        // The labels are joined with a trailing '|', e.g. "VIP Canada|".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView paid = activity.findViewById(R.id.paidList);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < paid.getChildCount(); i++) {
            rows.append(((TextView) paid.getChildAt(i).findViewById(R.id.txtCountryName)).getText().toString().trim()).append('|');
        }
        return rows.toString();
    }

    private static int freeRows(VPNServersActivity activity) {
        return ((ListView) activity.findViewById(R.id.freeList)).getAdapter().getCount();
    }

    /**
     * Only laid-out rows exist as children, so callers run vipRows first.
     */
    private static void tapVipRow(VPNServersActivity activity, int row) {
        ((RecyclerView) activity.findViewById(R.id.paidList)).getChildAt(row).performClick();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The toolbar's up button is an ImageButton child, so clicking each ImageButton acts as
     * pressing up.
     */
    private static void pressUp(VPNServersActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private static String resultCountry(VPNServersActivity activity) {
        // The result code is checked first, so a missing or cancelled result fails here rather
        // than on the extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("country");
    }

    @Test
    public void startsFromTheManifestToTheServedCountries() throws Exception {
        VPNServersActivity activity = open(app);

        assertEquals("VPN Servers", activity.getSupportActionBar().getTitle());
        ListView free = activity.findViewById(R.id.freeList);
        assertEquals(5, free.getAdapter().getCount());
        assertEquals("Germany", free.getAdapter().getItem(0));
        // The VIP rows start with a fastest-server row and then list gb, nl and us; de and fr
        // appear only among the free rows.
        assertEquals("VIP Select fastest server|VIP United Kingdom|VIP Netherlands|VIP United States|", vipRows(activity));
        assertEquals(5, AppData.getInstance().countries.size());
        assertEquals(1, backend.requests());
    }

    @Test
    public void secondOpeningReusesTheCachedList() throws Exception {
        open(app);
        VPNServersActivity second = open(app);

        // One request for two openings: the second screen is filled from the AppData cache.
        assertEquals(1, backend.requests());
        assertEquals(5, freeRows(second));
        assertEquals("VIP Select fastest server|VIP United Kingdom|VIP Netherlands|VIP United States|", vipRows(second));
    }

    @Test
    public void refreshAsksTheBackendAgain() throws Exception {
        VPNServersActivity activity = open(app);
        serve("[{\"country\":\"jp\",\"servers\":1},{\"country\":\"ca\",\"servers\":2}]");

        // Refresh asks the backend again even though a cached list exists, and the new two-country
        // file replaces both lists.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        waitFor(() -> freeRows(activity) == 2, 5000);

        assertEquals(2, backend.requests());
        assertEquals("VIP Select fastest server|VIP Canada|", vipRows(activity));
    }

    @Test
    public void freeRowTapReturnsItsCountry() throws Exception {
        VPNServersActivity activity = open(app);

        ListView free = activity.findViewById(R.id.freeList);
        // Free row 1 is France, and the result carries its code "fr".
        free.performItemClick(free.getChildAt(1), 1, 0);

        assertEquals("fr", resultCountry(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vipRowTapOpensPlansForNonSubscribers() throws Exception {
        VPNServersActivity activity = open(app);
        vipRows(activity);

        // For a non-subscriber, both the fastest-server row and a country row start PlansActivity,
        // and the list screen stays open.
        tapVipRow(activity, 0);
        tapVipRow(activity, 2);

        Intent plans = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlansActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(PlansActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        PlansActivity plansActivity = Robolectric.buildActivity(PlansActivity.class, plans).setup().get();
        // The three plan rows come from AppData's INAPP_SKUS.
        assertEquals(3, ((ListView) plansActivity.findViewById(R.id.plansList)).getAdapter().getCount());
    }

    @Test
    public void vipRowTapReturnsFastestOrOwnCountryForSubscribers() throws Exception {
        PreferenceManager.setSubscribed(true);
        VPNServersActivity activity = open(app);
        vipRows(activity);

        // nl and us both have the most servers, 7: the earlier one is picked.
        tapVipRow(activity, 0);
        assertEquals("nl", resultCountry(activity));
        tapVipRow(activity, 1);
        // Row 1 is gb, the first country row, which a subscriber gets back directly.
        assertEquals("gb", resultCountry(activity));
        // Subscribers are never sent to PlansActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vpnOnAsksToDisconnectOnceAndCancelStopsNothing() throws Exception {
        HydraSdk.setVpnStarted(true);
        VPNServersActivity activity = open(app);
        shadowOf(activity).clickMenuItem(R.id.refresh);

        // The dialog shown at launch is the only one; refresh while it is up adds no second
        // dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(latestDialog().isShowing());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(latestDialog().isShowing());
        // Cancel leaves the VPN running, and back then reports RESULT_CANCELED with no request
        // made and no list loaded.
        assertTrue(HydraSdk.isVpnStarted());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, backend.requests());
        assertNull(activity.freeCountries);
    }

    @Test
    public void disconnectStopsTheVpnLoadsAndReportsIt() throws Exception {
        HydraSdk.setVpnStarted(true);
        VPNServersActivity activity = open(app);

        // The positive button stops the VPN through HydraSdk.stopVPN and only then loads the list.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.freeCountries != null, 5000);

        assertFalse(HydraSdk.isVpnStarted());
        assertEquals("VPN is disconnected.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, freeRows(activity));
        pressUp(activity);
        assertTrue(activity.isFinishing());
        // Both up and back return RESULT_OK with isDisconnected set, so the caller learns the VPN
        // was stopped.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isDisconnected", false));
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isDisconnected", false));
    }

    @Test
    public void failedStopToastsAndReportsNothing() throws Exception {
        HydraSdk.setVpnStarted(true);
        VPNServersActivity activity = open(app);
        // The VPN went down while the dialog was open, so stopping it fails.
        HydraSdk.setVpnStarted(false);

        // HydraSdk.stopVPN reports an error when the flag is already off, which should produce the
        // retry toast and no load.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Problem occurred, Try again.", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, backend.requests());
    }

    @Test
    public void unreachableBackendOnRefreshEndsLoadingWithNoList() throws Exception {
        VPNServersActivity activity = open(app);
        int closedPort;
        // Binding port 0 and closing the socket yields a loopback port nobody listens on, so the
        // request fails with a refused connection.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        app.setNewHostAndCarrier("http://127.0.0.1:" + closedPort, "");

        shadowOf(activity).clickMenuItem(R.id.refresh);
        View progress = activity.findViewById(R.id.progressBar);
        waitFor(() -> progress.getVisibility() == View.GONE, 5000);

        // The failure must still hide the progress bar; the five rows from launch are expected to
        // be gone, and the screen stays open.
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(0, freeRows(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyListLeavesOnlyTheFastestServerRowWhichPicksNothing() throws Exception {
        serve("[]");
        PreferenceManager.setSubscribed(true);
        VPNServersActivity activity = open(app);

        assertEquals(0, freeRows(activity));
        assertEquals("VIP Select fastest server|", vipRows(activity));
        // With no countries, the fastest-server row has nothing to pick, so a subscriber's tap
        // neither returns a result nor finishes the screen.
        tapVipRow(activity, 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backendSwitchSendsTheNextRequestToTheNewHost() throws Exception {
        VPNServersActivity activity = open(app);
        // A second server reads the same file, so only the request counts tell the two hosts
        // apart.
        CountryServer other = new CountryServer(countries);
        try {
            app.setNewHostAndCarrier(other.url(), "other");
            shadowOf(activity).clickMenuItem(R.id.refresh);
            waitFor(() -> other.requests() == 1, 5000);
            assertEquals(1, other.requests());
            assertEquals(1, backend.requests());
            // The new carrier reaches the SDK's client info as soon as setNewHostAndCarrier is
            // called.
            assertEquals("other", HydraSdk.getClientInfo().getCarrierId());
        } finally {
            other.stop();
        }

        // Empty host and carrier clear the stored preferences and put the SDK back on the default
        // URL and carrier id.
        app.setNewHostAndCarrier("", "");
        assertTrue(app.getPrefs().getAll().isEmpty());
        assertEquals("https://backend.northghost.com", HydraSdk.getClientInfo().getBaseUrl());
        assertEquals("YOUR_CARRIER_ID", HydraSdk.getClientInfo().getCarrierId());
    }
}
