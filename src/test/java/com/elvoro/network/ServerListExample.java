package com.elvoro.network;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.network.Activity.VPNServersActivity;
import com.elvoro.network.Utils.PreferenceManager;

import backend.CountryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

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
        app.setNewHostAndCarrier(backend.url(), "");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        VPNServersActivity activity = (VPNServersActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        for (long end = System.currentTimeMillis() + 10000; activity.freeCountries == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }
        backend.stop();

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        ListView free = activity.findViewById(R.id.freeList);
        for (int i = 0; i < free.getChildCount(); i++) {
            System.out.println("Free: " + ((TextView) free.getChildAt(i)).getText());
        }
        RecyclerView paid = activity.findViewById(R.id.paidList);
        for (int i = 0; i < paid.getChildCount(); i++) {
            System.out.println("VIP row: " + ((TextView) paid.getChildAt(i).findViewById(R.id.txtCountryName)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/server-list.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/server-list.png");
    }
}
