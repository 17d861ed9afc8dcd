package com.dalvilio.macpackmaps.skins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import host.AppHost;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets its own catalogue stand-in and the host's part (AppHost), and leaves /sdcard as
 * it found it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedApp {
    static final String GAME = "com.mojang.minecraftpe";
    HttpServer server;

    @Before
    public void boot() throws Exception {
        cleanSdcard();
        server = AppHost.boot();
    }

    @After
    public void stop() {
        server.stop(0);
        // DrawerActivity installs the crash handler, which would end the test JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        cleanSdcard();
    }

    static void cleanSdcard() {
        delete(new File("/sdcard/Aspire"));
        delete(new File("/sdcard/games/com.mojang"));
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppHost.waitFor(condition);
    }

    /** Lets a request that can only fail finish, then runs what it left for the main thread. */
    static void settle() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a download button and waits until it offers to install. */
    static void download(Button button, String installLabel) throws InterruptedException {
        button.performClick();
        waitFor(() -> button.getText().toString().equals(installLabel));
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MINE_DATA", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Installs the game, as a device that has it would. */
    static void installGame() {
        ComponentName game = new ComponentName(GAME, GAME + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);
    }

    /** Searches for the name and taps the first row: the intent that opens the item's screen. */
    static Intent itemIntent(String name) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText text = search.findViewById(R.id.editText2);
        text.setText(name);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list(search) != null && list(search).getAdapter().getCount() > 0);
        list(search).performItemClick(null, 0, 0);
        return shadowOf(search).getNextStartedActivity();
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }
}
