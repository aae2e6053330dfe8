/*
 * Keeps a watched list, a full video list, a category list and a token in one private
 * SharedPreferences file. Lists are written as Gson JSON and read back with a TypeToken for an
 * ArrayList of the element type. commit() writes each change synchronously. A list getter whose
 * key was never written parses the default "" and returns null, so callers must handle null as
 * well as an empty list.
 */
package elravia.video.edit.music.video.maker.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import elravia.video.edit.music.video.maker.model.ItemGroup;
import elravia.video.edit.music.video.maker.model.MediaItem;

/**
 * Every method uses the same preferences file, "2131820574", in MODE_PRIVATE. Lists are
 * stored as the string returned by the serializer's toJson().
 */
public class PreferenceStore {


    /**
     * Returns true when no stored item has the same getFileUrl and the model was appended.
     * Otherwise the first entry with the same getFileUrl is removed, the model is appended so it
     * moves to the end, and false is returned.
     */
    public static boolean addWatchedVideo(Context context, MediaItem model) {
        SharedPreferences prefs = context.getSharedPreferences("2131820574", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        ArrayList<MediaItem> value = getWatchedVideos(context);

        // Matching uses getFileUrl only, so a model whose other fields differ still counts as
        // already watched.
        Boolean contains = containsVideo(value, model);


        if (!contains) {
            // getWatchedVideos returns null before the first save; containsVideo reports false for
            // that, and the list is created here.
            if (value == null) {
                value = new ArrayList<>();


            }

            value.add(model);

            Gson gson = new Gson();
            String json = gson.toJson(value);
            prefsEditor.putString("get_VideoWatchedList", json);

            prefsEditor.commit();

            return true;

        } else {
            // Iterating a copy while removing from value keeps the loop indices valid, and only
            // the first match is removed. For example, stored A, B, C plus a new model with B's
            // URL gives A, C, new B.
            ArrayList<MediaItem> value2 = new ArrayList<>();
            value2.addAll(value);


            for (int i = 0; i < value2.size(); i++) {
                if (value2.get(i).getFileUrl().equals(model.getFileUrl())) {

                    value.remove(i);

                    break;
                }
            }
            value.add(model);


        }
        // Only the move-to-end path reaches this write; the append path has already saved and
        // returned.
        Gson gson = new Gson();
        String json = gson.toJson(value);
        prefsEditor.putString("get_VideoWatchedList", json);
        prefsEditor.commit();

        return false;
    }

    public static boolean containsVideo(ArrayList<MediaItem> mediaItemsArrayList, MediaItem mediaModel) {

        // A null list counts as not containing the item. Stored items must have a non-null
        // getFileUrl, because equals is called on it.
        if (mediaItemsArrayList == null) return false;
        if (mediaItemsArrayList == null) {
            if (mediaItemsArrayList.size() == 0) {
                return false;
            }
        }
        for (MediaItem p : mediaItemsArrayList) {

            Log.d("kk", p.getFileUrl() + "       " + mediaModel.getFileUrl());
            if (p.getFileUrl().equals(mediaModel.getFileUrl())) {

                return true;
            }
        }
        return false;
    }

    public static ArrayList<MediaItem> getAllVideos(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("2131820574", Context.MODE_PRIVATE);
        String value = prefs.getString("all_video_list", "");

        Type type = new TypeToken<ArrayList<MediaItem>>() {
        }.getType();


        return new Gson().fromJson(value, type);
    }

    public static void saveAllVideos(Context context, ArrayList<MediaItem> videos) {

        SharedPreferences prefs = context.getSharedPreferences("2131820574", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(videos);
        prefsEditor.putString("all_video_list", json);
        prefsEditor.commit();


    }


    public static void saveCategories(Context context, ArrayList<ItemGroup> data) {

        SharedPreferences prefs = context.getSharedPreferences("2131820574", Context.MODE_PRIVATE);
        // A null data throws at addAll here, before anything is written.
        ArrayList<ItemGroup> data2 = new ArrayList<ItemGroup>();
        data2.addAll(data);
        Editor editor = prefs.edit();

        String json;
        // An empty list is stored as "", so getCategories returns null for it rather than an empty
        // list.
        if (data2.size() == 0) {
            json = "";
        } else {

            Gson gson = new Gson();
            json = gson.toJson(data2);
        }
        editor.putString("Category_List", json);
        editor.commit();
    }

    public static ArrayList<ItemGroup> getCategories(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("2131820574", Context.MODE_PRIVATE);
        String value = prefs.getString("Category_List", "");

        Type type = new TypeToken<ArrayList<ItemGroup>>() {
        }.getType();


        return new Gson().fromJson(value, type);
    }

    public static void saveToken(Context context, String token) {

        SharedPreferences prefs = context.getSharedPreferences("2131820574", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        prefsEditor.putString("token", token);
        prefsEditor.commit();


    }

    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("2131820574", Context.MODE_PRIVATE);
        // Returns "" when no token was saved.
        return prefs.getString("token", "");
    }

    public static ArrayList<MediaItem> getWatchedVideos(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("2131820574", Context.MODE_PRIVATE);
        String value = prefs.getString("get_VideoWatchedList", "");

        Type type = new TypeToken<ArrayList<MediaItem>>() {
        }.getType();


        return new Gson().fromJson(value, type);
    }


}
