/*
 * Downloads the five files of one MediaItem theme on a background thread and reports one
 * percentage across all of them. onPreExecute takes a partial wake lock, reports 0 to the listener
 * and, when a dialog was passed, fills and shows it. doInBackground then empties the output folder
 * and fetches audio, asset bundle, mask, text and video in that order through downloadFile, which
 * streams each response to disk. Progress goes from publishProgress to onProgressUpdate, which
 * moves the dialog's bar only in mode 2 and always forwards the value to the listener.
 * onPostExecute or onCancelled releases the wake lock and closes the dialog, and a false result
 * deletes the output folder before onError.
 */
package elravia.video.edit.music.video.maker.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.model.MediaItem;

public class DownloadTask2 extends AsyncTask<Void, Long, Boolean> {

    /**
     * The theme being downloaded; downloadFile writes its downloadedBytes back after each file, so
     * the shared percentage carries on from one file to the next.
     */
    private final MediaItem item;
    DownloadListener listener;
    private TextView progressText;
    private Dialog dialog;
    private PowerManager.WakeLock wakeLock;
    private ProgressBar progressBar;
    private Context context;
    /**
     * 1 or 2; only mode 2 drives the dialog's bar and text, so mode 2 needs a dialog, because
     * showDialog is where those views are looked up.
     */
    private int mode = 1;
    /**
     * Total byte count parsed from the item's getFileSize, also copied into item.totalSize.
     */
    private double size = 0;

    public DownloadTask2(Context context, MediaItem item, int mode, DownloadListener listener, Dialog dialog) {
        super();
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        this.item = item;
        this.dialog = dialog;
    }

    /**
     * Finds the progress views in the caller's dialog, resets them to 0 of 100%, sizes the layouts
     * with ScreenUtils and shows the dialog as non-cancelable, so the back key does not close it;
     * onPostExecute and onCancelled dismiss it.
     */
    private void showDialog() {
        LinearLayout lay_pop = dialog.findViewById(R.id.lay_pop);
        LinearLayout layTop = dialog.findViewById(R.id.layTop);
        RelativeLayout lay = dialog.findViewById(R.id.lay);
        TextView tv2 = dialog.findViewById(R.id.tv2);
        progressText = dialog.findViewById(R.id.tv1);
        progressBar = dialog.findViewById(R.id.progressBar);
        progressText.setText("0%");
        tv2.setText("100%");
        progressBar.setProgress(0);
        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewSizeConditional(lay_pop, 643, 349, true);
        ScreenUtils.setViewSizeConditional(layTop, 643, 102, true);
        ScreenUtils.setViewWidthByRatio(context, lay, 552);
        ScreenUtils.setViewSizeConditional(progressBar, 552, 11, true);
        ScreenUtils.setPaddingPx(progressBar, 0, 0, 0, 0);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Fetches url with a blocking OkHttp GET and, on status 200 or 201, writes the body to
     * savePath in 4096-byte chunks; any other status, an IOException or a cancel returns false.
     * The percentage is bytes so far over item.totalSize: with 500,000 of 2,000,000 bytes done,
     * 100 * 500000 / 2000000.0 gives 25. skipProgress stops publishing but still adds the file's
     * bytes to the running count.
     */
    private boolean downloadFile(MediaItem item, String url, String savePath, boolean skipProgress) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        Call call = client.newCall(requestBuilder.build());
        try {
            Response response = call.execute();
            if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                InputStream stream = null;
                OutputStream output = null;
                try {
                    stream = response.body().byteStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    // Starts from the bytes of earlier files, so the percentage keeps rising over
                    // the whole theme instead of going back to 0 for each file.
                    long downloadedBytes = item.downloadedBytes;
                    double totalSize = item.totalSize;
                    // Opening without append replaces any existing content at savePath.
                    output = new FileOutputStream(new File(savePath));
                    while ((read = stream.read(buffer)) != -1) {
                        if (!skipProgress) {
                            // Published before the chunk is counted, so each value reflects the
                            // bytes written before this read.
                            publishProgress((long) (100 * downloadedBytes / totalSize));
                        }
                        // Checked on every chunk, so a cancel stops the loop within one read; the
                        // finally block still closes both streams.
                        if (isCancelled()) {
                            stream.close();
                            Log.d("cancel", "Stask Ends");
                            return false;
                        }
                        output.write(buffer, 0, read);
                        downloadedBytes += read;
                        if (isCancelled()) return false;
                    }
                    // Stored only after the whole file is written, so the next downloadFile call
                    // continues from this total.
                    item.downloadedBytes = downloadedBytes;
                    output.flush();

                    // Close streams
                    output.close();

                } catch (IOException e) {
                    Log.d("cancel", " " + e.toString());
                    return false;
                } finally {
                    if (output != null) {
                        output.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        VideoUtils.getHiddenAppFolder(context);
        VideoUtils.getTempMusicDir(context);
        // Leaves the output folder empty: a missing one is created with its parents, and an
        // existing one is deleted with its contents and then recreated.
        if (!new File(item.getOutputDir()).exists()) {
            File dir = new File(item.getOutputDir());
            dir.mkdirs();
        } else {
            VideoUtils.deleteRecursive(new File(item.getOutputDir()));
            File folder = new File(item.getOutputDir());
            folder.mkdir();
        }

        // getFileSize() must hold the total byte count as a decimal number,
        // or parseDouble throws NumberFormatException.
        size = Double.parseDouble(item.getFileSize());
        // Reset so this run's percentage counts from zero across all files.
        item.downloadedBytes = 0;
        item.totalSize = size;

        // Each of these four calls ends the task with false when its file fails; the text file is
        // fetched without publishing progress.
        if (!downloadFile(item, item.getAudioUrl(), item.getAudioPath(), false)) {
            return false;
        }
        if (!downloadFile(item, item.getAssetBundleUrl(), item.getAssetBundlePath(), false)) {
            return false;
        }
        if (!downloadFile(item, item.getMaskUrl(), item.getMaskPath(), false)) {
            return false;
        }
        if (!downloadFile(item, item.getTextUrl(), item.getTextPath(), true)) {
            return false;
        }
        downloadFile(item, item.getVideoUrl(), item.getVideoPath(), false);
        return true;
    }

    /**
     * After a cancel, onPostExecute is not called, so the wake lock is released and the dialog is
     * closed here instead.
     */
    @Override
    protected void onCancelled(Boolean bool) {
        super.onCancelled(bool);
        wakeLock.release();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        // Releases the wake lock taken in onPreExecute before the listener is told the result.
        wakeLock.release();
        if (bool) {
            listener.onSuccess("Done");
        } else {
            // A failed run deletes the whole output folder, so no partial theme stays on disk.
            VideoUtils.deleteRecursive(new File(item.getOutputDir()));
            listener.onError("Something Went Wrong, Please Retry Again ");
        }
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void onProgressUpdate(Long... value) {
        if (mode == 2) {
            progressBar.setProgress(value[0].intValue());
            progressText.setText(value[0] + "%");
        }
        listener.onProgress(value[0].intValue());
        super.onProgressUpdate(value);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off. It is taken without a
        // timeout and released in onPostExecute, or in onCancelled after a cancel.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                DownloadTask2.class.getName());
        wakeLock.acquire();
        // Reports 0 before any download so the listener starts from an empty state.
        listener.onProgress(0);
        // Mode 1 (the theme browser) shows progress in the card and passes no dialog.
        if (dialog != null) showDialog();
    }

    /**
     * Callbacks delivered on the main thread: onProgress with whole percentages starting at 0,
     * then either onSuccess with "Done" or onError, and neither of those after a cancel, since
     * onPostExecute does not run then.
     */
    public interface DownloadListener {
        public void onSuccess(String message);

        public void onError(String message);

        public void onProgress(Integer status);
    }
}
