/*
 * Runs the app's real start path against a local CountryServer fed from the file named by the
 * "countries" system property, or stubs/countries.json by default. It reuses
 * ServerListScreenTest's open and vipRows helpers, prints the toolbar title, the free rows and the
 * VIP row labels, then draws the window into a PNG. The NATIVE graphics mode and the w360dp-h720dp
 * qualifiers give the drawing real pixels and a fixed screen size.
 */
package com.elvoro.network;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.elvoro.network.Activity.VPNServersActivity;
import com.elvoro.network.Utils.PreferenceManager;

import backend.CountryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * The start, an example and not a test: serves a country file from the backend stand-in, points
 * the app at it, launches the manifest's launcher activity, prints what the screen shows and writes
 * target/server-list.png.
 * mvn -B -q test -Dtest=ServerListExample [-Dcountries=a-file.json]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ServerListExample {

    @Test
    public void start() throws Exception {
        CountryServer backend = new CountryServer(Paths.get(System.getProperty("countries", "stubs/countries.json")));
        PreferenceManager app = (PreferenceManager) RuntimeEnvironment.getApplication();
        // An empty carrier is passed along with the local server's URL.
        app.setNewHostAndCarrier(backend.url(), "");

        VPNServersActivity activity = ServerListScreenTest.open(app);
        // Stopping right after open is enough, because open waits for the free list and everything
        // printed after that is read from views.
        backend.stop();

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        ListView free = activity.findViewById(R.id.freeList);
        for (int i = 0; i < free.getAdapter().getCount(); i++) {
            System.out.println("Free: " + free.getAdapter().getItem(i));
        }
        System.out.println("VIP rows: " + ServerListScreenTest.vipRows(activity));

        View screen = activity.getWindow().getDecorView();
        // Drawing the decor view captures the toolbar together with both lists; the file path is
        // relative to the working directory, so target must already exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/server-list.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/server-list.png");
    }
}
