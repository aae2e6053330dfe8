/*
 * Decrypts a theme's source file on a worker thread while a full-screen loading dialog blocks the
 * screen, then hands the result to the Unity player. onPreExecute builds and shows the dialog,
 * doInBackground returns the decrypted path from VideoDecryptor, and onPostExecute dismisses the
 * dialog. If the returned file exists, it sends a backtick-joined message to Unity and calls
 * onSuccess; otherwise it calls onFailure. The dialog field lives from onPreExecute until
 * onPostExecute sets it to null.
 */
package elravia.video.edit.music.video.maker.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoDecryptor;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

public class ThemeLoadTask extends AsyncTask<Void, Void, String> {

    /**
     * The "" default is replaced by the constructor's argument.
     */
    String videoPath = "";
    String themeName;
    String audioPath;
    Dialog dialog;
    String sourcePath;
    Context context;
    ResultListener resultListener;

    public ThemeLoadTask(String audioPath, String sourcePath, String themeName, String videoPath,
                         Context context, ResultListener resultListener) {

        this.sourcePath = sourcePath;
        this.audioPath = audioPath;
        this.themeName = themeName;
        this.videoPath = videoPath;
        this.context = context;
        this.resultListener = resultListener;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // showDialog only builds the dialog and its views; it becomes visible on the next line.
        showDialog();
        dialog.show();
    }

    private void showDialog() {

        dialog = new Dialog(context);
        // Android requires requestFeature before setContentView, so this step must come first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.lay_progress_dailog);
        // With setCancelable(false), neither the back key nor outside touches dismiss the dialog;
        // only onPostExecute does.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout layPOp = dialog.findViewById(R.id.layPOp);
        layPOp.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout lay_download = dialog.findViewById(R.id.lay_download);
        ImageView img1 = dialog.findViewById(R.id.img1);

        // Screen size is loaded before the two sizing calls below.
        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewSizeConditional(lay_download, 980, 456, true);
        ScreenUtils.setViewSizeConditional(img1, 250, 250, true);

        Glide.with(context).load(R.drawable.loader).into(img1);
        dialog.setCancelable(false);
        // Returning true consumes every touch on the root layout, so taps on the overlay do
        // nothing.
        layPOp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    protected String doInBackground(Void... aVoid) {

        try {

            // Any exception is logged and falls through to return null, which onPostExecute
            // handles as failure.
            return VideoDecryptor.decryptVideo(new File(sourcePath), themeName, context);
        } catch (Exception e) {
            Log.d("Theme", e.toString());
        }
        return null;
    }

    /**
     * decryptedPath is what doInBackground returned, null on failure.
     */
    @Override
    protected void onPostExecute(String decryptedPath) {

        super.onPostExecute(decryptedPath);
        // The null and isShowing checks keep dismiss from running on a dialog that is already
        // gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        Log.d("TAGMYSAVE", ": " + decryptedPath);


        // A null or empty path, or a path whose file is missing, goes to onFailure.
        if (!TextUtils.isEmpty(decryptedPath) && new File(decryptedPath).exists()) {
            // Seven fields joined by backticks, in this order: audio URI, decrypted file URI,
            // theme name, frame rate, config version, sample rate and video path.
            UnityPlayer.UnitySendMessage("Editor_Events", "Call_FromThemes", "file:///" + audioPath
                    + "`file:///" + decryptedPath + "`" + themeName + "`" + VideoUtils.frameRate + "`" + VideoUtils.configVersion
                    + "`" + VideoUtils.sampleRate + "`" + videoPath);
            resultListener.onSuccess();
        } else {
            resultListener.onFailure();
        }

    }

    /**
     * Called once, on the main thread, from onPostExecute.
     */
    public interface ResultListener {
        void onSuccess();

        void onFailure();
    }

}
