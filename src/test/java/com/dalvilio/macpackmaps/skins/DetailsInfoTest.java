/*
 * Robolectric tests of the item details screen against the test catalogue server. They cover the
 * fields shown, the image pager and its automatic paging, and how likes and bookmarks are kept.
 * They also cover downloading and installing a world or a pack, the case without the game, failed
 * downloads and counts, and the share and help menu. State is checked through the "MINE_DATA"
 * preferences, files under /sdcard and the activities each screen starts.
 */
package com.dalvilio.macpackmaps.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import viewpager.Util;

public class DetailsInfoTest extends HostedApp {

    static String text(DetailsInfo activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static DetailsInfo details(String name) throws Exception {
        return open(DetailsInfo.class, itemIntent(name));
    }

    @Test
    public void showsTheItemAndItsPages() throws Exception {
        DetailsInfo map = details("Castle Siege");
        assertEquals("Castle Siege", text(map, R.id.textView3));
        assertEquals("Maps - Adventure", text(map, R.id.textView4));
        // These come from the served item: 12 likes and 40 downloads.
        assertEquals("12", text(map, R.id.textlike));
        assertEquals("40", text(map, R.id.textinstal));
        assertEquals("1.2 MB", text(map, R.id.text_size));
        assertTrue(text(map, R.id.textView6).startsWith("A walled castle"));
        assertEquals("Download Map", text(map, R.id.button2));
        // A single-file item hides the second button; the pack item below shows both.
        assertEquals(View.GONE, map.findViewById(R.id.button).getVisibility());

        AutoScrollViewPager pager = map.findViewById(R.id.autoscroller);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.imageView6).getVisibility());
        pager.getChildAt(0).findViewById(R.id.imageView1).performClick();
        // Tapping the first page starts a view intent whose Uri carries the video id.
        assertEquals("vnd.youtube:castle01", shadowOf(map).getNextStartedActivity().getDataString());
        // Three seconds is AutoScrollViewPager's interval; page 0 moves to 1, then (1 + 1) % 2
        // wraps back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());

        DetailsInfo packs = details("Zoo Animals");
        assertEquals("Download Behaviour Pack", text(packs, R.id.button2));
        assertEquals("Download Resource Pack", text(packs, R.id.button));
        // The file-size row is hidden for an item sent as a behaviour and a resource pack.
        assertEquals(View.GONE, packs.findViewById(R.id.fliesizelay).getVisibility());

        // a short link names the video in its path
        DetailsInfo addon = details("Dragon Mounts");
        ((AutoScrollViewPager) addon.findViewById(R.id.autoscroller)).getChildAt(0).findViewById(R.id.imageView1).performClick();
        assertEquals("vnd.youtube:dragon02", shadowOf(addon).getNextStartedActivity().getDataString());
    }

    @Test
    public void likeAndBookmarkAreKeptAndASecondTapSaysSo() throws Exception {
        DetailsInfo activity = details("Castle Siege");
        // A like raises the shown count from 12 to 13 at once and stores item id 1 under "like".
        activity.findViewById(R.id.likeLay).performClick();
        assertEquals("13", text(activity, R.id.textlike));
        assertEquals(1, (int) Util.getArrayList("like", activity).get(0));
        // the server counts the like, and the shown installs stay as they were
        waitFor(() -> itemIntentQuietly("Castle Siege").getFixLike() == 13);
        // The pause and idle let the like request's reply reach the main thread before the
        // installs are checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40", text(activity, R.id.textinstal));
        activity.findViewById(R.id.likeLay).performClick();
        // The second tap only shows a toast and leaves the count at 13.
        assertEquals("You Already liked it.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.bookmarklay).performClick();
        // Bookmarks are stored as whole ItemData objects in the "bookmarkdata" list.
        ArrayList<ItemData> saved = Util.getArrayListItem("bookmarkdata", activity);
        assertEquals("Castle Siege", saved.get(0).getName());
        activity.findViewById(R.id.bookmarklay).performClick();
        assertEquals("You Already Saved.", ShadowToast.getTextOfLatestToast());

        // a new screen for the same item shows both as done
        details("Castle Siege").findViewById(R.id.likeLay).performClick();
        assertEquals("You Already liked it.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checked exceptions are wrapped so this can run inside the waitFor lambda.
     */
    static ItemData itemIntentQuietly(String name) {
        try {
            return (ItemData) itemIntent(name).getSerializableExtra("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aWorldIsDownloadedThenUnpackedIntoTheGameAndTheGameStarted() throws Exception {
        installGame();
        DetailsInfo activity = details("Castle Siege");
        Button button = activity.findViewById(R.id.button2);
        download(button, "Install Map");
        // The zip is kept in /sdcard/Aspire under the item's file name, and "namelist" maps that
        // file name to the item name as JSON.
        assertTrue(new File("/sdcard/Aspire/castle_siege.zip").isFile());
        assertTrue(prefs().getString("namelist", "").contains("\"castle_siege.zip\":\"Castle Siege\""));
        // A finished download raises the shown installs from 40 to 41.
        waitFor(() -> text(activity, R.id.textinstal).equals("41"));

        // The second tap on the same button installs the downloaded world.
        button.performClick();
        // The world folder is named after the zip without ".zip", and its levelname.txt holds the
        // item name.
        File world = new File("/sdcard/games/com.mojang/minecraftWorlds/castle_siege/levelname.txt");
        waitFor(world::isFile);
        assertEquals("Castle Siege\n", new String(Files.readAllBytes(world.toPath())));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The install is counted once under "sub_count".
        assertEquals(1, prefs().getInt("sub_count", 0));
    }

    @Test
    public void aPackIsOpenedThroughTheFileProvider() throws Exception {
        installGame();
        DetailsInfo activity = details("Zoo Animals");
        Button resource = activity.findViewById(R.id.button);
        download(resource, "Install Resource Pack");
        resource.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The pack is opened through a content Uri with read permission granted, not through a
        // file Uri.
        assertEquals("content://com.addonforminecraft.macpack.provider/aspire/zoo_rp.mcpack", open.getDataString());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withoutTheGameADialogLeadsToItsStorePage() throws Exception {
        // No game is set up here, so installing leads to the dialog.
        DetailsInfo activity = details("Dragon Mounts");
        Button button = activity.findViewById(R.id.button2);
        download(button, "Install Addon Pack");
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("First Download Minecraft App"));
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + GAME, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedDownloadLeavesTheButtonAndNoFile() throws Exception {
        DetailsInfo activity = details("Castle Siege");
        // With the server stopped the download fails: the button keeps its label, no file remains
        // and nothing is added to "namelist".
        server.stop(0);
        activity.findViewById(R.id.button2).performClick();
        settle();
        assertEquals("Download Map", text(activity, R.id.button2));
        assertFalse(new File("/sdcard/Aspire/castle_siege.zip").exists());
        assertNull(prefs().getString("namelist", null));
    }

    @Test
    public void aFailedCountLeavesTheInstallsAsTheyWere() throws Exception {
        DetailsInfo activity = details("Castle Siege");
        // Only requests built from Util.URL go to the changed path. The download still ends at
        // "Install Map", while the count request fails and the installs stay at 40.
        Util.URL += "gone/";
        download(activity.findViewById(R.id.button2), "Install Map");
        settle();
        assertEquals("40", text(activity, R.id.textinstal));
    }

    @Test
    public void shareAndHelp() throws Exception {
        DetailsInfo activity = details("Castle Siege");
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text begins with the name and type, then the category and the likes, each on
        // its own line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Castle Siege - Maps\nCategory - Adventure\nLikes - 12"));

        shadowOf(activity).clickMenuItem(R.id.help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        HelpActivity helpActivity = open(HelpActivity.class, help);
        // The home button finishes HelpActivity.
        shadowOf(helpActivity).clickMenuItem(android.R.id.home);
        assertTrue(helpActivity.isFinishing());
    }
}
