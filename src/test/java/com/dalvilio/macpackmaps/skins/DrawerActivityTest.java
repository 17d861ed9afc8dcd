/*
 * Checks DrawerActivity against the catalogue server that HostedApp starts before each test. The
 * tests cover the drawer entries, the rows of the first category, what each drawer tap opens, the
 * drawer with the server stopped, and the crash handler the activity installs. Category data loads
 * in the background, so each test waits with waitFor, or with settle when a request can only fail,
 * before it asserts.
 */
package com.dalvilio.macpackmaps.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class DrawerActivityTest extends HostedApp {

    /**
     * Joins each drawer adapter item's string with ", " in adapter order, for example "Bookmarks"
     * and "Manage Addons" give "Bookmarks, Manage Addons".
     */
    static String drawerItems(DrawerActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.drawer_list)).getAdapter();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++)
            items.append(adapter.getItem(i)).append(i + 1 < adapter.getCount() ? ", " : "");
        return items.toString();
    }

    @Test
    public void startListsCategoriesAndShowsTheFirstCategory() throws Exception {
        DrawerActivity activity = open(DrawerActivity.class, null);
        // The list view may not exist until the category fragment is attached, so it is checked
        // for null before its adapter is read.
        waitFor(() -> list(activity) != null && list(activity).getAdapter().getCount() > 0);

        assertEquals("Adventure, Survival, Creative, Bookmarks, Manage Addons", drawerItems(activity));
        // The activity set this default handler; HostedApp.stop clears it after each test.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyExceptionHandler);
        ListView rows = list(activity);
        // The adapter holds 6 rows, but the loop below checks only the child views that are laid
        // out; each must end in " - Adventure".
        assertEquals(6, rows.getAdapter().getCount());
        for (int i = 0; i < rows.getChildCount(); i++)
            assertTrue(((TextView) rows.getChildAt(i).findViewById(R.id.textView)).getText().toString().endsWith(" - Adventure"));

        // another category, the bookmarks, and Manage Addons
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // A null view is enough for performItemClick here; position 2 is "Creative", whose list
        // has 4 rows.
        drawer.performItemClick(null, 2, 0);
        waitFor(() -> list(activity).getAdapter().getCount() == 4);
        assertEquals("Creative", activity.getSupportActionBar().getTitle().toString());
        // Position 3, Bookmarks, replaces the content of the frame with a BookMarkFragment.
        drawer.performItemClick(null, 3, 0);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof BookMarkFragment);
        // Position 4, Manage Addons, starts an activity during the click itself, so the started
        // intent is checked without waiting.
        drawer.performItemClick(null, 4, 0);
        assertEquals(ManageAddonActvity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheServerTheDrawerStillOffersBookmarksAndManage() throws Exception {
        // With the server down before the activity opens, the category request fails; settle lets
        // it end and runs what it posted to the main thread.
        server.stop(0);
        DrawerActivity activity = open(DrawerActivity.class, null);
        settle();
        // Only the two fixed entries remain, and no fragment is put in the frame.
        assertEquals("Bookmarks, Manage Addons", drawerItems(activity));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    @Test
    public void aCrashSchedulesTheStartAgain() throws Exception {
        DrawerActivity activity = open(DrawerActivity.class, null);
        // This is the handler the activity installed while open set it up.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // This manager allows every permission but turns System.exit into a SecurityException that
        // carries the status, so the handler's exit lands in the catch below instead of ending the
        // test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            // This is reached only if the handler returned without calling exit.
            throw new AssertionError("the handler did not end the process");
        } catch (SecurityException e) {
            assertEquals("exit 2", e.getMessage());
        } finally {
            // Removing the manager in finally restores normal exit behaviour for later tests, even
            // when an assertion above fails.
            System.setSecurityManager(null);
        }
        // Before exiting, the handler must have scheduled an alarm; the shadow AlarmManager
        // records it.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent carries the saved intent, which must relaunch DrawerActivity
        // with the boolean extra "crash" set.
        Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(DrawerActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("crash", false));
        assertTrue(activity.isFinishing());
    }
}
