/*
 * Holds one category's id and name, and getCategoryData turns a JSON array of objects with "id"
 * and "name" into a list of such categories.
 */
package com.dalvilio.macpackmaps.skins;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryData {
    private ArrayList<CategoryData> categoryDatalist;
    private int cateID;
    private String cateName;

    public int getCateID() {
        return cateID;
    }

    public void setCateID(int cateID) {
        this.cateID = cateID;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * Each element must be an object with an int "id" and a string "name". Elements that throw
     * JSONException are skipped after printing, so the list can be shorter than the array, and an
     * empty array gives an empty list. The list is also kept in this instance's field.
     */
    public ArrayList<CategoryData> getCategoryData(JSONArray response) {

        categoryDatalist = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            CategoryData itemData = new CategoryData();
            try {
                itemData.setCateID(response.getJSONObject(i).getInt("id"));
                itemData.setCateName(response.getJSONObject(i).getString("name"));
                categoryDatalist.add(itemData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categoryDatalist;
    }


    public void setCategoryData(ArrayList<CategoryData> categoryDatalist) {
        this.categoryDatalist = categoryDatalist;
    }
}
