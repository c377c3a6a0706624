package com.elvoro.network;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.anchorfree.hydrasdk.HydraSdk;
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
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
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
        serve("[{\"country\":\"de\",\"servers\":3},{\"country\":\"fr\",\"servers\":5},{\"country\":\"gb\",\"servers\":2},"
                + "{\"country\":\"nl\",\"servers\":7},{\"country\":\"us\",\"servers\":7}]");
        backend = new CountryServer(countries);
        app = (PreferenceManager) RuntimeEnvironment.getApplication();
        app.setNewHostAndCarrier(backend.url(), "carrier");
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

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches what the manifest names as launcher and waits for the list when one is asked. */
    private VPNServersActivity open() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<?> controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        VPNServersActivity activity = (VPNServersActivity) controller.get();
        waitFor(() -> activity.freeCountries != null, 5000);
        return activity;
    }

    @Test
    public void startsFromTheManifestToTheServedCountries() throws Exception {
        VPNServersActivity activity = open();

        ListView free = activity.findViewById(R.id.freeList);
        assertEquals(5, free.getAdapter().getCount());
        assertEquals("Germany", free.getAdapter().getItem(0));
        assertEquals(1, backend.requests());
    }
}
