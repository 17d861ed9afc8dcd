/*
 * Drives PlaceholderFragment inside DrawerActivity through its sort menu, which is saved as the
 * "filter" preference, and through paging, where coming to rest at the last row asks for the next
 * page. The server's sorted list gives 6 rows, then 2 more, then an empty page that ends paging. A
 * page requested for an earlier filter is not appended. SearchActivity searches by text through
 * two controls and leaves the drawer's category list unchanged.
 */
package com.dalvilio.macpackmaps.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PlaceholderFragmentTest extends HostedApp {

    /**
     * Reads one text view from every adapter row, built with getView, so rows that are not laid
     * out are included.
     */
    static List<String> column(ListView list, int id) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            values.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return values;
    }

    /** The list comes to rest with its last row in sight. */
    static AbsListView.OnScrollListener scrollToEnd(ListView list) throws Exception {
        // setSelection only asks for the last row; waitFor polls until layout actually shows it.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        // The list's scroll listener is read by reflection from the field mOnScrollListener and
        // told the scroll went idle. It is returned so a test can send the same event again.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return listener;
    }

    @Test
    public void sortingAndTheNextPage() throws Exception {
        DrawerActivity activity = open(DrawerActivity.class, null);
        waitFor(() -> list(activity) != null && list(activity).getAdapter().getCount() == 6);

        // most_download stores filter "3", and the reload orders rows by install count, highest
        // first.
        shadowOf(activity).clickMenuItem(R.id.most_download);
        assertEquals("3", prefs().getString("filter", null));
        waitFor(() -> list(activity).getAdapter().getCount() == 6);
        assertEquals(List.of("60", "40", "33", "25", "18", "12"), column(list(activity), R.id.textinstall));

        scrollToEnd(list(activity));
        // Coming to rest at the end adds the second page: 6 + 2 = 8 rows.
        waitFor(() -> list(activity).getAdapter().getCount() == 8);

        // random order comes as one page
        shadowOf(activity).clickMenuItem(R.id.random);
        // In random order, coming to rest at the end and settling leaves 6 rows, so no further
        // page is added.
        waitFor(() -> list(activity).getAdapter().getCount() == 6);
        scrollToEnd(list(activity));
        settle();
        assertEquals(6, list(activity).getAdapter().getCount());
    }

    @Test
    public void aPageIsAskedForOnceAndNonePastTheEnd() throws Exception {
        // The filter is stored before open so that the first load already uses it.
        prefs().edit().putString("filter", "3").commit();
        DrawerActivity activity = open(DrawerActivity.class, null);
        waitFor(() -> list(activity) != null && list(activity).getAdapter().getCount() == 6);
        PlaceholderFragment fragment = (PlaceholderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        ListView list = list(activity);
        // coming to rest at the end again while the page loads
        scrollToEnd(list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals(2, fragment.pageNumebr);

        // the empty page after the last one ends paging
        scrollToEnd(list);
        settle();
        scrollToEnd(list);
        settle();
        assertEquals(3, fragment.pageNumebr);
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void aPageForTheFilterBeforeIsDropped() throws Exception {
        // Filter "0" is used first; the scroll starts a page request for it, and the sort changes
        // before that page returns.
        prefs().edit().putString("filter", "0").commit();
        DrawerActivity activity = open(DrawerActivity.class, null);
        waitFor(() -> list(activity) != null && list(activity).getAdapter().getCount() == 6);
        scrollToEnd(list(activity));
        shadowOf(activity).clickMenuItem(R.id.most_download);
        waitFor(() -> list(activity).getAdapter().getCount() == 6);
        settle();
        // After settle the list is exactly the 6 most-downloaded rows, so the late page for filter
        // "0" was dropped.
        assertEquals(List.of("60", "40", "33", "25", "18", "12"), column(list(activity), R.id.textinstall));
    }

    @Test
    public void searchByTypeAndTextLeavesTheCategoryListAsItWas() throws Exception {
        DrawerActivity drawer = open(DrawerActivity.class, null);
        waitFor(() -> list(drawer) != null && list(drawer).getAdapter().getCount() == 6);
        shadowOf(drawer).clickMenuItem(R.id.menu_search);
        // Robolectric only records the start, so the test builds its own SearchActivity.
        assertEquals(SearchActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Opening the search screen with no query shows this toast.
        assertEquals("Please search input", ShadowToast.getTextOfLatestToast());
        EditText text = search.findViewById(R.id.editText2);
        text.setText("er");
        // Searching for "er" with the textView12 control gives two rows.
        search.findViewById(R.id.textView12).performClick();
        waitFor(() -> list(search) != null && list(search).getAdapter().getCount() > 0);
        assertEquals(List.of("Builder", "Miner"), column(list(search), R.id.textView2));

        text.setText("s");
        // Searching for "s" with the textView16 control gives six rows, in this order.
        search.findViewById(R.id.textView16).performClick();
        waitFor(() -> list(search).getAdapter().getCount() == 6);
        assertEquals(List.of("Pastel", "Glass City", "Dark Nights", "Better Tools", "Desert Outpost", "Lost Temple"),
                column(list(search), R.id.textView2));

        // the category list behind stays a category list
        shadowOf(drawer).clickMenuItem(R.id.recent);
        // The drawer's fragment still loads the recent sort of its category, which shows that the
        // searches did not change it.
        waitFor(() -> list(drawer).getAdapter().getCount() == 6);
        assertEquals(List.of("Pirate", "Lost Temple", "Sky Islands", "Bright Blocks", "Knight", "Zoo Animals"),
                column(list(drawer), R.id.textView2));
    }
}
