/*
 * Holds app-wide static state and helpers for a video maker. The state covers output settings
 * (width, height, bit rate, frame rate, version and sample rate), which loadConfig overwrites from
 * a template's text file, along with selection lists and cached folder paths. The folder helpers
 * build on each other: getDownloadsAppFolder creates Downloads/<app name>, getHiddenAppFolder adds
 * a dot-prefixed subfolder under it, and getTempMusicDir and getUserImagesDir add their own
 * subfolders and cache the result. Other helpers parse a JSON post list into MediaItems, test the
 * network by pinging a host, list and query files, save bitmaps, build GPUImage filter lists and
 * preload an interstitial ad.
 */
package elravia.video.edit.music.video.maker.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import consent.sdk.core.AdRequestFactory;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import elravia.video.edit.music.video.maker.HomeActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.model.FilterHolder;
import elravia.video.edit.music.video.maker.model.ImageItem;
import elravia.video.edit.music.video.maker.model.MediaItem;

public class VideoUtils {

    public static String themeCategoriesKey = "BillyNilly_Themes_Categories";
    public static String themeAllKey = "BillyNilly_Themes_All";
    public static String magicalStatusUrl = "http://api.example/getmagicalvideostatus.php";
    public static String magicalStatusUrlAlt = "http://api.example/getmagicalvideostatus.php";
    /**
     * Host that isNetworkAvailable pings.
     */
    public static String pingHost = "google.com";
    public static MediaItem selectedVideo;
    public static ArrayList<ImageItem> croppedImages = new ArrayList<>();
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * These are defaults used until loadConfig replaces them with the values from a template's
     * text file.
     */
    public static int videoWidth = 1080;
    public static int videoHeight = 1920;
    public static int frameRate = 12;
    public static int bitRate = 5;
    /**
     * loadConfig sets this only when the config has a sixth field, so otherwise the value from an
     * earlier config stays.
     */
    public static int sampleRate = 1;
    public static int configVersion = 1;
    public static String searchText = "";
    /**
     * The dot prefix keeps these folders hidden by the usual Unix naming convention; they are
     * created under the hidden app folder.
     */
    public static String userImagesFolder = ".user_images";
    public static String tempMusicFolder = ".tempMusic";
    /**
     * Null until getTempMusicDir runs while the hidden app folder exists.
     */
    public static String musicDirPath;
    public static String musicCategoriesKey = "BillyNilly_Music_Categories";
    public static String pendingText = "";
    public static boolean isBusy = false;
    /**
     * Empty until initMyCreationPath runs.
     */
    public static String myCreationPath = "";
    /**
     * Null until getUserImagesDir runs while the hidden app folder exists.
     */
    public static String userImagesDirPath;
    /**
     * Drawable ids in display order; index 0 is the unpressed background. getFilterIcons copies
     * them into a new list.
     */
    public static Integer[] filterIcons = {
            R.drawable.filter_bg_unpressed,
            R.drawable.filter1,
            R.drawable.filter5,
            R.drawable.filter9,
            R.drawable.filter11,
            R.drawable.filter15,
            R.drawable.filter16,
            R.drawable.filter18,
            R.drawable.filter19,
            R.drawable.filter23,
            R.drawable.filter32,
            R.drawable.filter36,
            R.drawable.filter38,
            R.drawable.filter39,
            R.drawable.filter40
    };
    /**
     * Keeps the last toast so showToast can cancel one that is still showing before it shows the
     * next.
     */
    private static Toast toast;
    /**
     * Replaced by loadInterstitialAd, and again by its load-failure listener.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Returns true only when the active network is Wi-Fi or mobile and one ping to pingHost exits
     * with status 0. Other network types, such as Ethernet, return false without pinging. The call
     * waits for the ping process to exit, so the caller's thread blocks for that time.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return pingGoogle();
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return pingGoogle();
            }
        }
        return false;
    }

    /**
     * getOutputDir must exist. Then the asset bundle, audio and text files must each exist and be
     * non-empty. The getMaskPath and getVideoPath paths do not affect the
     * result.
     */
    public static boolean isVideoDownloaded(MediaItem item) {
        // A missing output directory returns false without checking any file.
        File outputDir = new File(item.getOutputDir());
        if (outputDir.exists()) {
            File maskFile = new File(item.getMaskPath());
            File assetBundleFile = new File(item.getAssetBundlePath());
            File textFile = new File(item.getTextPath());
            File audioFile = new File(item.getAudioPath());


            File videoFile = new File(item.getVideoPath());


            if (assetBundleFile.exists() && assetBundleFile.length() > 0 &&
                    audioFile.exists() && audioFile.length() > 0 &&
                    textFile.exists() && textFile.length() > 0) {

                return true;
            }
        }

        return false;
    }

    /**
     * Runs the system ping command once against pingHost. Exit status 0 counts as reachable; a
     * non-zero status or any exception, such as an interruption or a missing command, gives false.
     */
    private static boolean pingGoogle() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process mIpAddrProcess = runtime.exec("ping -c 1 " + pingHost);
            int mExitValue = mIpAddrProcess.waitFor();
            if (mExitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Deletes children depth-first so each directory is empty when its own delete runs. Delete
     * results are ignored, so a child that cannot be removed leaves its parent in place. listFiles
     * returns null on an I/O error, and requireNonNull then throws NullPointerException.
     */
    public static void deleteRecursive(File filePath) {
        if (filePath.exists()) {
            if (filePath.isDirectory()) {
                for (File fileChild : Objects.requireNonNull(filePath.listFiles())) {
                    deleteRecursive(fileChild);
                }
            }
            filePath.delete();
        }
    }

    /**
     * Cancels a toast that is still showing, so rapid calls replace the message instead of
     * queueing it. Null or empty text only cancels. An exception during the check is caught and
     * printed, and the old toast field is left unchanged.
     */
    public static void showToast(Context context, String text) {
        try {
            if (toast != null && toast.getView().isShown()) {
                toast.cancel();
                toast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (text != null && !TextUtils.isEmpty(text)) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();

        }
    }

    /**
     * Installs a VM policy built from a fresh builder, which replaces any StrictMode VM policy set
     * earlier in the process.
     */
    public static void disableFileUriExposure() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Expects {"data":{"posts":[{"file_name":..,"filesize":..}]}}. Each post becomes a MediaItem
     * holding its base name, the full file_name and filesize. A JSONException, such as a missing
     * key, stops the loop and returns the items parsed so far.
     */
    public static ArrayList<MediaItem> parseVideoList(String jsonContent) {

        ArrayList<MediaItem> videos = new ArrayList<>();

        try {

            JSONObject jsonObj = new JSONObject(jsonContent);
            JSONObject dataObject = jsonObj.getJSONObject("data");

            if (dataObject != null) {

                videos.clear();
                JSONArray dataArr = dataObject.getJSONArray("posts");


                for (int i = 0; i < dataArr.length(); i++) {

                    JSONObject clipObj = dataArr.getJSONObject(i);
                    String fileName = clipObj.getString("file_name");

                    String path = fileName;
                    String fileSize = clipObj.getString("filesize");

                    int index1 = path.lastIndexOf("/");
                    int index2 = path.lastIndexOf(".");
                    // lastIndexOf returns -1 when the character is absent, so index1 + 1 starts at
                    // 0 for a path with no slash. For "clip", both indexes are -1, index2 becomes
                    // 4, and the name is "clip".
                    if (index2 <= index1) index2 = path.length();

                    // Takes the name between the last slash and the last dot, or the end when no
                    // dot follows the slash. Example: "a/b/clip.mp4" and "a.b/clip" give "clip".
                    String filename = path.substring(index1 + 1, index2);
                    MediaItem item = new MediaItem(filename, path, fileSize);
                    videos.add(item);
                }
            }
        } catch (JSONException e) {
        }

        return videos;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Decodes the whole image at full size through a read-only descriptor from the content
     * resolver. Returns null when opening throws IOException or when the data cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;

        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the static array.
     */
    public static List<Integer> getFilterIcons() {
        List<Integer> filterItems = new ArrayList<>();

        for (int i = 0; i < filterIcons.length; i++) {
            filterItems.add(filterIcons[i]);
        }
        return filterItems;
    }

    /**
     * Builds fresh filter instances on every call. Position 0, "None", carries the plain
     * GPUImageFilter, which leaves the image as it is.
     */
    public static List<FilterHolder> getFilterItems() {
        List<FilterHolder> items = new ArrayList<>();

        // Add all filters to list.
        items.add(new FilterHolder("None", new GPUImageFilter()));
        // Every filter keeps its library default parameters; none are set here.
        items.add(new FilterHolder("Contrast", new GPUImageContrastFilter()));
        items.add(new FilterHolder("Brightness", new GPUImageBrightnessFilter()));
        items.add(new FilterHolder("Saturation", new GPUImageSaturationFilter()));
        items.add(new FilterHolder("RGB", new GPUImageRGBFilter()));
        items.add(new FilterHolder("Sharpen", new GPUImageSharpenFilter()));
        items.add(new FilterHolder("Monochrome", new GPUImageMonochromeFilter()));
        items.add(new FilterHolder("Hue", new GPUImageHueFilter()));
        items.add(new FilterHolder("Gamma", new GPUImageGammaFilter()));
        items.add(new FilterHolder("Haze", new GPUImageHazeFilter()));
        items.add(new FilterHolder("Solarize", new GPUImageSolarizeFilter()));
        items.add(new FilterHolder("Vibrance", new GPUImageVibranceFilter()));
        items.add(new FilterHolder("Luminance", new GPUImageLuminanceFilter()));
        items.add(new FilterHolder("Halftone", new GPUImageHalftoneFilter()));
        items.add(new FilterHolder("Crosshatch", new GPUImageCrosshatchFilter()));
        items.add(new FilterHolder("Sketch", new GPUImageSketchFilter()));
        items.add(new FilterHolder("Toon", new GPUImageToonFilter()));
        items.add(new FilterHolder("Posterize", new GPUImagePosterizeFilter()));
        items.add(new FilterHolder("Bilateral", new GPUImageBilateralBlurFilter()));
        items.add(new FilterHolder("Swirl Distortion", new GPUImageSwirlFilter()));
        items.add(new FilterHolder("Dilation", new GPUImageDilationFilter()));
        items.add(new FilterHolder("Alpha Blend", new GPUImageAlphaBlendFilter()));
        items.add(new FilterHolder("Exposure", new GPUImageExposureFilter()));

        return items;
    }

    /**
     * Creates Downloads/<app>/.<app>. For app name "X" that is <external storage>/Download/X/.X.
     * mkdir only works because getDownloadsAppFolder has already created the parent. The path is
     * returned even if creation fails.
     */
    public static String getHiddenAppFolder(Context context) {
        String folderPath = getDownloadsAppFolder(context) + File.separator + "." + getAppName(context);
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folderPath;
    }

    /**
     * Lists the direct entries of dirPath, including subdirectories, whose modification time is
     * later than this app's first install time, newest first. Each entry becomes an ImageItem with
     * an empty first field and a true flag. If the package lookup fails, t stays 0 and every file
     * with a positive timestamp passes. A missing directory or a null listing gives an empty list.
     */
    public static ArrayList<ImageItem> listFilesSinceInstall(String dirPath, Activity activity) {
        ArrayList<ImageItem> result = new ArrayList<>();

        long t = 0;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            t = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        File targetDirectory = null;
        if (new File(dirPath).exists()) {
            targetDirectory = new File(dirPath);
        } else {
            return result;
        }

        File[] files = targetDirectory.listFiles();

        if (files != null) {
            // Newest files first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {

                    if (file1.lastModified() > file2.lastModified()) {
                        return -1;
                    } else if (file1.lastModified() < file2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });

            for (File file : files) {
                // The comparison is strict, so a file stamped exactly at install time is left out.
                if (file.lastModified() > t) {
                    ImageItem imageItem = new ImageItem("", file.getName(), file.getAbsolutePath(), true);
                    result.add(imageItem);
                }
            }
        }

        return result;
    }

    /**
     * Builds <external storage>/Download/<app name> and creates any missing parents with mkdirs.
     * The result of mkdirs is ignored, and the path is returned either way.
     */
    public static String getDownloadsAppFolder(Context context) {

        File folder = null;
        String folderPath = Environment.getExternalStorageDirectory() +
                File.separator +
                Environment.DIRECTORY_DOWNLOADS +
                File.separator +
                getAppName(context);


        folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folderPath;
    }

    /**
     * For example, index 3 gives "img_3.png".
     */
    public static String getImageFileName(int index) {
        return "img_" + index + ".png";
    }

    /**
     * Returns the absolute path of .tempMusic inside the hidden app folder and caches it in
     * musicDirPath. If the hidden folder does not exist, it returns that folder's own path and
     * leaves musicDirPath unchanged.
     */
    public static String getTempMusicDir(Context context) {

        String musicDir = getHiddenAppFolder(context);

        if (new File(musicDir).exists()) {
            musicDir += File.separator + tempMusicFolder;
            File folder = new File(musicDir);
            if (!folder.exists()) {
                folder.mkdir();
            }
            musicDir = folder.getAbsolutePath();
            musicDirPath = musicDir;
        }

        return musicDir;
    }

    /**
     * Works like getTempMusicDir with the .user_images subfolder, caching the result in
     * userImagesDirPath. If the hidden folder is missing, it returns the hidden folder path.
     */
    public static String getUserImagesDir(Context context) {

        String path = getHiddenAppFolder(context);

        if (new File(path).exists()) {
            path += File.separator + userImagesFolder;
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdir();
            }
            path = folder.getAbsolutePath();
            userImagesDirPath = path;
        }

        return path;
    }

    /**
     * Reads the file named by getTextPath. "1080_1920_5_12_1" sets width 1080, height 1920, bitRate
     * 5, frameRate 12 and version 1. A malformed or missing field throws to the caller after the
     * earlier fields are already assigned.
     */
    public static void loadConfig(MediaItem media) {

        BufferedReader bufferedReader = null;

        try {
            File file = new File(media.getTextPath());

            String line;

            bufferedReader = new BufferedReader(new FileReader(file));
            StringBuilder fileContent = new StringBuilder();

            // A newline is appended after each line, so "1080_1920_5_12_1" becomes
            // "1080_1920_5_12_1\n", and the last split part, "1\n", carries it. The replace and
            // trim calls below strip it.
            while ((line = bufferedReader.readLine()) != null) {
                fileContent.append(line);
                fileContent.append("\n");
            }

            String content = fileContent.toString();
            // width_height_bitRate_frameRate_version, optionally followed by _sampleRate

            String[] parts = content.split("_");

            // parts[0] is parsed as it stands, so the width must be the first characters of the
            // file, with no leading whitespace or line break.
            videoWidth = Integer.parseInt(parts[0]);
            videoHeight = Integer.parseInt(parts[1].replace("\n", "").trim());
            bitRate = Integer.parseInt(parts[2].replace("\n", "").trim());
            frameRate = Integer.parseInt(parts[3].replace("\n", "").trim());
            configVersion = Integer.parseInt(parts[4].replace("\n", "").trim());

            // A sixth field is optional. "1080_1920_5_12_1_2" also sets sampleRate to 2.
            if (parts.length > 5) {
                sampleRate = Integer.parseInt(parts[5].replace("\n", "").trim());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This also runs when a parse error propagates, so the reader is closed before the
            // exception leaves the method.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Queries MediaStore external audio for rows whose DATA path contains folder anywhere, newest
     * DATE_ADDED first. Only files that still exist and whose path ends in ".mp3" are kept, and
     * the check is case-sensitive. The LIKE match is a substring match: folder "Music" also
     * matches "/x/MyMusic/a.mp3", and any % or _ in folder acts as a wildcard.
     */
    public static ArrayList<ImageItem> searchAudioFiles(Context context, String folder) {


        ArrayList<ImageItem> audios = new ArrayList<>();
        ArrayList<String> pathsList = new ArrayList<>();

        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE
        };

        String where = MediaStore.Audio.Media.DATA + " like ? ";

        String[] args = {
                "%" + folder + "%"
        };

        String orderBy = MediaStore.Audio.Media.DATE_ADDED + " DESC";

        Cursor mCursor = null;

        mCursor = context.getContentResolver().query(audioUri, projection, where, args, orderBy);

        if (mCursor != null) {
            while (mCursor.moveToNext()) {

                String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String size = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.SIZE));


                File _file = new File(path);


                // pathsList keeps a path that appears in more than one row from being added twice.
                if (_file.exists() && !pathsList.contains(path)) {
                    if (_file.getAbsolutePath().endsWith(".mp3")) {
                        ImageItem item = new ImageItem(folder, name, path, size);
                        audios.add(item);

                        pathsList.add(path);
                    }
                }
            }
            mCursor.close();
        }

        return audios;
    }

    /**
     * Creates Downloads/<app>/MyCreation with mkdirs if it is missing and returns its absolute
     * path.
     */
    public static String getMyCreationPath(Context context) {
        File folder = null;
        String folderPath = getDownloadsAppFolder(context) + File.separator + "MyCreation";
        folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder.getAbsolutePath();
    }

    /**
     * Creates an interstitial with the unit id from HomeActivity.fullscreen_preload and starts
     * loading it. On a load failure, the listener replaces the static field with a new instance
     * and loads that once. The new instance has no listener, so a second failure is not retried.
     */
    public static void loadInterstitialAd(Context context) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(HomeActivity.fullscreen_preload);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(HomeActivity.fullscreen_preload);
                interstitialAd.loadAd(AdRequestFactory.createAdRequest(context));
            }
        });

        interstitialAd.loadAd(AdRequestFactory.createAdRequest(context));
    }



    /**
     * length is in milliseconds. Hours appear only when non-zero, minutes are not padded, and
     * seconds are padded to two digits. For 3,725,000 ms, hours is 1, minutes is 125,000/60,000 =
     * 2 and seconds is 5,000/1,000 = 5, giving "1:2:05". For 65,000 ms the result is "1:05".
     */
    public static String formatDuration(long length) {

        int hours = (int) (length / 3600000);
        int minutes = (int) (length % 3600000) / 60000;
        int seconds = (int) (length % 60000 / 1000);

        String hoursString = hours > 0 ? hours + ":" : "";
        String minutesString = minutes + ":";
        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;

        return hoursString + minutesString + secondsString;
    }

    /**
     * Disables the view and re-enables it 150 ms later from the view's message queue, which
     * absorbs a quick second tap.
     */
    public static void disableClickTemporarily(View view) {

        view.setEnabled(false);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 150);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the user images folder under partialFileName,
     * whatever its extension, replacing any file with that name. The bitmap is recycled
     * afterwards, so the caller must not draw it again. If writing fails, the folder path is
     * returned instead of a file path.
     */
    public static String saveBitmap(Context context, Bitmap bmpImage, String partialFileName) {

        String root = getUserImagesDir(context);
        String fname = root;

        try {
            File myDir = new File(root);

            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            File file = new File(myDir, partialFileName);
            file.deleteOnExit();
            FileOutputStream outStream = new FileOutputStream(file);
            bmpImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            bmpImage.recycle();

            fname = file.getAbsolutePath();

            scanMediaFile(context, fname);
        } catch (Exception e) {
            Log.e("error in saving image", e.getMessage());
        }
        return fname;
    }

    public static Uri scanMediaFile(Context context, String path) {
        Uri uri = Uri.fromFile(new File(path));
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
        return uri;
    }

    /**
     * Must run before code reads myCreationPath; until then the field is empty.
     */
    public static void initMyCreationPath(Context context) {
        myCreationPath = VideoUtils.getMyCreationPath(context);
    }
}
