/*
 * Shows one skin passed in through the Intent: its image, like and install counts, like and
 * bookmark toggles stored through Util, a fixed YouTube video, and a button that downloads the
 * skin file or, once it exists on storage, launches the game app. Likes and bookmarks are read
 * from Util lists in onCreate and written back on each tap, and a like also fires
 * AsyncLikeInstallApi to POST to likes.php. Install taps share a counter in the "MINE_DATA"
 * preferences: five launches are free, after which unsubscribed users get alertDialogSubsccribe
 * once and then go straight to SubscriptionActivity.
 */
package com.dalvilio.macpackmaps.skins;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import viewpager.Util;

public class SkinDetailsActivity extends AppCompatActivity {

    Button btnInstall;
    ImageView skinImage;
    ImageView likeImage;

    TextView txtLike;
    TextView txtInstall;
    LinearLayout likeLay;
    LinearLayout installLay;

    /**
     * True once the skin file exists under the download folder; it decides whether an install tap
     * downloads or launches, and the download callback flips it.
     */
    boolean imageavailable=false;

    ImageView imageLike;
    LinearLayout bookLay;
    ImageView imageBookmark;
    /**
     * liked and booked mirror whether the item's id is in the saved lists, so a second tap only
     * shows a toast instead of adding a duplicate id.
     */
    boolean liked=false;
    boolean booked=false;
    /**
     * Read by AsyncLikeInstallApi.onPreExecute at the moment execute() is called, so it must be
     * set before each execute.
     */
    String tag="like";


    SharedPreferences prefs;


    /**
     * likeList and bookList hold item ids, while bookMarkDataList holds whole ItemData objects for
     * the bookmark screen; each is saved under its own Util key.
     */
    ArrayList<Integer> likeList;
    ArrayList<Integer> bookList;
    ArrayList<ItemData> bookMarkDataList;
    ItemData itemData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_details);

        // This file holds the subscription counter and the alert flag.
        prefs = getSharedPreferences("MINE_DATA", MODE_PRIVATE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='"+"#179cff"+"'>Skins</font>"));
        likeLay = findViewById(R.id.likeLay);
        installLay = findViewById(R.id.installLay);
        skinImage=findViewById(R.id.imageView4);
        likeImage = findViewById(R.id.imageView2);
        txtLike = findViewById(R.id.textlike);
        txtInstall = findViewById(R.id.textinstal);
        btnInstall = findViewById(R.id.button3);

        bookLay=findViewById(R.id.bookmarklay);
        imageLike = findViewById(R.id.imagelike);
        imageBookmark = findViewById(R.id.imagebook);

       likeList= Util.getArrayList("like",SkinDetailsActivity.this);
       bookList = Util.getArrayList("bookmark",SkinDetailsActivity.this);
       bookMarkDataList =Util.getArrayListItem("bookmarkdata",SkinDetailsActivity.this);
        Intent intent=getIntent();

       // The caller must put a Serializable ItemData under "data"; if it is absent, itemData is
       // null and the next line throws.
       itemData = (ItemData) intent.getSerializableExtra("data");

        txtLike.setText(itemData.getFixLike()+"");
        txtInstall.setText(itemData.getDownloadCount()+"");
        Picasso.get().load(itemData.getSkinImageUrl()).into(skinImage);

        // The download URL is entry 0 and the preview is entry 1, or entry 0 when it is the only
        // one. The local name is the last path segment: ".../skins/abc.png" gives
        // "abc.png". A URL with no '/' gives lastIndexOf -1, so the whole string is used.
        final String skinfileName = itemData.getImageUrl().get(0).substring(itemData.getImageUrl().get(0).lastIndexOf('/') + 1);
        final String dest = "/sdcard/Aspire/";
        // Creates the folder if needed; when it already exists mkdirs just returns false and
        // nothing changes.
        new File(dest).mkdirs();
        File fileDir = new File(dest, skinfileName);
        // The button's starting state comes only from whether this file is on disk, so a file
        // downloaded in an earlier session shows the play state at once.
        if(fileDir.exists()){
            btnInstall.setTextColor(getResources().getColor(R.color.colorAccent));
            btnInstall.setBackgroundResource(R.mipmap.button_bg_sel);
            btnInstall.setText("Play this skin on Minecraft");
            imageavailable=true;
        }else{
            btnInstall.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            btnInstall.setBackgroundResource(R.mipmap.button_bg);
            imageavailable=false;
            btnInstall.setText("Download skin for Minecraft");
        }

        // A null list means nothing has been saved under that key yet, so an empty list is made
        // for later adds and saves.
        if (likeList!=null){
            if(likeList.contains(itemData.getId())){
                imageLike.setBackgroundResource(R.mipmap.like_2);
                liked=true;
            } else {
                imageLike.setBackgroundResource(R.mipmap.like_1);
                liked=false;
            }
        }else {
            likeList=new ArrayList<>();
            imageLike.setBackgroundResource(R.mipmap.like_1);
            liked=false;
        }
        if(bookList!=null){
            if(bookList.contains(itemData.getId())){
                imageBookmark.setBackgroundResource(R.mipmap.bookmark_2);
                booked=true;
            }else{
                imageBookmark.setBackgroundResource(R.mipmap.bookmark_1);
                booked=false;
            }
        }else {
            imageBookmark.setBackgroundResource(R.mipmap.bookmark_1);
            booked=false;
            bookList=new ArrayList<>();
            // bookMarkDataList is replaced only when the id list is null, so the two lists are
            // expected to be saved together.
            bookMarkDataList=new ArrayList<>();
        }


        likeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(liked){

                    Toast.makeText(SkinDetailsActivity.this,"You Already liked it.",Toast.LENGTH_SHORT).show();
                }else{

                    // The UI is updated and the like is saved locally before the server call, and
                    // it is not rolled back if the request fails.
                    likeList.add(itemData.getId());
                    imageLike.setBackgroundResource(R.mipmap.like_2);
                    liked=true;
                    Util.saveArrayList(likeList,"like",SkinDetailsActivity.this);
                    txtLike.setText((itemData.getFixLike()+1)+"");
                    // itemData is updated too, so the share text in onOptionsItemSelected shows
                    // the new count; for example 12 becomes 13 on both the label and the object.
                    itemData.setFixLike(itemData.getFixLike()+1);
                    tag="like";
                    new AsyncLikeInstallApi().execute();

                }
            }
        });

        bookLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(booked){

                    Toast.makeText(SkinDetailsActivity.this,"You Already Saved.",Toast.LENGTH_SHORT).show();
                }else{

                    // The id list is what onCreate checks for the filled icon, while the full item
                    // is stored separately for listing bookmarks.
                    bookList.add(itemData.getId());
                    bookMarkDataList.add(itemData);
                    imageBookmark.setBackgroundResource(R.mipmap.bookmark_2);
                    booked=true;
                    Util.saveArrayListItem(bookMarkDataList,"bookmarkdata",SkinDetailsActivity.this);
                    Util.saveArrayList(bookList,"bookmark",SkinDetailsActivity.this);

                }

                     }
        });

        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Gate check: with sub_count 0 to 4, or with the SUBSCRIBE flag set, the tap goes
                // on to download or launch; with sub_count at 5 or more and no subscription it is
                // blocked.
                if(prefs.getInt("sub_count",0)>=5 && !prefs.getBoolean(SubscriptionActivity.SUBSCRIBE,false)){
                    // The first blocked tap shows the dialog and sets sub_alert, so every later
                    // blocked tap opens SubscriptionActivity directly.
                    if(prefs.getBoolean("sub_alert",false)){
                        startActivity(new Intent(SkinDetailsActivity.this,SubscriptionActivity.class));

                    }else{
                        alertDialogSubsccribe();
                        SharedPreferences.Editor edit=prefs.edit();
                        edit.putBoolean("sub_alert",true);
                        edit.commit();
                    }

                }else{
                    // The counter only grows on the launch path, before the launch intent is
                    // looked up, so downloads are free and each launch attempt uses one of the
                    // five, even when the game is not installed.
                    if(imageavailable){
                        SharedPreferences.Editor edit=prefs.edit();
                        edit.putInt("sub_count",prefs.getInt("sub_count",0)+1);
                        edit.commit();
                        try {
                            // Returns null when that package is not installed, which leads to the
                            // store prompt in downloadAppFirst.
                            Intent mcIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                            if(mcIntent!=null){
                                startActivity(mcIntent);
                            }else{
                                downloadAppFirst();
                            }

                        } catch (NullPointerException e) {


                        }
                      }
                    else{
                        // Saves into dest under the URL's last path segment, the same path checked
                        // above, and switches the button to the play state when the download
                        // finishes.
                        new DownloadFileAsync(dest+skinfileName,SkinDetailsActivity.this,new DownloadFileAsync.PostDownload() {
                            @Override
                            public void downloadDone(File file) {
                                btnInstall.setTextColor(getResources().getColor(R.color.colorAccent));
                                btnInstall.setBackgroundResource(R.mipmap.button_bg_sel);
                                btnInstall.setText("Play this skin on Minecraft");
                                imageavailable=true;
                            }
                        }).execute(itemData.getImageUrl().get(0));
                    }
                }
            }
        });
        // The whole install area runs the same gate, counter, launch and download steps as the
        // button, and its download callback also updates btnInstall.
        installLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(prefs.getInt("sub_count",0)>=5 && !prefs.getBoolean(SubscriptionActivity.SUBSCRIBE,false)){
                    if(prefs.getBoolean("sub_alert",false)){
                        startActivity(new Intent(SkinDetailsActivity.this,SubscriptionActivity.class));

                    }else{
                        alertDialogSubsccribe();
                        SharedPreferences.Editor edit=prefs.edit();
                        edit.putBoolean("sub_alert",true);
                        edit.commit();
                    }

                }else{
                    if(imageavailable){
                        SharedPreferences.Editor edit=prefs.edit();
                        edit.putInt("sub_count",prefs.getInt("sub_count",0)+1);
                        edit.commit();
                        try {
                            Intent mcIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                            if(mcIntent!=null){
                                startActivity(mcIntent);
                            }else{
                                downloadAppFirst();
                            }

                        } catch (NullPointerException e) {


                        }
                    }
                    else{
                        new DownloadFileAsync(dest+skinfileName,SkinDetailsActivity.this,new DownloadFileAsync.PostDownload() {
                            @Override
                            public void downloadDone(File file) {
                                btnInstall.setTextColor(getResources().getColor(R.color.colorAccent));
                                btnInstall.setBackgroundResource(R.mipmap.button_bg_sel);
                                btnInstall.setText("Play this skin on Minecraft");
                                imageavailable=true;
                            }
                        }).execute(itemData.getImageUrl().get(0));
                    }
                }
            }
        });

        final YouTubePlayerView youtube_player_view = findViewById(R.id.youtube_player_view);

        // Once the player is ready, onReady loads a fixed video id starting at 0 seconds.
        youtube_player_view.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        String videoId = "x3OWI0oqxwk";
                        initializedYouTubePlayer.loadVideo(videoId, 0);
                    }
                });
            }
        }, true);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            // The share text uses the current like count, which includes a like made on this
            // screen, and ends with a store link built from this app's package name.
            String s=itemData.getName()+" - "+itemData.getTypeName()+"\nCategory - "+itemData.getCateName()+"\nLikes - "
                    +itemData.getFixLike()+"\n\n Download this app for MCPE Addons"+
                    "\nhttp://play.google.com/store/apps/details?id="+getPackageName();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT,itemData.getTypeName());
            send.putExtra(Intent.EXTRA_TEXT, s);
            startActivity(Intent.createChooser(send, "Share"));
        }
        if (id == R.id.help) {

            startActivity(new Intent(SkinDetailsActivity.this,HelpActivity.class));
        }

        // The call falls through to the superclass for every item, including share and help after
        // they start their activities.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the current tag and item id as form data to likes.php; the String params of execute
     * are not used.
     */
    private class AsyncLikeInstallApi extends AsyncTask<String,Void,String>{
        HashMap<String,String> form;

        @Override
        protected void onPreExecute() {
            // Built on the main thread before the background work, so it captures the tag and id
            // as they are at execute time.
            form = new HashMap<>();
            form.put("tag",tag);
            form.put("item_id",itemData.getId()+"");
        }


        @Override
        protected String doInBackground(String... params) {
            // Stays empty when the reply is not HTTP 200 or when any exception is caught, so
            // callers get "" rather than an error.
            String response="";
            try {

                URL url = new URL(Util.URL+"likes.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Util.getPostDataString turns the map into the request body, which is written as
                // UTF-8 before the response code is read.
                writer.write(Util.getPostDataString(form));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Lines are joined without their line breaks, so a multi-line reply comes back
                    // as one string.
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


        /**
         * Runs on the main thread with the reply, but the body is empty, so the server's answer
         * never changes the screen.
         */
        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Shown when the game's launch intent is missing; the positive button opens its store page.
     */
    private void downloadAppFirst() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(SkinDetailsActivity.this);
        alert.setTitle("First Download Minecraft App");
        alert.setMessage("If you play with this SKins then download Minecraft App " +
                "and plug in addon this maps, textures, skins..etc");
        alert.setPositiveButton("OK, Take me there",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                try {
                    // Tries the market scheme first; if no activity handles it, the catch opens
                    // the same page over http in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.mojang.minecraftpe")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + "com.mojang.minecraftpe")));
                }
            }

        });
        alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alert.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shown on the first blocked install tap, where the caller also sets sub_alert; Subscribe
     * opens SubscriptionActivity and Cancel only closes the dialog.
     */
    private void alertDialogSubsccribe() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(SkinDetailsActivity.this);
        alert.setTitle("5 Items Free!!!...");
        alert.setMessage("Enjoy 5 items free to download and install it then you need to subscribe for unlock all items");

        alert.setPositiveButton("Subscribe",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                startActivity(new Intent(SkinDetailsActivity.this,SubscriptionActivity.class));
            }
        });
        alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();

    }
}
