/*
 * Builds the main screen, whose drawer lists the categories fetched from the server followed by
 * two fixed entries. Picking an entry swaps a fragment into R.id.frame or starts another screen.
 * onCreate sets up the drawer with the two fixed entries and starts AsyncCategoryApi. Its
 * onPostExecute parses the reply, puts the category names in front and shows the first category if
 * nothing is on screen yet. categoryList and the adapter share positions: index i below the list
 * size is category i, the size itself is Bookmarks, and one past it is Manage Addons. showItem
 * relies on this order.
 */
package com.dalvilio.macpackmaps.skins;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

import viewpager.Util;

/**
 * The launcher. Its drawer lists the catalogue's categories, then Bookmarks and Manage Addons; it
 * opens on the first category.
 */
public class DrawerActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    ListView drawerList;
    ArrayAdapter<String> drawerAdapter;
    ActionBarDrawerToggle drawerToggle;
    /**
     * This starts empty, so before the load finishes position 0 is Bookmarks and 1 is Manage
     * Addons. A successful load replaces the list rather than adding to it.
     */
    ArrayList<CategoryData> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // This replaces the default handler for every thread in the process, and it is set again
        // on each onCreate.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawer_list);
        // The toggle ties the action bar's home button to the drawer. Both accessibility strings
        // are the app name.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The categories are put in front of these two once they have loaded.
        drawerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        drawerAdapter.add("Bookmarks");
        drawerAdapter.add("Manage Addons");
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showItem(position);
            }
        });
        // The categories load off the main thread, so the drawer's fixed entries can be used while
        // they arrive.
        new AsyncCategoryApi().execute();
    }

    /**
     * A category shows its items, the entry after the categories the bookmarks, and the last one
     * opens Manage Addons.
     */
    void showItem(int position) {
        // The drawer is closed first so it doesn't stay open over the new content or the started
        // screen.
        drawerLayout.closeDrawers();
        Fragment fragment;
        String title;
        // With 3 categories, positions 0–2 are categories, 3 is Bookmarks and 4 is Manage Addons.
        if (position < categoryList.size()) {
            CategoryData category = categoryList.get(position);
            fragment = PlaceholderFragment.newInstance(category.getCateID(), category.getCateName(), 0);
            title = category.getCateName();
        } else if (position == categoryList.size()) {
            fragment = BookMarkFragment.newInstance(0, "Bookmarks");
            title = "Bookmarks";
        } else {
            startActivity(new Intent(this, ManageAddonActvity.class));
            // Returning here skips the fragment transaction and the title change, so the current
            // content stays under the new screen.
            return;
        }
        // replace keeps one content fragment in the frame at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#179cff'>" + title + "</font>"));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the drawer indicator match whether the drawer is open or
        // closed.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes home-button clicks to open or close the drawer, and anything else goes
        // to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Reads {"success":"true","data":[{"id":..,"name":..},..]} from categories.php. A failed
     * request leaves the drawer with Bookmarks and Manage Addons only.
     */
    private class AsyncCategoryApi extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Lines are joined without newlines, which a JSON reply doesn't need.
            StringBuilder result = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        new URL(Util.URL + "categories.php").openStream(), "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
                br.close();
            } catch (Exception e) {
                // On failure the text read so far is still returned, possibly empty, and parsing
                // it then fails in onPostExecute.
                e.printStackTrace();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Missing JSON or a missing "data" array throws before the assignment, so
                // categoryList keeps its old content and the raw reply is logged.
                categoryList = new CategoryData().getCategoryData(new JSONObject(response).getJSONArray("data"));
            } catch (Exception e) {
                Log.e("Categories", response);
                return;
            }
            for (int i = 0; i < categoryList.size(); i++) {
                // Inserting at i keeps the server's order and pushes the two fixed entries to the
                // end; 3 categories give 5 entries.
                drawerAdapter.insert(categoryList.get(i).getCateName(), i);
            }
            // The first category is shown only when the frame is empty, so a fragment the user
            // opened during the load, or one restored after recreation, is kept.
            if (!categoryList.isEmpty() && getSupportFragmentManager().findFragmentById(R.id.frame) == null) {
                showItem(0);
            }
        }
    }
}
