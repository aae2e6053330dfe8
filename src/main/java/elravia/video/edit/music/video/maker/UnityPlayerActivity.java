/*
 * Hosts a Unity player as the whole screen of an activity and, through static helpers that take
 * any Activity, loads a two-level media catalog from a remote endpoint. initData checks the
 * network, gets a Firebase instance-ID token and hands it to InitialLoadTask, which posts it,
 * parses the top-level entries and stores them as groups before starting PostLoadTask.
 * PostLoadTask reads those stored groups back, posts once per group to fill its items, asks for a
 * version number for each item, then saves the groups and a flat list of all items and calls
 * HomeActivity.getOnlineIds. A failure before PostLoadTask starts ends in the same non-cancelable
 * dialog, whose Retry runs initData again and whose OK closes the activity stack.
 */
package elravia.video.edit.music.video.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.model.ItemGroup;
import elravia.video.edit.music.video.maker.model.MediaItem;

/**
 * Kept by the shrinker so the Unity runtime and other classes can still reach it by name; the
 * instance side forwards lifecycle, input and configuration events to the player, while the static
 * side runs the catalog loading chain.
 */
@Keep
public class UnityPlayerActivity extends AppCompatActivity {
    /**
     * Created in onCreate; every lifecycle and input override below calls into it, so none of them
     * may run before onCreate has set it.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Finishes at once, unlike the static overload; finishAffinity also closes the activities
     * below this one in the task that share its affinity, and finish is the fallback on platforms
     * older than that call.
     */
    private void closeNow() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Waits 2000 ms before finishing, so a toast or dialog dismissal can still be seen; the
     * Handler is bound to the looper of the calling thread, which is the main thread when reached
     * from the dialog button.
     */
    public static void closeNow(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    activity.finishAffinity();
                } else {
                    activity.finish();
                }
            }
        }, 2000);
    }

    /**
     * Only delegates to initData, so both names start the same loading chain.
     */
    public static void fecthData(final Activity activity) {
        initData(activity);
    }

    /**
     * Starts the chain: without a network it goes straight to the toast and dialog; with one,
     * Firebase is initialized first so the instance-ID request below has an app to use.
     */
    public static void initData(final Activity activity) {
        if (VideoUtils.isNetworkAvailable(activity)) {
            FirebaseApp.initializeApp(activity);
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    // The token is saved before the task runs because PostLoadTask later reads it
                    // back from PreferenceStore for every group request rather than receiving it
                    // directly.
                    String mToken = instanceIdResult.getToken();
                    PreferenceStore.saveToken(activity, mToken);
                    Log.d("msg", mToken);
                    // Mode 1 is stored on the task and passed on to PostLoadTask.
                    InitialLoadTask task = new InitialLoadTask(1, activity);
                    task.execute(mToken);

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A token failure is reported with the same message as a missing network, and
                    // the dialog lets the user retry the whole chain.
                    VideoUtils.showToast(activity, "No Internet Connection. Please try again..");
                    showAlertDialogButtonClicked(activity);

                }
            });
        } else {
            VideoUtils.showToast(activity, "No Internet Connection. Please try again..");
            showAlertDialogButtonClicked(activity);

        }
    }

    /**
     * First network step: posts the token, turns the reply into top-level items and, on success,
     * hands off to PostLoadTask; otherwise it shows the retry dialog.
     */
    private static class InitialLoadTask extends AsyncTask<Object, Void, String> {

        int mode;
        Activity activity;


        public InitialLoadTask(int mode, Activity activity) {
            this.mode = mode;
            this.activity = activity;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {
            // A null or empty token returns null without a request, which makes onPostExecute show
            // the dialog.
            if (params[0] == null
                    || params[0].toString().equalsIgnoreCase("")) return null;
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("package", VideoUtils.themeCategoriesKey);
            formBuilder.add("token", params[0].toString());
            formBuilder.add("password", VideoUtils.searchText);
            FormBody formBody = formBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(VideoUtils.magicalStatusUrl);
            builder.post(formBody);
            Request request = builder.build();

            String responseBody = null;
            try {
                Response response = client.newCall(request).execute();
                // A non-2xx status is turned into an IOException so it lands in the same catch as
                // a network error, and the response is closed first because its body will not be
                // read.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                responseBody = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null here means the request failed or returned an error status; onPostExecute treats
            // it as failure.
            return responseBody;

        }


        @Override
        protected void onPostExecute(String onlineResponse) {
            super.onPostExecute(onlineResponse);
            if (onlineResponse != null) {
                Log.d("RESPONE_RESPONE", onlineResponse);
                ArrayList<MediaItem> primaryList = parseItems(onlineResponse);
                // Only a parsed, non-empty list continues; a null from a JSON error and an empty
                // posts array both fall through to openBox.
                if (primaryList != null && !primaryList.isEmpty()) {
                    ArrayList<ItemGroup> itemGroups = new ArrayList();
                    for (MediaItem item : primaryList) {
                        // Each item starts a group with an empty, non-null secondary list, which
                        // PostLoadTask later fills or leaves as is.
                        itemGroups.add(new ItemGroup(item, new ArrayList<MediaItem>()));
                    }
                    PreferenceStore.saveCategories(activity, itemGroups);
                    // The groups are written to PreferenceStore before PostLoadTask starts,
                    // because its onPreExecute loads them back from there.
                    new PostLoadTask(mode, 0, activity).execute(PreferenceStore.getToken(activity), primaryList.get(0).getName());
                    return;
                }
            }
            openBox(activity);


        }


        /**
         * Expects an object whose data field holds a posts array of objects with a file_name; any
         * missing field or bad JSON returns null instead of a partial list.
         */
        private ArrayList<MediaItem> parseItems(String jsonData) {
            ArrayList<MediaItem> mOnlineItems = new ArrayList<>();
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                JSONObject dataJson = jsonObj.getJSONObject("data");
                if (dataJson != null) {
                    mOnlineItems.clear();
                    JSONArray videos = dataJson.getJSONArray("posts");
                    for (int i = 0; i < videos.length(); i++) {
                        JSONObject post = videos.getJSONObject(i);

                        String name = post.getString("file_name");
                        int slash = name.lastIndexOf("/");

                        // Keeps the part between the last slash and the last dot, e.g.
                        // a/b/song.mp3 gives slash 3 and shortName song; a file_name with no dot
                        // after its last slash makes substring throw, which the JSONException
                        // catch does not cover.
                        String shortName = name.substring(slash + 1, name.lastIndexOf("."));
                        mOnlineItems.add(new MediaItem(shortName, name, "", true));
                    }
                } else
                    return null;
            } catch (JSONException e) {
                return null;
            }

            return mOnlineItems;
        }

    }


    /**
     * Second network step: fills every stored group with its items, gives each item a version
     * number and saves the result; the mode and status arguments are not stored.
     */
    private static class PostLoadTask extends AsyncTask<Object, Void, String> {

        ArrayList<ItemGroup> groups;
        Activity activity;

        public PostLoadTask(int mode, int status, Activity activity) {
            this.activity = activity;
        }


        /**
         * Posts one group name with the saved token; an empty name, a failed call or an error
         * status returns null, so the caller leaves that group unchanged.
         */
        private String postRequest(String name) {

            if (name == null || name.equalsIgnoreCase("")) return null;
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("package", name);
            formBuilder.add("token", PreferenceStore.getToken(activity));
            formBuilder.add("password", VideoUtils.pendingText);
            FormBody formBody = formBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(VideoUtils.magicalStatusUrl);
            builder.post(formBody);
            Request request = builder.build();

            String responseBody = null;
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                responseBody = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseBody;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so groups holds the list
            // InitialLoadTask just saved; doInBackground assumes it is non-null.
            groups = PreferenceStore.getCategories(activity);
        }

        @Override
        protected String doInBackground(Object... params) {


            // Iterating over a copy while writing back into groups by the same index keeps both
            // lists the same length and order.
            ArrayList<ItemGroup> mData = new ArrayList<>();
            mData.addAll(groups);


            for (int i = 0; i < mData.size(); i++) {
                ItemGroup currentGroup = mData.get(i);
                String result = postRequest(currentGroup.getPrimary().getName());

                // An empty or null reply skips the group, which keeps its earlier secondary list
                // instead of clearing it.
                if (!TextUtils.isEmpty(result)) {
                    ArrayList<MediaItem> secondaryItems = parsePosts(result);
                    currentGroup.setSecondary(secondaryItems);
                    groups.set(i, currentGroup);
                }

            }


            mData.clear();
            mData.addAll(groups);


            for (int i = 0; i < mData.size(); i++) {
                ItemGroup currentGroup = mData.get(i);
                ArrayList<MediaItem> items = currentGroup.getSecondary();
                // Groups with no items are left as they are and still written back below.
                if (items != null && items.size() != 0) {

                    for (int j = 0; j < currentGroup.getSecondary().size(); j++) {

                        MediaItem item = currentGroup.getSecondary().get(j);

                        // The config version comes from one blocking request per item, made inside
                        // this background task.
                        item.setConfigVersion(fetchRemoteVersion(item.getTextUrl(), j));
                        items.set(j, item);
                    }
                }

                currentGroup.setSecondary(items);
                groups.set(i, currentGroup);
            }

            // Flattens every group's items in group order into one list, e.g. groups with 2 and 3
            // items give 5 entries.
            ArrayList<MediaItem> temporary = new ArrayList<>();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    temporary.addAll(groups.get(i).getSecondary());
                }
            }

            // Both lists are saved on the background thread, before onPostExecute runs.
            PreferenceStore.saveCategories(activity, groups);
            PreferenceStore.saveAllVideos(activity, temporary);

            // The four-letter word null is returned, not a null reference, so onPostExecute always
            // takes its getOnlineIds branch.
            return "null";
        }

        /**
         * Reads the whole body at remoteUrl, joining lines without their line breaks; any
         * connection or read error leaves the text empty and the method returns 0.
         */
        private int fetchRemoteVersion(String remoteUrl, int index) {

            String result = "";
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(remoteUrl);
                urlConnection = (HttpURLConnection) url.openConnection();

                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            if (!TextUtils.isEmpty(result)) {
                try {
                    // A body that is just a number, such as 12 with surrounding whitespace, is
                    // returned as 12.
                    return Integer.parseInt(result.trim());
                } catch (Exception e) {
                    // Not a bare number: the order is the text's fifth field.
                }
                // Otherwise the text is split on underscores, e.g. a_b_c_d_7 gives 7; fewer than
                // five fields or a non-number in that field returns 0.
                String[] array = result.split("_");
                try {
                    return Integer.parseInt(array[4].replace("\n", "").trim());
                } catch (Exception ex) {
                    return 0;
                }
            }

            return 0;
        }


        /**
         * Unlike parseItems, a JSON error returns whatever items were parsed before it, and each
         * post must also have a filesize.
         */
        private ArrayList<MediaItem> parsePosts(String jsonData) {
            ArrayList<MediaItem> mOnlineItems = new ArrayList<>();

            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                JSONObject dataJson = jsonObj.getJSONObject("data");
                if (dataJson != null) {
                    mOnlineItems.clear();
                    JSONArray videos = dataJson.getJSONArray("posts");
                    for (int i = 0; i < videos.length(); i++) {
                        JSONObject post = videos.getJSONObject(i);

                        String name = post.getString("file_name");
                        String size = post.getString("filesize");


                        int slash = name.lastIndexOf("/");
                        // For root/pack_land/song.mp3 this gives modelName song; with no slash,
                        // firstIndex is -1 and the substring below throws outside the
                        // JSONException catch.
                        String modelName = name.substring(slash + 1, name.lastIndexOf("."));
                        int firstIndex = name.lastIndexOf('/');
                        String temp = name.substring(0, firstIndex);


                        // The folder holding the file, pack_land in that example, and the part
                        // after its last underscore, land, becomes the orientation.
                        String orientation = temp.substring(temp.lastIndexOf("/") + 1, temp.length());

                        orientation = orientation.substring(orientation.lastIndexOf("_") + 1, orientation.length());

                        String hashName = name.substring(firstIndex + 1);

                        String maskName = hashName.replace(".wav", ".webp").replace(".mp3", ".webp");

                        String localMask = "";
                        String local = "";
                        String localSurprisesPath = "";
                        String localPreviewPath = "";
                        String localPackPath = "";
                        String localTextsPath = "";
                        String localVideosPath = "";
                        String localPackageName;

                        String remoteMask = "";
                        String remotePreview = "";
                        String remotePack = "";
                        String remoteSurpises = "";
                        String remoteTexts = "";

                        // The remote paths put the same base name into fixed sibling folders of
                        // the file's folder, e.g. root/pack_land/mask/song.mp4,
                        // root/pack_land/assetbundles/song and root/pack_land/text/song.txt; both
                        // .wav and .mp3 are mapped, so either source extension gives the same
                        // result.
                        remoteMask = temp + "/mask/" + hashName.replace(".wav", ".mp4").replace(".mp3", ".mp4");
                        remotePack = temp + "/assetbundles/" + hashName.replace(".wav", "").replace(".mp3", "");
                        remoteTexts = temp + "/text/" + hashName.replace(".wav", ".txt").replace(".mp3", ".txt");
                        remotePreview = temp + "/thumbs/" + hashName.replace(".wav", ".webp").replace(".mp3", ".webp");
                        remoteSurpises = temp + "/videos/" + hashName.replace(".wav", ".mp4").replace(".mp3", ".mp4");


                        // Each item gets its own folder named after the file without its
                        // extension, song in the example, inside the app's hidden folder.
                        localPackageName = hashName.substring(0, hashName.lastIndexOf("."));
                        local = VideoUtils.getHiddenAppFolder(activity) + File.separator + localPackageName;

                        localMask = local + "/mask_" + hashName.replace(".wav", ".mp4").replace(".mp3", ".mp4");
                        // Both source extensions give an .mp3 name here, e.g. audio_song.mp3 for
                        // song.wav or song.mp3.
                        localSurprisesPath = local + "/audio_" + hashName.replace(".wav", ".mp3").replace(".mp3", ".mp3");
                        localPackPath = local + "/assetbundles_" + hashName.replace(".wav", "").replace(".mp3", "");
                        localTextsPath = local + "/text_" + hashName.replace(".wav", ".txt").replace(".mp3", ".txt");
                        localPreviewPath = local + "/thumbs_" + hashName.replace(".wav", ".webp").replace(".mp3", ".webp");
                        localVideosPath = local + "/videos_" + hashName.replace(".wav", ".mp4").replace(".mp3", ".mp4");


                        // The argument order must match the MediaItem constructor exactly, since
                        // most of these are plain strings and a swap would not fail to compile.
                        mOnlineItems.add(new MediaItem(modelName, name, size, true, name,

                                remoteMask, remotePreview, remotePack, remoteTexts, remoteSurpises,
                                localSurprisesPath, localMask, localPreviewPath, localPackPath,
                                localTextsPath,
                                localVideosPath,
                                local, orientation));

                    }
                }
            } catch (JSONException e) {
                return mOnlineItems;
            }

            return mOnlineItems;
        }


        @Override
        protected void onPostExecute(String onlineResponse) {
            super.onPostExecute(onlineResponse);
            if (onlineResponse != null) {
                Log.d("RESPONE_RESPONE", onlineResponse);
                if (onlineResponse != null && !onlineResponse.isEmpty()) {
                    // Hands control to HomeActivity once the catalog and item list are saved.
                    HomeActivity.getOnlineIds(activity);
                    return;
                }
            }

            openBox(activity);


        }


    }

    /**
     * Called when the first step gets no usable list, and leads to the same dialog as a network
     * failure.
     */
    public static void openBox(Activity activity) {
        showAlertDialogButtonClicked(activity);
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so only its two buttons close it.
     */
    public static void showAlertDialogButtonClicked(Activity activity) {


        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert");
        builder.setMessage("No Internet Connectivity Found. So cant able to continue further. Please sure your device connect to internet !");


        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // OK ends the app through the delayed static closeNow, two seconds after the
                // dialog goes away.
                closeNow(activity);
            }
        });

        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // Retry runs the whole chain again, including the network check, so repeated
                // failures keep bringing the dialog back.
                initData(activity);
            }
        });

        // create and show
        // the alert dialog
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // The player is shut down before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical level is forwarded; other trim levels reach the activity
        // alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the only result handled; any other result only reaches the
        // superclass.
        if (requestCode == 100) {
            HomeActivity.nextToConsent(UnityPlayerActivity.this);
        }

    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to the player; single presses take the normal
        // route, which ends in the onKeyDown and onKeyUp overrides below, so the player gets those
        // as well.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    // Handle configuration changes
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle bundle) {

        // The no-title feature must be requested before any content view is set, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // The player view fills the whole content area and takes focus so key events reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();


    }

    // Replace the stored intent so later getIntent() calls return the newest one
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is treated like a denial and
        // closes at once.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                // One denied permission is enough to close; only when every permission is granted
                // does HomeActivity.Call_Home run.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    closeNow();
                    return;
                }
            }
            HomeActivity.Call_Home(UnityPlayerActivity.this);
        } else {
            closeNow();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }


    /**
     * Only writes a debug log line.
     */
    private void onRemoveFromRecents(View view) {
        Log.d("recentlog", "done");

    }
}
