/*
 * Checks that ManageAddonActvity lists packs installed in the game folders under /sdcard and
 * downloaded files named through the "namelist" preference, and deletes an entry when its row is
 * tapped. The files are made before the activity opens, and HostedApp deletes those folders before
 * and after each test.
 */
package com.dalvilio.macpackmaps.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ManageAddonActvityTest extends HostedApp {

    /**
     * Builds the row with getView and no recycled view, then formats it as "name (type)", for
     * example "Zoo BP (behavior)".
     */
    static String row(ListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textName)).getText() + " (" + ((TextView) row.findViewById(R.id.textType)).getText() + ")";
    }

    @Test
    public void listsInstalledAndDownloadedEntriesAndATapDeletesOne() throws Exception {
        File pack = new File("/sdcard/games/com.mojang/behavior_packs/Zoo BP");
        File texture = new File("/sdcard/games/com.mojang/resource_packs/Pastel");
        File download = new File("/sdcard/Aspire/zoo_bp.mcpack");
        // mkdirs returns false for a folder that already exists, so this depends on
        // HostedApp.cleanSdcard having run first.
        assertTrue(pack.mkdirs() && texture.mkdirs() && download.getParentFile().mkdirs() && download.createNewFile());
        // namelist maps file names to display names; "gone.mcpack" has no file, and the downloaded
        // list later shows one row, so only names with a file are listed.
        prefs().edit().putString("namelist", "{\"zoo_bp.mcpack\":\"Zoo Animals\",\"gone.mcpack\":\"Gone\"}").commit();

        ManageAddonActvity activity = open(ManageAddonActvity.class, null);
        ListView list = activity.findViewById(R.id.list);
        // The behavior pack comes before the resource pack.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Zoo BP (behavior)", row(list, 0));
        assertEquals("Pastel (resource)", row(list, 1));
        // Tapping row 0 deletes its folder and drops the row, so the count goes from 2 to 1.
        list.performItemClick(null, 0, 0);
        assertFalse(pack.exists());
        assertEquals(1, list.getAdapter().getCount());

        // This switches the list to downloaded files.
        activity.findViewById(R.id.downlay).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Zoo Animals (mcpack)", row(list, 0));
        list.performItemClick(null, 0, 0);
        assertFalse(download.exists());
        assertEquals(0, list.getAdapter().getCount());

        // With no downloads left, the same tap shows a toast instead.
        activity.findViewById(R.id.downlay).performClick();
        assertEquals("No Data available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedPacksAreListedBeforeAnyDownload() throws Exception {
        // The list opens on installed packs without any tap on downlay.
        assertTrue(new File("/sdcard/games/com.mojang/resource_packs/Pastel").mkdirs());
        ListView list = open(ManageAddonActvity.class, null).findViewById(R.id.list);
        assertEquals("Pastel (resource)", row(list, 0));
    }
}
