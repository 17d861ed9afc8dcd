/*
 * Lists add-on packs in two tabs and deletes the one that is tapped. The installed tab holds each
 * non-file entry found under the behavior_packs and resource_packs folders of games/com.mojang on
 * external storage. The downloaded tab holds each file in the Aspire folder whose name is a key of
 * the JSON map saved as "namelist" in the MINE_DATA preferences. Both lists are filled once in
 * onCreate. Tapping a tab points mCustomeList at one of them, and the adapter reads mCustomeList
 * on each refresh. The flag field, set at the same time, decides whether a row tap removes a
 * downloaded file or an installed pack.
 */
package com.dalvilio.macpackmaps.skins;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ManageAddonActvity extends AppCompatActivity {

    ImageAdapter imageAdapter;
    ListView listView;
    /**
     * Maps each downloaded file name to the name shown for it. It is replaced by the parsed
     * preference, or by an empty map when that preference is missing.
     */
    HashMap<String, String> nameList = new HashMap<>();
    /**
     * Keys of nameList in its iteration order, so getFileListInDownloaded can reach them by index;
     * it is filled once in onCreate, before loadDownloaded runs.
     */
    ArrayList<String> keySet = new ArrayList<>();
    private ArrayList<HashMap> mItemListInstalled;
    private ArrayList<HashMap> mItemListDownload;
    /**
     * The list the adapter shows. Each assignment points it at one of the two lists above rather
     * than a copy, so removing from those lists changes what is displayed.
     */
    private ArrayList<HashMap> mCustomeList;
    SharedPreferences preferences;
    SharedPreferences prefs;
    /**
     * False while the installed tab is shown and true for the downloaded tab; it starts false to
     * match the installed list the adapter is built with.
     */
    boolean flag = false;
    LinearLayout intLine, downLine, intallLay, downLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_fragmetn);

        preferences = getSharedPreferences("MINE_DATA", Context.MODE_PRIVATE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#179cff'>Manage Addons</font>"));

        listView = findViewById(R.id.list);
        intallLay = findViewById(R.id.intalay);
        downLay = findViewById(R.id.downlay);
        intLine = findViewById(R.id.instline);
        downLine = findViewById(R.id.downline);
        // Both lists must exist before the adapter is built, because its constructor points
        // mCustomeList at the installed one.
        mItemListInstalled = new ArrayList<>();
        mItemListDownload = new ArrayList<>();
        imageAdapter = new ImageAdapter(mItemListInstalled);
        listView.setAdapter(imageAdapter);

        prefs = getSharedPreferences("MINE_DATA", MODE_PRIVATE);
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // Gson returns null for a null string, hence the fallback to an empty map: with no saved
        // "namelist" the installed packs are still listed.
        nameList = gson.fromJson(prefs.getString("namelist", null), type);
        if (nameList == null) {
            nameList = new HashMap<String, String>();
        }

        // keySet must be filled before loadDownloaded, which reads it by index for every i below
        // nameList.size().
        for (Map.Entry entry : nameList.entrySet()) {
            keySet.add(entry.getKey().toString());
        }
        loadAddons();
        intLine.setVisibility(View.VISIBLE);
        downLine.setVisibility(View.GONE);
        loadDownloaded();

        intallLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = false;
                // This assignment is what switches the adapter's data.
                mCustomeList = mItemListInstalled;
                imageAdapter.notifyDataSetChanged();
                intLine.setVisibility(View.VISIBLE);
                downLine.setVisibility(View.GONE);
                if (mCustomeList.size() == 0) {
                    Toast.makeText(ManageAddonActvity.this, "No Data available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        downLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = true;
                mCustomeList = mItemListDownload;
                imageAdapter.notifyDataSetChanged();
                intLine.setVisibility(View.GONE);
                downLine.setVisibility(View.VISIBLE);
                if (mCustomeList.size() == 0) {
                    Toast.makeText(ManageAddonActvity.this, "No Data available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The position indexes mCustomeList, which holds the list of the tab on screen, while flag
        // picks the delete routine for that tab.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (flag) {
                    removeDownload(position);
                } else {
                    uninstall(position);
                }
            }
        });
    }

    private void loadDownloaded() {
        getFileListInDownloaded();
    }

    private void loadAddons() {
        String SDCARDGamePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/com.mojang/";
        String BPPath = SDCARDGamePath + "/behavior_packs";
        String RPPath = SDCARDGamePath + "/resource_packs";

        File gameFile = new File(SDCARDGamePath);
        // When games/com.mojang is missing, nothing is added and the adapter keeps the empty
        // installed list from its constructor.
        if (gameFile.exists() && gameFile.isDirectory()) {
            File BPDir = new File(BPPath);
            File RPDir = new File(RPPath);
            getFileListInDirectory(BPDir, "behavior");
            getFileListInDirectory(RPDir, "resource");
            mCustomeList = mItemListInstalled;
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a map with path, name and category cat for each entry of parentDir that is not a plain
     * file, so pack folders are listed and loose files are skipped. A missing directory adds
     * nothing, and the two caught exceptions only skip the entry being read.
     */
    private void getFileListInDirectory(File parentDir, String cat) {

        if (parentDir != null && parentDir.exists() && parentDir.isDirectory()) {
            if (parentDir.list() != null) {
                for (String file : parentDir.list()) {
                    try {
                        File path = new File(parentDir.getAbsolutePath() + "/" + file);
                        if (!path.isFile()) {
                            HashMap map = new HashMap<>();
                            map.put("path", path.getAbsolutePath());
                            map.put("name", file);
                            map.put("category", cat);
                            mItemListInstalled.add(map);
                        }
                    } catch (StringIndexOutOfBoundsException sioob) {
                    } catch (NullPointerException npe) {
                    }
                }
            }
        }
    }

    private void getFileListInDownloaded() {
        String mcInstallPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Aspire/";
        File mcFile = new File(mcInstallPath);

        if (mcFile.exists() && mcFile.isDirectory()) {
            // Each key is a file name under Aspire, and keys with no such file are left out of the
            // downloaded list.
            for (int i = 0; i < nameList.size(); i++) {
                File filepath = new File(mcInstallPath, keySet.get(i));
                if (filepath.exists()) {
                    // The category is the text after the last dot, e.g. "castle.mcworld" gives
                    // "mcworld"; with no dot lastIndexOf returns -1, so the whole name is used.
                    String cat = keySet.get(i).substring(keySet.get(i).lastIndexOf(".") + 1, keySet.get(i).length());
                    String name = nameList.get(keySet.get(i));
                    HashMap map = new HashMap<>();
                    // Stored as a File rather than a String, and removeDownload turns it back into
                    // a path with toString.
                    map.put("path", filepath);
                    map.put("name", name);
                    map.put("category", cat);
                    mItemListDownload.add(map);
                }
            }
        }
    }

    /**
     * Deletes the pack at the row position from disk and drops it from the installed list. A
     * folder is removed with deleteRecursive and its row is always dropped, while a single file's
     * row is dropped only when delete returns true. The map is read from mCustomeList but removed
     * from mItemListInstalled, which match because flag is false only while the installed list is
     * shown.
     */
    private void uninstall(int position) {
        Map data = mCustomeList.get(position);
        if (data != null && data.containsKey("path")) {
            File filePath = new File(data.get("path").toString());
            if (filePath.exists()) {
                if (filePath.isDirectory()) {
                    deleteRecursive(filePath);
                    mItemListInstalled.remove(position);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    if (filePath.delete()) {
                        mItemListInstalled.remove(position);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Children are deleted before their parent because File.delete only removes an empty
     * directory; the result of each delete is not checked.
     */
    static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Deletes the downloaded file at position and drops its row, but only when the file exists;
     * the adapter is refreshed in either case. The position fits mItemListDownload because flag is
     * true only while that list is shown.
     */
    private void removeDownload(int position) {
        Map data = mCustomeList.get(position);
        if (data != null && data.containsKey("path")) {
            File filePath = new File(data.get("path").toString());
            if (filePath.exists()) {
                filePath.delete();
                mItemListDownload.remove(position);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here, so every selection goes to the superclass.
        switch (item.getItemId()) {

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Row adapter over the outer mCustomeList field rather than a list of its own, so reassigning
     * that field and calling notifyDataSetChanged is enough to switch tabs.
     */
    public class ImageAdapter extends BaseAdapter {

        public ImageAdapter(ArrayList<HashMap> itemDataList) {
            mCustomeList = itemDataList;
        }

        /**
         * Leaves mCustomeList as it is.
         */
        public ImageAdapter(Context context) {

        }

        @Override
        public int getCount() {
            return mCustomeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = convertView;
            ViewHolder holder;

            // A row is inflated only when none is recycled; the ViewHolder kept in its tag saves
            // repeated findViewById calls.
            if (convertView == null) {

                v = vi.inflate(R.layout.manage_item, null);
                holder = new ViewHolder();
                holder.mainLay = v.findViewById(R.id.mainLay);
                holder.title = v.findViewById(R.id.textName);
                holder.tyeName = v.findViewById(R.id.textType);
                holder.txtStatus = v.findViewById(R.id.textView10);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row map must hold "name" and "category", and both loaders always put them.
            holder.title.setText(mCustomeList.get(position).get("name").toString());
            holder.tyeName.setText(mCustomeList.get(position).get("category").toString());
            // The status text is the same fixed word for every row.
            holder.txtStatus.setText("Removed");
            return v;
        }

        private class ViewHolder {
            LinearLayout mainLay;
            TextView title;
            TextView tyeName;
            TextView txtStatus;
        }

    }

}
