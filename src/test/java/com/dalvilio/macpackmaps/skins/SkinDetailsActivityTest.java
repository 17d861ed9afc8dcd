/*
 * Opens SkinDetailsActivity with the intent that tapping a search result starts, taken from
 * itemIntent. The tests check the video area, the button that first downloads a skin and then
 * opens the game, the "sub_count" counter, and the "like" and "bookmarkdata" lists that Util
 * stores, where a second tap only shows a toast.
 */
package com.dalvilio.macpackmaps.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import viewpager.Util;

public class SkinDetailsActivityTest extends HostedApp {

    @Test
    public void aSkinIsDownloadedThenPlayedInTheGame() throws Exception {
        installGame();
        SkinDetailsActivity activity = open(SkinDetailsActivity.class, itemIntent("Knight"));
        // The player view's first child is a TextView showing the video id, which is compared
        // exactly as it appears.
        assertEquals("Video: x3OWI0oqxwk", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.youtube_player_view)).getChildAt(0)).getText());
        Button button = activity.findViewById(R.id.button3);
        assertEquals("Download skin for Minecraft", button.getText().toString());
        // The download runs in the background; a button text in the accent colour marks it as
        // finished, so waitFor polls that colour.
        int accent = activity.getResources().getColor(R.color.colorAccent);

        button.performClick();
        waitFor(() -> button.getCurrentTextColor() == accent);
        assertTrue(new File("/sdcard/Aspire/knight.png").isFile());
        // After the download, a tap starts the game package that installGame registered, and
        // sub_count goes from 0 to 1.
        button.performClick();
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(1, prefs().getInt("sub_count", 0));

        // a new screen for the downloaded skin offers to play it
        SkinDetailsActivity again = open(SkinDetailsActivity.class, itemIntent("Knight"));
        assertEquals("Play this skin on Minecraft", ((Button) again.findViewById(R.id.button3)).getText().toString());
    }

    @Test
    public void aSkinWithOneImageOpens() throws Exception {
        SkinDetailsActivity activity = open(SkinDetailsActivity.class, itemIntent("Pirate"));
        assertEquals("Download skin for Minecraft", ((Button) activity.findViewById(R.id.button3)).getText().toString());
    }

    @Test
    public void likeAndBookmarkAreKeptAndASecondTapSaysSo() throws Exception {
        SkinDetailsActivity activity = open(SkinDetailsActivity.class, itemIntent("Knight"));
        activity.findViewById(R.id.likeLay).performClick();
        // After the tap the like count shows 16, and id 4 is first in the stored "like" list.
        assertEquals("16", ((TextView) activity.findViewById(R.id.textlike)).getText().toString());
        assertEquals(4, (int) Util.getArrayList("like", activity).get(0));
        // A second like changes nothing and only shows a toast; bookmarks behave the same way
        // below.
        activity.findViewById(R.id.likeLay).performClick();
        assertEquals("You Already liked it.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.bookmarklay).performClick();
        assertEquals("Knight", Util.getArrayListItem("bookmarkdata", activity).get(0).getName());
        activity.findViewById(R.id.bookmarklay).performClick();
        assertEquals("You Already Saved.", ShadowToast.getTextOfLatestToast());
    }
}
