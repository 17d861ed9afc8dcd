/*
 * Shows one catalogue item passed in the launching intent, lets the user like and bookmark it,
 * downloads its pack files and hands them to the target app, and reports likes and installs to a
 * server. onCreate loads saved state from the "MINE_DATA" preferences and the Util lists, fills
 * the views and picks the download buttons. An item with a content URL gets one button; otherwise
 * the behaviour and resource packs each get their own. Each button first checks a free-use limit,
 * then either opens a file already in the download folder or downloads it, records its name and
 * starts AsyncLikeInstallApi. The shared field tag tells that task whether to report a like or an
 * install.
 */
package com.dalvilio.macpackmaps.skins;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import viewpager.Util;

public class DetailsInfo extends AppCompatActivity {
    /**
     * The item on screen, read from the "data" extra in onCreate; every view, button handler,
     * request and share text reads from it, and the like and download counts are raised on it in
     * place.
     */
    ItemData itemData;
    /**
     * Image gallery that scrolls on its own; CustomPagerAdapter gives it one page per image URL of
     * itemData.
     */
    AutoScrollViewPager viewPagerAd;
    CustomPagerAdapter adapterAd;
    TextView txtName, txtDescription, txtType;
    ImageView imageLike, imageBookmark;
    LinearLayout likeLay, bookLay;

    //likes and like saved
    boolean liked = false, booked = false;

    /**
     * Ids of liked items, loaded from and saved back through Util under "like"; onCreate swaps a
     * null load for an empty list so the like handler can always add to it.
     */
    ArrayList<Integer> likeList;
    /**
     * Ids of bookmarked items under "bookmark", saved together with bookMarkDataList, which holds
     * the whole items under "bookmarkdata".
     */
    ArrayList<Integer> bookList;

    /**
     * Replaced with a new empty list whenever bookList loads as null, so both lists start empty
     * together in that case.
     */
    ArrayList<ItemData> bookMarkDataList;

    /**
     * Downloads or opens the content file, or the behaviour pack when the item has no content URL.
     */
    Button btnContentFile;
    /**
     * Used only for items without a content URL; downloads or opens the resource pack.
     */
    Button btnResourcePack;

    //like or install
    String tag = "like";

    /**
     * txtlike and txtinstall show the like and download counts and are raised by one after a like
     * or a reported install.
     */
    TextView txtlike, txtinstall, txtSize;

    private static final String TAG = "DetailsActivity";

    /**
     * Maps each downloaded file name to its item name; the whole map is saved as JSON under
     * "namelist" after every finished download.
     */
    HashMap<String, String> nameList = new HashMap<String, String>();

    /**
     * One preferences file holds the name map, the "sub_count" counter, the "sub_alert" flag and
     * the subscription flag read in both click handlers.
     */
    SharedPreferences prefs;
    /**
     * Shown only for items with a content URL, where fileSize holds the item's size text.
     */
    LinearLayout fileSizeLay;
    TextView fileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_info);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);

        // The same preferences object is read again on every button click, so its counters stay
        // current without reloading.
        prefs = getSharedPreferences("MINE_DATA", MODE_PRIVATE);

        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // When "namelist" was never saved, getString returns null and Gson returns null for it, so
        // the check below supplies an empty map.
        nameList = new Gson().fromJson(prefs.getString("namelist", null), type);
        if (nameList == null) {
            nameList = new HashMap<String, String>();
        }
        // The Util loaders can give null when nothing was saved yet; the like and bookmark blocks
        // below deal with that.
        likeList = Util.getArrayList("like", DetailsInfo.this);
        bookList = Util.getArrayList("bookmark", DetailsInfo.this);
        bookMarkDataList = Util.getArrayListItem("bookmarkdata", DetailsInfo.this);

        // Asks for storage access on each creation, since every file below is read from or written
        // to external storage.
        checkRunTimePermission();
        txtName = findViewById(R.id.textView3);
        txtType = findViewById(R.id.textView4);
        txtDescription = findViewById(R.id.textView6);
        txtlike = findViewById(R.id.textlike);
        txtinstall = findViewById(R.id.textinstal);
        likeLay = findViewById(R.id.likeLay);
        bookLay = findViewById(R.id.bookmarklay);
        imageLike = findViewById(R.id.imagelike);
        imageBookmark = findViewById(R.id.imagebook);
        fileSizeLay = findViewById(R.id.fliesizelay);
        fileSize = findViewById(R.id.text_size);
        // The extra must be present: nearly every line below dereferences itemData.
        itemData = (ItemData) getIntent().getSerializableExtra("data");

        // The title is built as HTML so the type name shows in a fixed colour.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#179cff'>" + itemData.getTypeName()
                + "</font>"));

        // Size text is set only when present and non-empty; otherwise the layout's own text stays.
        if (itemData.getFilesize() != null) {
            if (itemData.getFilesize().length() > 0)
                fileSize.setText(itemData.getFilesize());
        }

        viewPagerAd = findViewById(R.id.autoscroller);
        viewPagerAd.startAutoScroll();
        viewPagerAd.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        adapterAd = new CustomPagerAdapter(DetailsInfo.this);
        viewPagerAd.setAdapter(adapterAd);

        txtName.setText(itemData.getName());
        txtType.setText(itemData.getTypeName() +
                " - " + itemData.getCateName());
        // The count is turned into a String so setText does not take the int as a resource id.
        txtlike.setText("" + itemData.getFixLike());
        txtinstall.setText("" + itemData.getDownloadCount());

        txtDescription.setText(itemData.getDescription());

        btnContentFile = findViewById(R.id.button2);
        btnResourcePack = findViewById(R.id.button);

        // A content URL means one button whose label depends on the type; otherwise each pack's
        // button shows only when its URL is non-empty.
        if (itemData.getContentUrl() != null) {
            btnResourcePack.setVisibility(View.GONE);
            btnContentFile.setVisibility(View.VISIBLE);

            // Type names match without case; any type other than Maps or Texture gets the addon
            // labels.
            if (itemData.getTypeName().equalsIgnoreCase("Maps")) {
                buttonMap();
            } else if (itemData.getTypeName().equalsIgnoreCase("Texture")) {
                buttonTexture();
            } else {
                buttonAddon();
            }
            fileSizeLay.setVisibility(View.VISIBLE);
        } else {
            fileSizeLay.setVisibility(View.GONE);
            // Both pack URLs must be non-null here, since isEmpty and setNameOnbutton call methods
            // on them.
            if (!itemData.getBehaviour_pack().isEmpty())
                btnContentFile.setVisibility(View.VISIBLE);
            else
                btnContentFile.setVisibility(View.GONE);
            if (!itemData.getResource_pack().isEmpty())
                btnResourcePack.setVisibility(View.VISIBLE);
            else
                btnResourcePack.setVisibility(View.GONE);
            setNameOnbutton();
        }

        // liked mirrors the saved likes: a liked item shows like_2 and its handler refuses a
        // second like.
        if (likeList != null) {
            if (likeList.contains(itemData.getId())) {
                imageLike.setBackgroundResource(R.mipmap.like_2);
                liked = true;
            } else {
                imageLike.setBackgroundResource(R.mipmap.like_1);
                liked = false;
            }

        } else {
            likeList = new ArrayList<>();
            imageLike.setBackgroundResource(R.mipmap.like_1);
            liked = false;
        }

        // booked works the same way for bookmarks, with bookmark_2 for a saved item.
        if (bookList != null) {
            if (bookList.contains(itemData.getId())) {
                imageBookmark.setBackgroundResource(R.mipmap.bookmark_2);
                booked = true;
            } else {
                imageBookmark.setBackgroundResource(R.mipmap.bookmark_1);
                booked = false;
            }
        } else {
            imageBookmark.setBackgroundResource(R.mipmap.bookmark_1);
            booked = false;
            bookList = new ArrayList<>();
            bookMarkDataList = new ArrayList<>();
        }

        // A like saves the id first, then raises the count on screen before the server answers;
        // for example 10 shows as 11, and the reply does not change it again.
        likeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liked) {
                    Toast.makeText(DetailsInfo.this, "You Already liked it.", Toast.LENGTH_SHORT).show();
                } else {
                    likeList.add(itemData.getId());
                    imageLike.setBackgroundResource(R.mipmap.like_2);
                    liked = true;
                    Util.saveArrayList(likeList, "like", DetailsInfo.this);
                    txtlike.setText("" + (itemData.getFixLike() + 1));
                    itemData.setFixLike(itemData.getFixLike() + 1);
                    // tag must be set before execute, because onPreExecute copies it into the
                    // request form at that moment.
                    tag = "like";
                    new AsyncLikeInstallApi().execute();

                }

            }
        });

        // Bookmarking is local only: both the id list and the full item list are saved, and no
        // request is sent.
        bookLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (booked) {
                    Toast.makeText(DetailsInfo.this, "You Already Saved.", Toast.LENGTH_SHORT).show();
                } else {
                    bookList.add(itemData.getId());
                    bookMarkDataList.add(itemData);
                    imageBookmark.setBackgroundResource(R.mipmap.bookmark_2);
                    booked = true;
                    Util.saveArrayListItem(bookMarkDataList, "bookmarkdata", DetailsInfo.this);
                    Util.saveArrayList(bookList, "bookmark", DetailsInfo.this);

                }

            }
        });


        btnContentFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free-use gate: once five files have been opened without a subscription, the
                // first blocked tap shows the subscribe dialog and sets "sub_alert", and later
                // taps open SubscriptionActivity directly. For example, sub_count 5, not
                // subscribed, sub_alert false gives the dialog; the next tap goes straight to the
                // subscription screen.
                if (prefs.getInt("sub_count", 0) >= 5
                        && !prefs.getBoolean(SubscriptionActivity.SUBSCRIBE, false)) {
                    if (prefs.getBoolean("sub_alert", false)) {
                        startActivity(new Intent(DetailsInfo.this,
                                SubscriptionActivity.class));
                    } else {
                        alertDialogSubsccribe();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("sub_alert", true);
                        editor.commit();
                    }
                    return;
                }
                // The content URL wins; items without one use the behaviour pack for this button.
                String str = itemData.getContentUrl() != null ?
                        itemData.getContentUrl() : itemData.getBehaviour_pack();

                // The file name is the URL's last path part, e.g. ".../packs/castle.zip" gives
                // "castle.zip"; buttonMap and the other label methods use the same rule, so the
                // label and this check agree.
                String fileName = str.substring(str.lastIndexOf('/') + 1);

                // The folder is created if missing before the name is resolved inside it.
                File file = new File("/sdcard/Aspire/");
                file.mkdirs();
                File mpath = new File(file, fileName);

                // A file already on disk means open it; otherwise the else branch downloads it.
                if (mpath.exists()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Only opening an existing file raises the counter that the gate checks; a
                    // download alone does not.
                    editor.putInt("sub_count", prefs.getInt("sub_count", 0) + 1);
                    editor.commit();

                    btnContentFile.setText("Installing...");
                    // Any name that contains "zip" is treated as a world archive and unpacked into
                    // a worlds folder named after the file without its last extension, e.g.
                    // "castle.zip" gives ".../minecraftWorlds/castle/".
                    if (fileName.contains("zip")) {
                        String mcpack = mpath.getPath();
                        String extract = "/sdcard/games/com.mojang/minecraftWorlds/"
                                + fileName.substring(0,
                                fileName.lastIndexOf(".")) + "/";
                        File folder = new File(extract);
                        // An existing target folder means the archive was unpacked before, so the
                        // app is just launched.
                        if (folder.exists()) {
                            try {
                                // A null launch intent means the target app is not installed,
                                // which leads to the store prompt.
                                Intent i = getPackageManager()
                                        .getLaunchIntentForPackage(
                                                "com.mojang.minecraftpe");
                                if (i != null)
                                    startActivity(i);
                                else {
                                    downloadAppFirst();
                                }
                            } catch (NullPointerException ne) {
                            }
                        } else {
                            // The folder is made before unpacking, so the next tap takes the
                            // launch-only branch above.
                            folder.mkdirs();
                            // The app is launched only from downloadDone, after UnZipFileAsync
                            // finishes.
                            new UnZipFileAsync(mcpack, extract,
                                    DetailsInfo.this,
                                    new UnZipFileAsync.PostDownload() {

                                        @Override
                                        public void downloadDone(File file) {
                                            try {
                                                Intent i = getPackageManager()
                                                        .getLaunchIntentForPackage(
                                                                "com.mojang.minecraftpe");
                                                if (i != null)
                                                    startActivity(i);
                                                else {
                                                    downloadAppFirst();
                                                }
                                            } catch (NullPointerException ne) {
                                            }
                                        }
                                    }).execute("");

                        }

                    } else {

                        // Other files are opened with ACTION_VIEW, and only once the target app's
                        // launch intent shows it is installed.
                        try {
                            Intent i = getPackageManager()
                                    .getLaunchIntentForPackage(
                                            "com.mojang.minecraftpe");

                            if (i != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri apkURI = FileProvider.getUriForFile(
                                            DetailsInfo.this,
                                            "com.addonforminecraft.macpack.provider",
                                            mpath);

                                    Intent iinstall = new Intent(
                                            Intent.ACTION_VIEW, apkURI);
                                    iinstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                    startActivity(iinstall);

                                } else {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW);
                                    // On older versions the MIME type is built from the extension,
                                    // dot included, e.g. "pack.mcaddon" gives
                                    // "application/.mcaddon"; a name with no dot makes substring
                                    // throw, and the catch below logs it.
                                    String aa = mpath
                                            .getPath()
                                            .substring(
                                                    mpath.getPath()
                                                            .lastIndexOf("."),
                                                    mpath.getPath()
                                                            .length());
                                    intent.setDataAndType(
                                            Uri.fromFile(mpath),
                                            "application/" + aa);
                                    startActivity(intent);
                                }

                            } else {
                                downloadAppFirst();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // DownloadFileAsync saves the file under the same path the existence check
                    // uses, so the next tap opens it.
                    new DownloadFileAsync("/sdcard/Aspire/" + fileName,
                            DetailsInfo.this, new DownloadFileAsync.PostDownload() {

                        @Override
                        public void downloadDone(File file) {
                            Log.e(TAG, "file download completed");
                            // Button changes are posted to handler, which runs them on the main
                            // thread where the activity was created.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnContentFile.setBackgroundResource(R.mipmap.button_bg_sel);
                                    // Swapping the word turns labels such as "Download Map" into
                                    // "Install Map", matching what the label methods show for
                                    // files already on disk.
                                    btnContentFile.setText(btnContentFile.getText().toString().replace("Download", "Install"));
                                    btnContentFile.setTextColor(getResources().getColor(R.color.colorAccent));

                                }
                            });
                            // The file name and item name pair is recorded, and the whole map is
                            // written again each time.
                            nameList.put(fileName, itemData.getName());
                            String json = new Gson().toJson(nameList);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("namelist", json);
                            editor.commit();
                            // Marks the next report as an install, so onPostExecute raises the
                            // download count if the server answers.
                            tag = "install";
                            new AsyncLikeInstallApi().execute();
                        }
                    }).execute(str);


                }
            }
        });

        // The same flow as the content button, but for the resource pack, with no archive branch
        // and a fixed label after download.
        btnResourcePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getInt("sub_count", 0) >= 5
                        && !prefs.getBoolean(SubscriptionActivity.SUBSCRIBE, false)) {
                    if (prefs.getBoolean("sub_alert", false)) {
                        startActivity(new Intent(DetailsInfo.this, SubscriptionActivity.class));
                    } else {
                        SharedPreferences.Editor editor = prefs.edit();
                        alertDialogSubsccribe();
                        editor.putBoolean("sub_alert", true);
                        editor.commit();
                    }
                    return;
                }
                // The resource pack URL gives both the local file name and the download source
                // below.
                String str = itemData.getResource_pack();

                String fileName = str.substring(str.lastIndexOf('/') + 1);

                File file = new File("/sdcard/Aspire/");
                file.mkdirs();
                File mpath = new File(file, fileName);

                if (mpath.exists()) {
                    // Opening a saved resource pack raises the same counter the gate checks.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("sub_count", prefs.getInt("sub_count", 0) + 1);
                    editor.commit();

                    btnResourcePack.setText("Installing...");

                    try {
                        Intent i = getPackageManager()
                                .getLaunchIntentForPackage(
                                        "com.mojang.minecraftpe");

                        if (i != null) {
                            // The same content URI handling as the content button uses from API 24
                            // on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri apkURI = FileProvider.getUriForFile(
                                        DetailsInfo.this,
                                        "com.addonforminecraft.macpack.provider",
                                        mpath);

                                Intent iinstall = new Intent(Intent.ACTION_VIEW, apkURI);
                                iinstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                startActivity(iinstall);

                            } else {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW);
                                // The MIME type comes from the extension in the same way, dot
                                // included.
                                String aa = mpath
                                        .getPath()
                                        .substring(
                                                mpath.getPath()
                                                        .lastIndexOf("."),
                                                mpath.getPath()
                                                        .length());
                                intent.setDataAndType(
                                        Uri.fromFile(mpath),
                                        "application/" + aa);
                                startActivity(intent);
                            }

                        } else {
                            downloadAppFirst();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Once the download ends, the name is recorded and an install is reported, as
                    // for the content button.
                    new DownloadFileAsync("/sdcard/Aspire/" + fileName,
                            DetailsInfo.this, new DownloadFileAsync.PostDownload() {

                        @Override
                        public void downloadDone(File file) {
                            Log.e(TAG, "file download completed");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnResourcePack.setBackgroundResource(R.mipmap.button_bg_sel);
                                    btnResourcePack.setText("Install Resource Pack");
                                    btnResourcePack.setTextColor(getResources().getColor(R.color.colorAccent));

                                }
                            });
                            nameList.put(fileName, itemData.getName());
                            String json = new Gson().toJson(nameList);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("namelist", json);
                            editor.commit();
                            tag = "install";
                            new AsyncLikeInstallApi().execute();
                        }
                    }).execute(itemData.getResource_pack());


                }
            }
        });
    }

    /**
     * Prompts for the target app: the store scheme is tried first, and the web store page opens if
     * no app handles that scheme.
     */
    private void downloadAppFirst() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailsInfo.this);
        builder.setTitle("First Download Minecraft App");

        builder.setMessage("First Download Minecraft App then addon this maps, textures, skin..etc");
        builder.setPositiveButton("OK, Take me there", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + "com.mojang.minecraftpe")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + "com.mojang.minecraftpe")));
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows "Install" with the selected style when the addon file already exists locally,
     * otherwise "Download".
     */
    private void buttonAddon() {
        String str = itemData.getContentUrl();
        String fileName = str.substring(str.lastIndexOf('/') + 1);
        btnContentFile.setText("Download Addon Pack");

        File file = new File("/sdcard/Aspire/", fileName);
        if (file.exists()) {
            btnContentFile.setText("Install Addon Pack");
            btnContentFile.setBackgroundResource(R.mipmap.button_bg_sel);
            btnContentFile.setTextColor(getResources().getColor(R.color.colorAccent));

        }
    }


    /**
     * Same check as buttonAddon, with texture labels.
     */
    private void buttonTexture() {
        String str = itemData.getContentUrl();
        String fileName = str.substring(str.lastIndexOf('/') + 1);
        btnContentFile.setText("Download Texture");

        File file = new File("/sdcard/Aspire/", fileName);
        if (file.exists()) {
            btnContentFile.setText("Install Texture");
            btnContentFile.setBackgroundResource(R.mipmap.button_bg_sel);
            btnContentFile.setTextColor(getResources().getColor(R.color.colorAccent));

        }
    }

    /**
     * Same check with map labels; the download label is set before the file check.
     */
    private void buttonMap() {
        btnContentFile.setText("Download Map");

        String str = itemData.getContentUrl();

        String fileName = str.substring(str.lastIndexOf('/') + 1);

        btnContentFile.setText("Download Map");

        File file = new File("/sdcard/Aspire/", fileName);
        if (file.exists()) {
            btnContentFile.setText("Install Map");
            btnContentFile.setBackgroundResource(R.mipmap.button_bg_sel);
            btnContentFile.setTextColor(getResources().getColor(R.color.colorAccent));

        }

    }

    /**
     * Called only for items without a content URL; each pack button's label and style come from
     * whether its own file is already on disk.
     */
    private void setNameOnbutton() {
        btnContentFile.setText("Download Behaviour Pack");
        btnResourcePack.setText("Download Resource Pack");

        String str1 = itemData.getBehaviour_pack();
        String str2 = itemData.getResource_pack();

        String fileName1 = str1.substring(str1.lastIndexOf('/') + 1);
        String fileName2 = str2.substring(str2.lastIndexOf('/') + 1);

        File file1 = new File("/sdcard/Aspire/", fileName1);
        File file2 = new File("/sdcard/Aspire/", fileName2);

        if (file1.exists()) {
            btnContentFile.setText("Install Behaviour Pack");
            btnContentFile.setBackgroundResource(R.mipmap.button_bg_sel);
            btnContentFile.setTextColor(getResources().getColor(R.color.colorAccent));

        }
        if (file2.exists()) {
            btnResourcePack.setText("Install Resource Pack");
            btnResourcePack.setBackgroundResource(R.mipmap.button_bg_sel);
            btnResourcePack.setTextColor(getResources().getColor(R.color.colorAccent));

        }

    }


    /**
     * Sends a like or install report in the background and returns the response body, or an empty
     * string on any failure.
     */
    private class AsyncLikeInstallApi extends AsyncTask<String, Void, String> {
        HashMap<String, String> form;

        @Override
        protected void onPreExecute() {
            // Built on the main thread at execute time, so later changes to tag do not affect a
            // request already started.
            form = new HashMap<>();
            form.put("tag", tag);
            form.put("item_id", "" + itemData.getId());

        }

        @Override
        protected String doInBackground(String... params) {
            String str = "";
            try {
                // The endpoint is Util.URL plus Util.LIKE plus ".php"; connect and read each time
                // out after 15 seconds.
                URL url = new URL(Util.URL + Util.LIKE + ".php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The form's tag and item id go in the body as the string Util.getPostDataString
                // builds.
                writer.write(Util.getPostDataString(form));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                // Only an HTTP 200 body is read; other codes and exceptions leave str empty.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined with no separator between them.
                        str = str + line;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed request gives an empty string and counts nothing.
            if (!result.isEmpty()) {
                Log.e("Like Install", result);
                // Only an install raises the shown install count.
                if (form.get("tag").equals("install")) {
                    txtinstall.setText("" + (itemData.getDownloadCount() + 1));
                    itemData.setDownloadCount(itemData.getDownloadCount() + 1);
                }
            }

        }
    }

    /**
     * Builds gallery pages from itemData's image URLs; the pager asks for and removes pages as it
     * scrolls.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // The image URL list must be non-null; its size is the page count.
            return itemData.getImageUrl().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the inflated pager_item roots, which destroyItem expects to be
            // LinearLayouts.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added by hand below, as PagerAdapter expects
            // instantiateItem to do.
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageView1);
            // Picasso loads the image in the background and sets it once it arrives.
            Picasso.get().load(itemData.getImageUrl().get(position)).into(imageView);

            ImageView imageViewPlay = itemView.findViewById(R.id.imageView6);
            // Every page shows the play icon when the item has a video link.
            if (itemData.getYoutubeUrl().isEmpty())
                imageViewPlay.setVisibility(View.GONE);
            else
                imageViewPlay.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!itemData.getYoutubeUrl().isEmpty()) {
                        // A watch link names the video in its "v" parameter, a short link in its path.
                        Uri video = Uri.parse(itemData.getYoutubeUrl());
                        String id = video.getQueryParameter("v");
                        // For example, "...watch?v=abc" and ".../abc" both give the id "abc".
                        watchYoutubeVideo(DetailsInfo.this, id != null ? id : video.getLastPathSegment());
                    }
                }
            });

            // The added view is also returned as the page key that isViewFromObject compares.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Request code 11111 is matched in onRequestPermissionsResult; below API 23 the call is
     * skipped.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionArrays, 11111);
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode) {
            case 11111:
                // alertView is called once per denied permission, so denying both shows two
                // dialogs.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        alertView();
                    }

                }

                break;
        }
    }

    /**
     * Explains why storage access is needed; RE-TRY sends the request again, which can bring this
     * dialog back.
     */
    private void alertView() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(DetailsInfo.this)
                .setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage("Without those permission the app is unable to download maps, addon..etc. App needs download data in your external storage and also need to data for install from external storage. Are you sure you want to deny this permission?")
                .setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkRunTimePermission();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Progress counter used only by download().
     */
    private int progressStatus = 0;
    /**
     * Created with the activity on the main thread, so download callbacks post button updates
     * here.
     */
    private Handler handler = new Handler();

    /**
     * Shows an indeterminate progress dialog and moves progressStatus from 0 to 100 on a
     * background thread, one step per 20 ms, about two seconds.
     */
    public void download() {
        ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Downloading Music");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();
        progressStatus = 0;
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Tries the app scheme with the video id first and opens the web watch page if no app handles
     * it.
     */
    public static void watchYoutubeVideo(Context context, String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details_menu, menu);
        return true;
    }

    /**
     * Share sends the item's name, type, category, like count and a store link for this app; help
     * opens HelpActivity; super still handles every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.share) {
            // The like count is the local value, so a like made on this visit is included.
            String shareBody = itemData.getName()
                    + " - " + itemData.getTypeName()
                    + "\nCategory - " + itemData.getCateName()
                    + "\nLikes - " + itemData.getFixLike()
                    + "\n\n Download this app for MCPE Addons\n"
                    + "http://play.google.com/store/apps/details?id=" + getPackageName();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                    itemData.getTypeName());
            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                    shareBody);
            startActivity(Intent.createChooser(sharingIntent,
                    "Share"));
        }
        if (id == R.id.help) {
            startActivity(new Intent(DetailsInfo.this, HelpActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Explains the five-item free limit; Subscribe opens SubscriptionActivity and Cancel only
     * closes the dialog.
     */
    private void alertDialogSubsccribe() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailsInfo.this);
        builder.setTitle("5 Items Free!!!...");

        builder.setMessage("Only 5 items free to download and install it then you need to subscribe for unlock all items.");
        builder.setPositiveButton("Subscribe", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(DetailsInfo.this, SubscriptionActivity.class));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
