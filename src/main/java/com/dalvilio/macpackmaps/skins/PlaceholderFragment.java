/*
 * Shows a paged list of items fetched from a server by HTTP POST, either by category plus a sort
 * filter (mode 0) or by type plus search text (mode 1). newInstance puts the arguments in a
 * Bundle, onCreateView reads them back, builds the list and starts the first AsyncGetItemApi, and
 * each finished task parses one JSON page into ItemData objects appended to itemDataList, which
 * ImageAdapter reads directly. Scrolling to the bottom asks for the next page, while the options
 * menu stores a new "filter" value in shared preferences and callItemWithFilter restarts from page
 * 1. Tapping a row either opens a details screen or returns a skin file's URI as the host
 * activity's result, downloading the file first when it is absent.
 */
package com.dalvilio.macpackmaps.skins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import viewpager.Util;

public class PlaceholderFragment extends Fragment implements Observer{

    /**
     * Bundle keys: mode 1 fills SEARCH_TEXT and TYPE_ID, any other mode fills CATE_ID and
     * CATE_NAME.
     */
    private static final String CATE_NAME = "cate_name";
    private static final String CATE_ID = "cate_id";
    private static final String TYPE_ID = "type_name";
    private static final String SEARCH_TEXT = "search";
    /**
     * Read from the arguments in onCreateView; the key a mode does not fill reads back as 0.
     */
    int catID,typeid;
    /**
     * Set by newInstance for this fragment alone. AsyncGetItemApi reads it each time a request
     * starts.
     */
    public int typeNumner;
    /**
     * Null in category mode, since newInstance stores no SEARCH_TEXT then.
     */
    String searchText;
    /**
     * Kept from onCreateOptionsMenu so the menu can be reached outside the menu callbacks.
     */
    Menu mainMenu;
    /**
     * Pages start at 1. A filter change resets this to 1, the scroll listener increments it, and a
     * failed request takes it back.
     */
    int pageNumebr=1;
    /**
     * Set while a page is on its way, and kept after an empty page, so the scroll listener asks
     * for one page at a time and none past the end.
     */
    boolean loading;
    /**
     * The "MINE_DATA" file holds the shared "filter" choice and the "listads" tap counter.
     */
    SharedPreferences preferences;
    /**
     * setHasOptionsMenu is what makes the fragment receive the onCreateOptionsMenu,
     * onPrepareOptionsMenu and onOptionsItemSelected calls below.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    private ListView listview;
    /**
     * Replaced with a new list, not cleared, on a filter change; AsyncGetItemApi compares list
     * identity to drop replies meant for the old list.
     */
    ArrayList<ItemData> itemDataList = new ArrayList<>();
    ProgressBar progressBar;
    int pos = 0;
    /**
     * A typeNumner of 1 selects search mode; every other value stores category arguments.
     */
    public static PlaceholderFragment newInstance(int cat_id, String cat_name, int typeNumner) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        if(typeNumner==1) {
            args.putString(SEARCH_TEXT, cat_name);
            args.putInt(TYPE_ID, cat_id);
            fragment.typeNumner=typeNumner;
        }else {
            args.putInt(CATE_ID, cat_id);
            args.putString(CATE_NAME, cat_name);
            fragment.typeNumner=typeNumner;
        }
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Fragments need a public no-argument constructor so the system can recreate them; arguments
     * come through setArguments instead.
     */
    public PlaceholderFragment() {
    }
    private ImageAdapter imageAdapter;
    private String type;
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Must be set before the first request, because AsyncGetItemApi.onPreExecute reads the
        // filter from these preferences.
        preferences= getActivity().getSharedPreferences("MINE_DATA", Context.MODE_PRIVATE);
        catID=getArguments().getInt(CATE_ID);
        typeid=getArguments().getInt(TYPE_ID);
        searchText=getArguments().getString(SEARCH_TEXT);
        listview=rootView.findViewById(R.id.list);

        progressBar=rootView.findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.VISIBLE);

        imageAdapter= new ImageAdapter(getActivity());
        listview.setAdapter(imageAdapter);

        // After opening the item, the "listads" counter goes up by one; with nothing stored it
        // starts from 3, so the first tap stores 4.
        listview. setOnItemClickListener(new AdapterView. OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView< ?> adapterView, View view , int i, long l) {

                pos=i;
                callDataItemClick(pos);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("listads" , preferences.getInt("listads", 3)+1);
                editor.commit();
            }
        });
        // First page, with pageNumebr still 1.
        new AsyncGetItemApi().execute();

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // With 20 rows, count - threshold is 19, so the next page is asked for only once
                // the last row (position 19) is visible and scrolling has stopped.
                int threshold = 1;
                int count = listview.getCount();

                if (scrollState == SCROLL_STATE_IDLE) {
                    // Paging runs only when the stored filter is not "1" (the random order); "1"
                    // is also the default when nothing is stored.
                    if (!preferences.getString("filter", "1").equalsIgnoreCase("1")){
                    if (!loading && listview.getLastVisiblePosition() >= count
                            - threshold) {
                        // Load the next page
                        pageNumebr++;
                        new AsyncGetItemApi().execute();
                    }
                   }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return rootView;
    }

    /**
     * The row index doubles as an index into itemDataList, since the adapter's getItem returns
     * nothing.
     */
    private void callDataItemClick(int i) {
        if(itemDataList.get(i).getTypeName().equalsIgnoreCase("Skin")){
            // Inside these two activities a skin opens its details screen; under any other host
            // the tap instead returns the skin file to that host.
            if(getActivity() instanceof DrawerActivity || getActivity() instanceof SearchActivity){
               startActivity(new Intent(getActivity(), SkinDetailsActivity.class).putExtra("data", itemDataList.get(i)));
            }else{
                // The file name is the last path segment of the first image URL, e.g.
                // ".../skins/steve.png" gives "steve.png".
                final String fileName = itemDataList.get(i).getImageUrl().get(0).substring(itemDataList.get(i).getImageUrl().get(0).lastIndexOf('/') + 1);
                // Creates the folder before the existence check so the download has somewhere to
                // write.
                new File("/sdcard/Aspire/").mkdirs();
                File skinFile = new File("/sdcard/Aspire/", fileName);
                // A file already on disk is returned at once without a download.
                if(skinFile.exists()){
                    Intent intent = new Intent();
                    Uri uri =  MediaStoreHack.getUriFromFile(skinFile.getPath(), getActivity());
                    intent.setDataAndType(uri, MimeTypes.getMimeType(skinFile.getPath(), skinFile.isDirectory()));
                    // The same URI goes both into the data and into the ringtone-picked extra, so
                    // the caller can read it from either.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }else {
                    // Kept for the callback: the fragment loses its activity once the user leaves.
                    final Activity activity = getActivity();
                    new DownloadFileAsync("/sdcard/Aspire/" + fileName, activity, new DownloadFileAsync.PostDownload() {

                        @Override
                        public void downloadDone(File file) {

                            Intent intent = new Intent();
                            // The URI is built from skinFile, the path fixed before the download
                            // started, not from the callback's file argument.
                            Uri uri =  MediaStoreHack.getUriFromFile(skinFile.getPath(), activity);
                            intent.setDataAndType(uri, MimeTypes.getMimeType(skinFile.getPath(), skinFile.isDirectory()));
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri);
                            activity.setResult(Activity.RESULT_OK,intent);
                            activity.finish();
                        }
                    }).execute(itemDataList.get(i).getImageUrl().get(0));
                }
            }
        }else{
            // Every type other than "Skin" opens DetailsInfo with the tapped ItemData.
            startActivity(new Intent(getActivity(), DetailsInfo.class).putExtra("data", itemDataList.get(i)));
        }
    }



    /**
     * Any Observable notification switches to filter "0" (most recent) and reloads from page 1.
     */
    @Override
    public void update(Observable observable, Object data) {
        callItemWithFilter("0");
    }

    /**
     * Reads the outer itemDataList at each call, so a replaced list is what the next layout pass
     * shows.
     */
    public class ImageAdapter extends BaseAdapter {
        private class ViewHolder {
            LinearLayout mainLay,mainLay2;
            ImageView imageView;
            TextView title;
            TextView name;
            TextView txtLike,txtInstall;
        }
        public ImageAdapter(Context c) {

        }

        public int getCount() {
            return itemDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Rows are recycled through a ViewHolder stored as the view's tag, so findViewById runs
         * once per inflated row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View  rowView = convertView;
            ViewHolder holder = null;
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (rowView == null) {
                // The layout for every newly inflated row is picked from the type of the first
                // item in the list, not the row's own item.
                if(itemDataList.get(0).getTypeName().equalsIgnoreCase("Skin"))
                rowView = inflater.inflate(R.layout.list_item_skin, null);
                else
                    rowView = inflater.inflate(R.layout.list_item, null);

                holder = new ViewHolder();
                holder.imageView = rowView.findViewById(R.id.image);
                holder.mainLay=rowView.findViewById(R.id.mainLay);
                holder.title=rowView.findViewById(R.id.textView2);
                holder.name=rowView.findViewById(R.id.textView);
                holder.txtLike=rowView.findViewById(R.id.textlike);
                holder.txtInstall=rowView.findViewById(R.id.textinstall);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // Only ArrayIndexOutOfBoundsException is caught here; the row is still returned with
            // whatever was set before the throw.
            try
            {

                // Skin rows show the second image URL, or the only one. Other types need at least
                // one.
                if(itemDataList.get(position).getTypeName().equalsIgnoreCase("Skin")) {
                    Picasso.get().load(itemDataList.get(position).getSkinImageUrl()).into(holder.imageView);
                }else{
                    Picasso.get().load(itemDataList.get(position).getImageUrl().get(0)).into(holder.imageView);
                 }

                holder.title.setText(itemDataList.get(position).getName());
                holder.name.setText(itemDataList.get(position).getTypeName()+" - "+itemDataList.get(position).getCateName());
                // Concatenating with "" passes a String, since setText(int) would treat the number
                // as a resource id.
                holder.txtLike.setText(""+itemDataList.get(position).getFixLike());
                holder.txtInstall.setText(""+itemDataList.get(position).getDownloadCount());

            }catch(ArrayIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
            return rowView;
        }
    }
    /**
     * The menu is cleared first so the host's items do not stay beside this fragment's.
     */
    @Override
        public void onCreateOptionsMenu(Menu menu ,MenuInflater inflater) {
            menu.clear();
            inflater.inflate(R.menu.main_menu, menu);
            this.mainMenu=menu;
            super.onCreateOptionsMenu(menu, inflater);
        }

    /**
     * Maps the stored filter to its checked item: "0" recent, "1" random, "2" most popular, "3"
     * most downloaded.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try{
            if(preferences.getString("filter", "1").equalsIgnoreCase("0")){
                menu.findItem(R.id.recent).setChecked(true);
            }else if(preferences.getString("filter", "1").equalsIgnoreCase("1")){
                menu.findItem(R.id.random).setChecked(true);
            }else if(preferences.getString("filter", "1").equalsIgnoreCase("2")){
                menu.findItem(R.id.most_popular).setChecked(true);
            }else if(preferences.getString("filter", "1").equalsIgnoreCase("3")){
                menu.findItem(R.id.most_download).setChecked(true);
            }
        }catch(NullPointerException e){}
        super.onPrepareOptionsMenu(menu);
    }

    private void setCheckeBUtton() {
        mainMenu.findItem(R.id.recent).setChecked(true);
    }

    /**
     * The four sort items share callItemWithFilter and differ only in the filter string; search
     * and share start other activities.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.recent:
                callItemWithFilter("0");
                item.setChecked(true);
                return true;
            case R.id.random:
                callItemWithFilter("1");
                item.setChecked(true);
                return true;
            case R.id.most_popular:
                callItemWithFilter("2");
                item.setChecked(true);
                return true;
            case R.id.most_download:
                callItemWithFilter("3");
                item.setChecked(true);
                return true;
            case R.id.menu_search:
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Addons for mcpe - Maps, Skins for Minecraft PE");
                intent.putExtra(Intent.EXTRA_TEXT, "Download this application and change your Minecraft world with lot's addons, maps, texture, skins..etc\n\nhttp://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(intent, "Share"));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A new list and adapter make any task still running for the old list drop its reply. The
     * filter is committed before the task starts because onPreExecute reads it from preferences.
     */
    private void callItemWithFilter(String type) {
        itemDataList = new ArrayList<>();
        imageAdapter= new ImageAdapter(getActivity());
        listview.setAdapter(imageAdapter);
        pageNumebr=1;
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("filter", type);
        editor.commit();
        new AsyncGetItemApi().execute();
    }
    /**
     * Posts one page request and appends the parsed items to itemDataList; one task per page,
     * started on the UI thread.
     */
    private class AsyncGetItemApi extends AsyncTask<String, Void, String> {
       /**
        * Built in onPreExecute on the UI thread, then read by doInBackground.
        */
       HashMap<String, String> form;
        /** The list this page is for. After a filter change the reply for the old list is dropped. */
        ArrayList<ItemData> rows = itemDataList;
        @Override
        protected void onPreExecute() {
            loading = true;
            form = new HashMap<>();
            // Category mode posts cat_id, filter and page; search mode posts type_id, search and
            // page.
            if(typeNumner==0) {
                form.put("cat_id", "" + catID);
                form.put("filter", preferences.getString("filter", "1"));
                form.put("page", "" + pageNumebr);
            }else{
                form.put("type_id", "" + typeid);
                form.put("search", searchText);
                form.put("page", "" + pageNumebr);
            }
        }

        /**
         * Returns the body as one string with line breaks dropped, or "" when the status is not
         * 200 or any exception is thrown.
         */
        @Override
        protected String doInBackground(String... params) {
            URL url;
            HttpURLConnection urlConnection = null;
            String result = "";

            try {
                if(typeNumner==0) {
                    // The endpoint is chosen by the same typeNumner test as the form, so the two
                    // stay in step.
                    url = new URL(Util.URL + Util.ITEM + ".php");
                }else{
                    url = new URL(Util.URL + Util.SEARH + ".php");
                }

                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The body is written and closed before getResponseCode, which is the call that
                // waits for the server's reply.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Util.getPostDataString(form));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        result+=line;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            ItemData data;
            // rows == itemDataList compares identity, so a reply that comes after
            // callItemWithFilter has swapped the list is ignored.
            if(response!=null && rows==itemDataList)
            {
                // A failed request leaves the page for the next scroll to the bottom to ask again.
                if(response.isEmpty()) {
                    pageNumebr--;
                    loading = false;
                }
                try {

                    // An empty response reaches here and fails to parse; the JSONException is
                    // caught below after the page was already stepped back.
                    JSONObject jsonObject=new JSONObject(response);
                    // When success is not "true", the list, progress bar and loading flag stay as
                    // they were.
                    if(jsonObject.getString("success").equalsIgnoreCase("true"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // An empty page is past the end: paging stays off until the filter changes.
                        loading = jsonArray.length() == 0;
                        for(int i=0; i<jsonArray.length(); i++){
                            data=new ItemData();
                            JSONObject objData=jsonArray.getJSONObject(i);
                            data.setId(objData.getInt("id"));
                            data.setCateId(objData.getInt("typeid"));
                            data.setTypeId(objData.getInt("categoryid"));
                            data.setFixLike(objData.getInt("fixlike"));
                            data.setDownloadCount(objData.getInt("download"));
                            data.setName(objData.getString("name"));
                            data.setTypeName(objData.getString("typename"));
                            data.setCateName(objData.getString("categoryname"));
                            data.setDescription(objData.getString("description"));
                            data.setTag(objData.getString("tags"));
                            // A JSON null file size becomes an empty string, not the text "null".
                            data.setFilesize(objData.isNull("filesize") ? "" : objData.getString("filesize"));
                            data.setYoutubeUrl(objData.getString("url"));
                            // Addons use content_file when it is present and non-empty, else they
                            // keep the separate behaviour and resource pack values.
                            if(objData.getString("typename").equalsIgnoreCase("Addons")){
                                if(!objData.isNull("content_file") && !objData.getString("content_file").equalsIgnoreCase(""))
                                    data.setContentUrl(objData.getString("content_file").replace("legacy-host.example", "content-host.example"));
                                else{
                                    data.setBehaviour_pack(objData.getString("behaviour_pack"));
                                    data.setResource_pack(objData.getString("resource_pack"));
                                }
                            }else{
                                data.setContentUrl(objData.getString("content_file"));
                            }
                            JSONArray jsonArrayImg=objData.getJSONArray("images");
                            ArrayList<String> arrayList=new ArrayList<>();
                            for(int j=0; j<jsonArrayImg.length(); j++){
                                // Each image URL gets the same host swap as the content URL.
                                arrayList.add(jsonArrayImg.getString(j).replace("legacy-host.example", "content-host.example"));
                            }
                            data.setImageUrl(arrayList);
                            // Appending to the live list, then notifying the adapter, makes new
                            // rows appear below the ones already shown.
                            itemDataList.add(data);
                        }

                        progressBar.setVisibility(View.GONE);
                        imageAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            Log.e("Registration Response", response);

        }

    }

}
