/*
 * Shows a list of ItemData entries and narrows it either by type from the options menu or by a
 * name search. The adapter renders the itemDataList field. newCustomelist is a separate copy taken
 * when the adapter is built, and it is the unfiltered source for both filters, so narrowing never
 * loses items. A type choice replaces itemDataList with a new list and a search refills it in
 * place; either way notifyDataSetChanged redraws the rows.
 */
package com.dalvilio.macpackmaps.skins;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class ManageFragment extends Fragment {

  private ImageAdapter imageAdapter;
  private ListView listview;
  /**
   * The list on screen; getCount and getView read this field on each call, so assigning a new list
   * switches the data.
   */
  ArrayList<ItemData> itemDataList=new ArrayList<>();
  private String type;
  ArrayList<ItemData> newCustomelist;
  LinearLayout intline, downline, intallLay, downLay;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  /**
   * Both arguments are ignored, and a new fragment with no arguments is returned.
   */
  public static ManageFragment newInstance(int sectionNumber, String type) {
    return new ManageFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.manage_fragmetn, container, false);
    // Sets the process-wide handler for uncaught exceptions on every thread, so a later crash goes
    // through MyExceptionHandler with this fragment's activity.
    Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this.getActivity()));
    listview=rootView.findViewById(R.id.list);
    intallLay=rootView.findViewById(R.id.installLay);
    downLay=rootView.findViewById(R.id.downlay);
    intline=rootView.findViewById(R.id.instline);
    downline=rootView.findViewById(R.id.downline);
    imageAdapter=new ImageAdapter(getActivity());
    listview.setAdapter(imageAdapter);
    return rootView;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    // Clearing first leaves only the book_menu items, whatever the menu held before.
    menu.clear();
    inflater.inflate(R.menu.book_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Each menu id maps to one type name, and "All" restores the full copy; any other id goes to
    // the superclass.
    switch (item.getItemId()) {
      case R.id.skin:
        itemDataList=getDataFilter("Skin");
        imageAdapter.notifyDataSetChanged();
        return true;
      case R.id.all:
        itemDataList=getDataFilter("All");
        imageAdapter.notifyDataSetChanged();
        return true;
      case R.id.map:
        itemDataList=getDataFilter("Maps");
        imageAdapter.notifyDataSetChanged();
        return true;
      case R.id.texture:
        itemDataList=getDataFilter("Texture");
        imageAdapter.notifyDataSetChanged();
        return true;
      case R.id.addon:
        itemDataList=getDataFilter("Addons");
        imageAdapter.notifyDataSetChanged();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * "All" copies every item, and any other value matches typeName ignoring case. newCustomelist is
   * never changed.
   */
  private ArrayList<ItemData> getDataFilter(String typeName) {

    ArrayList<ItemData> itemDataList=new ArrayList<>();
    if (typeName.equalsIgnoreCase("All")){
        itemDataList.addAll(newCustomelist);
    }
    else {
    for (ItemData itemData:newCustomelist){
      if (itemData.getTypeName().equalsIgnoreCase(typeName)){
        itemDataList.add(itemData);
      }
    }
    }
    return itemDataList;
  }

  public class ImageAdapter extends BaseAdapter {

    /**
     * Copies itemDataList into newCustomelist, so the filter source holds whatever was displayed
     * when the adapter was created.
     */
    public ImageAdapter(Context context) {
      newCustomelist=new ArrayList<>();
      newCustomelist.addAll(itemDataList);
    }

    @Override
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


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = convertView;
      ViewHolder holder;
      if (convertView == null) {
        // The layout is chosen from the first item's type, and only when a new row is inflated, so
        // recycled rows keep the layout they were made with. getCount is zero for an empty list,
        // so this is reached only when an item exists.
        if (itemDataList.get(0).getTypeName().equalsIgnoreCase("Skin")) {
          v = vi.inflate(R.layout.list_item_skin, null);
        } else {
          v = vi.inflate(R.layout.list_item, null);
        }
        holder = new ViewHolder();
        holder.imageView = v.findViewById(R.id.image);
        holder.mainLay = v.findViewById(R.id.mainLay);
        holder.title = v.findViewById(R.id.textView2);
        holder.name = v.findViewById(R.id.textView);
        holder.txtLike = v.findViewById(R.id.textlike);
        holder.txtInstall = v.findViewById(R.id.textinstall);
        v.setTag(holder);

      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      if (itemDataList.get(position).getTypeName().equalsIgnoreCase("Skin")) {
        // Skin items use the second image URL, or the only one. Other items use the first.
        Picasso.get().load(itemDataList.get(position).getSkinImageUrl()).into(holder.imageView);
      } else {
        Picasso.get().load(itemDataList.get(position).getImageUrl().get(0)).into(holder.imageView);
      }

      holder.title.setText(itemDataList.get(position).getName());
      holder.name.setText(itemDataList.get(position).getTypeName()+ " - "+itemDataList.get(position).getCateName());
      // Joining with "" turns the values into text for setText.
      holder.txtLike.setText(""+itemDataList.get(position).getFixLike());
      holder.txtInstall.setText(""+itemDataList.get(position).getDownloadCount());
      return v;
    }



    /**
     * Keeps items whose lowercased name contains the lowercased query, e.g. "cr" matches "Crafting
     * World", and an empty query restores every item. newCustomelist is a separate list, so
     * clearing itemDataList leaves the source intact.
     */
    public void filter(String charText) {
      try {
      charText = charText.toLowerCase(Locale.getDefault());
      itemDataList.clear();
      if (charText.length() == 0) {
        itemDataList.addAll(newCustomelist);
      } else {
        // An item with a null name ends the scan there, keeping the matches found before it.
        try {
          for (ItemData wp : newCustomelist) {
            if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
              itemDataList.add(wp);
            }
          }
        } catch (NullPointerException ne) {
          ne.printStackTrace();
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
      LinearLayout mainLay, mainLay2;
      TextView title ,name, txtLike, txtInstall;
      ImageView imageView;
    }
  }

}
