/*
 * Downloads one track's file over HTTP into the temp music directory on a worker thread, with the
 * wake lock acquired in onPreExecute and released in onPostExecute or onCancelled. doInBackground
 * builds the target path and calls downloadFile, which streams the response body in 4 KB chunks
 * and publishes a percentage for each chunk. onProgressUpdate shows that percentage on the bar and
 * label on the main thread. On failure onPostExecute deletes the file and reports through onError
 * with a toast; on success it hands the file's absolute path to onSuccess.
 */
package elravia.video.edit.music.video.maker.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import org.apache.commons.io.FileUtils;

import elravia.video.edit.music.video.maker.listener.DownloadListener;
import elravia.video.edit.music.video.maker.model.MediaItem;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

/**
 * Downloads the track's getFileUrl() URL to <temp music dir>/<name>.mp3. A partial wake lock keeps
 * the CPU running while this happens. A null result means success, and any non-empty string means
 * failure.
 */
public class DownloadTask extends AsyncTask<Void, Integer, String> {
    /**
     * Set in doInBackground before the transfer starts, so onPostExecute and onCancelled can
     * delete it even when the download stopped partway.
     */
    File outputFile;
    MediaItem track;
    private Context context;
    private PowerManager.WakeLock wakeLock;
    DownloadListener listener;
    private ProgressBar progressBar;
    private TextView percentText;

    public DownloadTask(Context context, MediaItem track, ProgressBar progressBar, TextView percentText, DownloadListener listener) {

        this.context = context;
        this.listener = listener;
        this.progressBar = progressBar;
        this.track = track;
        this.percentText = percentText;
    }

    @Override
    protected String doInBackground(Void... arg0) {

        // Example: a track named "song" gives <temp music dir>/song.mp3, and FileOutputStream
        // replaces any existing file of that name.
        String path = VideoUtils.getTempMusicDir(context) + "/" + track.getName() + ".mp3";
        this.outputFile = new File(path);
        // The string "null" is non-empty, so onPostExecute treats it as failure, while a real null
        // means success.
        if (downloadFile(track.getFileUrl(), path) == false)
            return "null";
        return null;
    }

    private boolean downloadFile(String url, String path) {

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Call call = client.newCall(builder.build());
        Response response;
        try {
            response = call.execute();
            // Only 200 and 201 count as success; any other status closes the response and fails
            // before the output file is created.
            if (response.code() != HttpURLConnection.HTTP_OK && response.code() != HttpURLConnection.HTTP_CREATED) {
                response.close();
                return false;
            }


            InputStream inputStream = null;
            OutputStream fileOutputStream = null;

            try {
                inputStream = response.body().byteStream();
                byte[] buffer = new byte[4096];
                int len = 0;
                int downloaded = 0;
                // A double makes the percent division below floating point instead of integer
                // division.
                double totalLength = response.body().contentLength();

                fileOutputStream = new FileOutputStream(new File(path));
                while ((len = inputStream.read(buffer)) != -1) {
                    // The percent counts bytes before this chunk, so the first update is 0; e.g.
                    // 4096 of 10000 bytes gives 40.96, cast down to 40.
                    int percent = (int) (downloaded * 100 / totalLength);
                    publishProgress(percent);
                    fileOutputStream.write(buffer, 0, len);
                    downloaded += len;
                    // Checked after each write; on cancel the loop ends and the finally block
                    // still closes both streams.
                    if (isCancelled()) {
                        return false;
                    }
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // An IOException thrown by these closes replaces any pending return and is caught
                // by the outer handler, which returns false.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(String result) {

        // Runs only after a normal finish; a cancelled task goes to onCancelled instead.
        wakeLock.release();
        if (!TextUtils.isEmpty(result)) {
            try {
                // forceDelete throws when the file was never created; the exception is only
                // printed, so onError still runs.
                FileUtils.forceDelete(outputFile.getAbsoluteFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            listener.onError(result);
            Toast.makeText(context, "Something When Wrong, Please Retry Again ", Toast.LENGTH_LONG).show();
        } else if (outputFile != null) {
            listener.onSuccess(outputFile.getAbsolutePath());
        } else {
            listener.onSuccess("Download Complete");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        // progress[0] is the single value passed to publishProgress.
        progressBar.setProgress(progress[0]);
        percentText.setText(progress[0] + "%");
        super.onProgressUpdate(progress);
    }

    /**
     * Releases the wake lock, since onPostExecute does not run after a cancel, and deletes the
     * partial file.
     */
    @Override
    protected void onCancelled() {

        wakeLock.release();
        if (outputFile != null) {
            outputFile.delete();
        }
    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                DownloadTask.class.getName());
        // No timeout is given, so the lock is held until one of the two release calls.
        wakeLock.acquire();
    }

}
