package viewpager;

import android.content.Context;

import com.dalvilio.macpackmaps.skins.ItemData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The catalogue API's address and endpoint names, its form encoding, and the lists kept in the
 * app's preferences ("MINE_DATA") as JSON.
 */
public class Util {
    /**
     * Base of every endpoint, ending in "/". By default the catalogue server on this machine; a
     * run or test points it at its own.
     */
    public static String URL = "http://localhost:8080/";
    public static final String ITEM = "items";
    public static final String SEARH = "search";
    public static final String LIKE = "likes";

    /**
     * The form body: URL-encoded key=value pairs joined with '&'.
     */
    public static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public static void saveArrayList(ArrayList<Integer> list, String key, Context context) {
        save(list, key, context);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static ArrayList<Integer> getArrayList(String key, Context context) {
        return load(key, context, new TypeToken<ArrayList<Integer>>() {
        }.getType());
    }

    public static void saveArrayListItem(ArrayList<ItemData> list, String key, Context context) {
        save(list, key, context);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static ArrayList<ItemData> getArrayListItem(String key, Context context) {
        return load(key, context, new TypeToken<ArrayList<ItemData>>() {
        }.getType());
    }

    private static void save(Object list, String key, Context context) {
        context.getSharedPreferences("MINE_DATA", Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(list)).commit();
    }

    private static <T> T load(String key, Context context, Type type) {
        return new Gson().fromJson(context.getSharedPreferences("MINE_DATA", Context.MODE_PRIVATE)
                .getString(key, null), type);
    }
}
