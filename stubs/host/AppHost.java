/*
 * The host's part of a run: what a device does for the app, under Robolectric. It creates the
 * providers that the manifest declares (Robolectric doesn't), puts external storage at /sdcard as
 * on a device, and starts the catalogue stand-in for the app to talk to.
 *
 * start() is the app's start: mvn -B test -Dtest=AppHost
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import catalogue.CatalogueServer;
import com.dalvilio.macpackmaps.skins.DrawerActivity;
import com.dalvilio.macpackmaps.skins.R;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import viewpager.Util;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    /**
     * Starts the catalogue stand-in on a free port of this machine, points the app at it and does
     * the device's part.
     */
    public static HttpServer boot() throws IOException {
        HttpServer server = CatalogueServer.start(0, new File("stubs/catalogue"));
        Util.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /**
     * Runs the main thread's work, as a device's main loop would, until the condition holds
     * (its clock moves on 20 ms a turn).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("waited 10 s in vain");
    }

    @Test
    public void start() throws Exception {
        HttpServer server = boot();
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.list) != null
                && ((ListView) activity.findViewById(R.id.list)).getChildCount() > 0);
        ListView list = activity.findViewById(R.id.list);
        // the rows' images come from the stand-in too
        waitFor(() -> ((ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(text(row, R.id.textView2) + " | " + text(row, R.id.textView)
                    + " | likes " + text(row, R.id.textlike) + " | installs " + text(row, R.id.textinstall));
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        server.stop(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
