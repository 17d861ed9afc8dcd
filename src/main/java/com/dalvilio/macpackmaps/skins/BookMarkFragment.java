/*
 * Shows saved bookmarks, read through Util under the key "bookmarkdata", in a list with a search
 * box and an options menu that filters by type. Two lists are shared. itemDataList is what the
 * adapter displays, and newCustomelist is a snapshot copied when the adapter is built. Search and
 * menu filters both rebuild the shown list from that snapshot, so the adapter must be constructed
 * before either runs. Tapping a skin opens SkinDetailsActivity inside DrawerActivity; in any other
 * host the skin file is returned as a picked-ringtone result and downloaded into /sdcard/Aspire/
 * first if missing. Other types open DetailsInfo.
 */
package com.dalvilio.macpackmaps.skins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import viewpager.Util;

public class BookMarkFragment extends Fragment {
    String cateName;
    int catID;
    int pageNumebr = 1;
    /**
     * Rows the adapter displays. Menu filters replace this list, while search clears and refills
     * it in place.
     */
    ArrayList<ItemData> itemDataList = new ArrayList<>();
    /**
     * Full copy of the bookmarks, filled in ImageAdapter's constructor; it is the source for
     * search and the type filters.
     */
    ArrayList<ItemData> newCustomelist;
    EditText edtSearch;
    Menu myMenu;
    private ImageAdapter imageAdapter;
    private ListView listview;
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);

    }

    /**
     * The arguments are not stored; the list always comes from the saved bookmarks loaded in
     * onCreateView.
     */
    public static BookMarkFragment newInstance(int catId, String cateName) {
        return new BookMarkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bookmark, container, false);
        listview = v.findViewById(R.id.list);
        edtSearch = v.findViewById(R.id.editText);
        // load data
        itemDataList = Util.getArrayListItem("bookmarkdata", getActivity());
        // A null load becomes an empty list so the adapter's copy and getCount work.
        if (itemDataList == null) {
            itemDataList = new ArrayList<>();
        }

        // Must follow the load, because the adapter constructor copies itemDataList into
        // newCustomelist.
        imageAdapter = new ImageAdapter(getActivity());
        listview.setAdapter(imageAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // position indexes the current itemDataList, so it reflects any active search or
                // menu filter.
                if (itemDataList.get(position).getTypeName().equalsIgnoreCase("Skin")) {
                    if (getActivity() instanceof DrawerActivity) {
                        Intent intent = new Intent(getActivity(), SkinDetailsActivity.class).putExtra("data", itemDataList.get(position));
                        startActivity(intent);
                    } else {
                        // The file name is the text after the last '/' of the first image URL, so
                        // ".../packs/blue.png" gives "blue.png". A URL with no '/' is used whole,
                        // since lastIndexOf gives -1 and -1 + 1 = 0.
                        String filename = itemDataList.get(position).getImageUrl().get(0).substring(itemDataList.get(position).getImageUrl().get(0).lastIndexOf('/') + 1);
                        new File("/sdcard/Aspire/").mkdirs();
                        final File skinFile = new File("/sdcard/Aspire/", filename);

                        // An existing file is reused without downloading again.
                        if (skinFile.exists()) {

                            Intent ringtoneIntent = new Intent();
                            // The result carries the file's URI twice: as data with a MIME type
                            // from MimeTypes, and as EXTRA_RINGTONE_PICKED_URI. Finishing the
                            // activity then delivers that result to its caller.
                            Uri uri = MediaStoreHack.getUriFromFile(skinFile.getPath(), getActivity());

                            Log.e(getClass().getSimpleName(), uri.toString() + "\t" + MimeTypes.getMimeType(skinFile.getPath(), skinFile.isDirectory()));
                            ringtoneIntent.setDataAndType(uri,
                                    MimeTypes.getMimeType(skinFile.getPath(), skinFile.isDirectory()));
                            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                                    uri);
                            getActivity().setResult(Activity.RESULT_OK, ringtoneIntent);
                            getActivity().finish();
                        } else {
                            // Downloads the first image URL to the same path as skinFile. The
                            // callback builds the same result as the existing-file branch.
                            new DownloadFileAsync("/sdcard/Aspire/"+filename, getActivity(), new DownloadFileAsync.PostDownload() {
                                @Override
                                public void downloadDone(File file) {

                                    Intent ringtoneIntent = new Intent();
                                    // skinFile is the same path the download was written to, so
                                    // the result points at the new file.
                                    Uri uri = MediaStoreHack.getUriFromFile(skinFile.getPath(), getActivity());

                                    Log.e(getClass().getSimpleName(), uri.toString() + "\t" + MimeTypes.getMimeType(skinFile.getPath(), skinFile.isDirectory()));

                                    ringtoneIntent.setDataAndType(uri,
                                            MimeTypes.getMimeType(skinFile.getPath(), skinFile.isDirectory()));
                                    ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                                            uri);
                                    getActivity().setResult(Activity.RESULT_OK, ringtoneIntent);
                                    getActivity().finish();
                                }
                            }).execute(itemDataList.get(position).getImageUrl().get(0));
                        }
                    }
                } else {
                    // Non-skin types open DetailsInfo whatever the host activity is.
                    Intent intent = new Intent(getActivity(), DetailsInfo.class).putExtra("data", itemDataList.get(position));
                    startActivity(intent);
                }

            }
        });


        // Only afterTextChanged acts; the other two callbacks are empty.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A NullPointerException from the search is swallowed, so typing never crashes the
                // fragment.
                try {
                    String text = edtSearch.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    imageAdapter.filter(text);

                } catch (NullPointerException e) {
                }

            }
        });

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only book_menu's items are
        // shown.
        menu.clear();
        inflater.inflate(R.menu.book_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each type item replaces itemDataList with a fresh list built from the snapshot. The
        // current search text is ignored; for example, "Addons" keeps every bookmark whose type
        // equals "addons", ignoring case.
        switch (item.getItemId()) {
            case R.id.all:
                itemDataList = getDataFilter("All");
                imageAdapter.notifyDataSetChanged();
                return true;
            case R.id.skin:
                itemDataList = getDataFilter("Skin");
                imageAdapter.notifyDataSetChanged();
                return true;
            case R.id.addon:
                itemDataList = getDataFilter("Addons");
                imageAdapter.notifyDataSetChanged();
                return true;
            case R.id.map:
                itemDataList = getDataFilter("Maps");
                imageAdapter.notifyDataSetChanged();
                return true;
            case R.id.texture:
                itemDataList = getDataFilter("Texture");
                imageAdapter.notifyDataSetChanged();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * "All" copies the whole snapshot. Any other name keeps case-insensitive type matches, so an
     * unknown type yields an empty list. newCustomelist must already be set by the adapter.
     */
    private ArrayList<ItemData> getDataFilter(String typeName) {
        ArrayList<ItemData> newCustomelist1 = new ArrayList<>();

        if (typeName.equalsIgnoreCase("All")) {
            newCustomelist1.addAll(newCustomelist);
        } else {

            for (ItemData bean : newCustomelist) {
                if (bean.getTypeName().equalsIgnoreCase(typeName)) {
                    newCustomelist1.add(bean);
                }
            }
        }

        return newCustomelist1;
    }

    /**
     * Reads and writes the enclosing fragment's lists directly instead of holding its own data.
     */
    public class ImageAdapter extends BaseAdapter {

        /**
         * Copies whatever itemDataList holds at this moment, so a new adapter resets the snapshot
         * to the rows displayed then.
         */
        public ImageAdapter(Context context) {
            newCustomelist = new ArrayList<ItemData>();
            newCustomelist.addAll(itemDataList);

        }

        /**
         * The count follows itemDataList, so reassigning that field and calling
         * notifyDataSetChanged is enough to refresh the list.
         */
        public int getCount() {
            return itemDataList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder viewholder;

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Views and their children are looked up only when a row is first inflated. Recycled
            // rows reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                viewholder = new ViewHolder();
                viewholder.imageView = convertView.findViewById(R.id.image);
                viewholder.mainLay = convertView.findViewById(R.id.mainLay);
                viewholder.title = convertView.findViewById(R.id.textView2);
                viewholder.name = convertView.findViewById(R.id.textView);
                viewholder.txtLike = convertView.findViewById(R.id.textlike);
                viewholder.txtInstall = convertView.findViewById(R.id.textinstall);
                convertView.setTag(viewholder);
            } else {

                viewholder = (ViewHolder) convertView.getTag();
            }
            // Skin rows show the second image URL, or the only one. Other rows need at least one.
            if (itemDataList.get(position).getTypeName().equalsIgnoreCase("Skin")) {
                Picasso.get().load(itemDataList.get(position).getSkinImageUrl()).into(viewholder.imageView);
            } else {
                Picasso.get().load(itemDataList.get(position).getImageUrl().get(0)).into(viewholder.imageView);
            }
            viewholder.title.setText(itemDataList.get(position).getName());
            // The subtitle joins the type and category name, for example "Skin - " followed by the
            // category.
            viewholder.name.setText(itemDataList.get(position).getTypeName()+" - "+ itemDataList.get(position).getCateName());
            // Appending "" turns the number into text, because setText with an int would treat it
            // as a string resource id.
            viewholder.txtLike.setText(itemDataList.get(position).getFixLike() + "");
            viewholder.txtInstall.setText(itemDataList.get(position).getDownloadCount() + "");

            return convertView;
        }

        /**
         * Empty text restores the whole snapshot. Otherwise it keeps items whose lowercased name
         * contains the text, so "cas" matches "Castle Pack". Search runs over the full snapshot,
         * so it drops any type filter chosen from the menu.
         */
        public void filter(String charText) {
            try {
                charText = charText.toLowerCase(Locale.getDefault());
                itemDataList.clear();
                if (charText.length() == 0) {
                    itemDataList.addAll(newCustomelist);

                } else {

                    try {

                        for (ItemData wp : newCustomelist) {

                            if (wp.getName().toLowerCase(Locale.getDefault())
                                    .contains(charText)) {
                                itemDataList.add(wp);
                            }

                        }

                    } catch (NullPointerException e) {
                        // An item with a null name stops the loop, but the matches found so far
                        // stay and the list still refreshes.
                        e.printStackTrace();
                    }

                }
                notifyDataSetChanged();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private class ViewHolder {
            ImageView imageView;
            TextView title;
            TextView name, txtLike, txtInstall;
            LinearLayout mainLay, mainLay2;

        }
    }

}
