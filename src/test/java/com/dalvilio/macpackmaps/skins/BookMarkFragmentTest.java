/*
 * Robolectric tests of the bookmark list and of handing a picked skin back to another app. The
 * first test bookmarks two items from their details screens, then opens Bookmarks through the
 * drawer. It checks the sort menu, the name filter and the screen each tap starts. The second
 * hosts the fragments in a plain FragmentActivity and reads the result the fragment sets on it.
 */
package com.dalvilio.macpackmaps.skins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookMarkFragmentTest extends HostedApp {

    /**
     * Items travel between screens as a serialized ItemData under the "data" extra.
     */
    static String name(Intent intent) {
        return ((ItemData) intent.getSerializableExtra("data")).getName();
    }

    @Test
    public void bookmarksAreFilteredBySortAndNameAndOpenTheirScreen() throws Exception {
        open(DetailsInfo.class, itemIntent("Castle Siege")).findViewById(R.id.bookmarklay).performClick();
        open(SkinDetailsActivity.class, itemIntent("Knight")).findViewById(R.id.bookmarklay).performClick();

        DrawerActivity activity = open(DrawerActivity.class, null);
        // Five entries means three categories have loaded next to the two fixed entries.
        waitFor(() -> ((ListView) activity.findViewById(R.id.drawer_list)).getCount() == 5);
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 3, 0);
        waitFor(() -> activity.findViewById(R.id.editText) != null);
        ListView list = list(activity);
        // With the default sort both bookmarks are listed.
        assertEquals(2, list.getAdapter().getCount());

        // The skin sort leaves only the skin "Knight".
        shadowOf(activity).clickMenuItem(R.id.skin);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // A skin opens SkinDetailsActivity, while the map below opens DetailsInfo.
        Intent skin = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkinDetailsActivity.class.getName(), skin.getComponent().getClassName());
        assertEquals("Knight", name(skin));

        shadowOf(activity).clickMenuItem(R.id.all);
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.editText)).setText("CASTLE");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsInfo.class.getName(), map.getComponent().getClassName());
        assertEquals("Castle Siege", name(map));
    }

    /** Another app's screen shows the list; a skin tapped there comes back as its result. */
    static FragmentActivity pick(Fragment fragment) throws Exception {
        // A plain FragmentActivity lets the test read the result code and intent the fragment sets
        // through its shadow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> list(host).getAdapter().getCount() > 0);
        list(host).performItemClick(null, 0, 0);
        // The fragment finishes the host after setting the result, so the checks wait for that.
        waitFor(host::isFinishing);
        return host;
    }

    @Test
    public void aSkinPickedForAnotherAppComesBackAsItsResult() throws Exception {
        // A file Uri, the form MediaStoreHack.getUriFromFile returns when the media store has no
        // row for the path.
        Uri skin = Uri.fromFile(new File("/sdcard/Aspire/knight.png"));
        FragmentActivity host = pick(PlaceholderFragment.newInstance(4, "Knight", 1));
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        assertEquals(skin, result.getData());
        // This is the type MimeTypes gives for a ".png" extension.
        assertEquals("image/png", result.getType());
        // The same Uri is also given under the ringtone picker's extra key.
        assertEquals(skin, result.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));

        // from the bookmarks, with the file already there
        open(SkinDetailsActivity.class, itemIntent("Knight")).findViewById(R.id.bookmarklay).performClick();
        // The Knight bookmark made above makes the bookmark list non-empty, so pick has a row to
        // tap.
        host = pick(BookMarkFragment.newInstance(0, "Bookmarks"));
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(skin, shadowOf(host).getResultIntent().getData());
    }
}
