/*
 * Lists audio files from the device through OfflineMusicAdapter. Play hands the file to the host
 * through AudioTrimListener.onAudioChosen. Use either trims the range set on
 * Offline_MusicActivity's range seek bar with AudioTrimmer on a background thread or copies the
 * whole file, in both cases into the temp music folder under the source file's name. The result is
 * stored on the selected video and sent to Unity, and the screen closes. A full-screen progress
 * dialog covers the work; its field is shared by onUse, the trim thread and the progress listener,
 * and whichever closes the dialog sets the field to null.
 */
package elravia.video.edit.music.video.maker.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaygoo.widget.SeekBarState;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import elravia.video.edit.music.video.maker.Adapter.OfflineMusicAdapter;
import elravia.video.edit.music.video.maker.Offline_MusicActivity;
import elravia.video.edit.music.video.maker.Online_MusicActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.Utils.audio.AudioTrimmer;
import elravia.video.edit.music.video.maker.Utils.scale.ScaleUtils;
import elravia.video.edit.music.video.maker.model.ImageItem;

public class AudioTrimFragment extends Fragment {
    Context context;
    public RecyclerView recyclerView;
    LinearLayout searchLayout;

    ImageView previewImage;

    private ArrayList<ImageItem> audioList;
    public OfflineMusicAdapter adapter;
    AudioTrimListener listener;


    /**
     * Used when the system recreates the fragment: onCreateView then takes the context and
     * listener from the host, and the list stays empty.
     */
    public AudioTrimFragment() {
    }

    public AudioTrimFragment(Context context, ArrayList<ImageItem> audioList) {
        this.context = context;
        // The cast requires the host context to implement AudioTrimListener; any other context
        // throws ClassCastException here.
        this.listener= (AudioTrimListener) context;
        this.audioList = audioList;
    }



    /**
     * Looks up the list, search bar and preview image and gives the list a vertical layout
     * manager; setupViews and setupAdapter need these fields set.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerViewImage);
        searchLayout = view.findViewById(R.id.laySearch);

        LinearLayout layTabs = view.findViewById(R.id.innerTab);
        EditText edtSearch = view.findViewById(R.id.ed_search);
        previewImage = view.findViewById(R.id.img1);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    private void initExtras() {
    }


    /**
     * Creates the destination's parent folders and the file itself if they are missing, then
     * copies the whole source in one FileChannel transfer. FileOutputStream truncates an existing
     * destination, so an older file of the same name is replaced. Both channels are closed in
     * finally even when the copy throws, and the IOException reaches the caller.
     */
    public static File copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
        return dst;
    }


    /**
     * Set by showProgressDialog and nulled by whichever code dismisses it, so null here means no
     * dialog is up.
     */
    private Dialog progressDialog;
    /**
     * The progress listener updates this text only when it is set.
     */
    private TextView progressText;

    /**
     * Builds a new dialog on each call: title-less, transparent, not cancelable and filling the
     * screen, with an animated loader loaded by Glide. The overlay consumes every touch, so
     * nothing behind it can be tapped while work runs. Callers still have to show it.
     */
    private void showProgressDialog() {
        progressDialog = new Dialog(context);
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.lay_progress_dailog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout layPOp = progressDialog.findViewById(R.id.layPOp);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layPOp.setLayoutParams(layoutParams);


        RelativeLayout layLoader = progressDialog.findViewById(R.id.lay_download);
        TextView tv1 = progressDialog.findViewById(R.id.tv1);
        ImageView img1 = progressDialog.findViewById(R.id.img1);



        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewSizeConditional(layLoader, 980, 456, true);
        ScreenUtils.setViewSizeConditional(img1, 250, 250, true);


        Glide.with(context)
                .load(R.drawable.loader)
                .into(img1);



        progressDialog.setCancelable(false);
        layPOp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

    }


    /**
     * Turns a bar value in milliseconds into seconds. For example, 75400 becomes 75.4.
     */
    private double getSeconds(float millis) {

        return millis / 1000.0;
    }

    /**
     * Uses the same sizing as the online list: the search bar is 1056 by 128 and the preview 118
     * by 90, in ScreenUtils units.
     */
    private void setupViews() {
        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewSizeMixed(searchLayout, 1056, 128);;
        ScreenUtils.setViewSizeConditional(previewImage, 118, 90, true);

    }


    private void setupAdapter() {
        // An empty or missing list leaves the RecyclerView without an adapter and without rows.
        if(audioList == null || audioList.size() == 0) {
            recyclerView.setAdapter(null);
            return;
        }
        adapter = new OfflineMusicAdapter(context, audioList, new OfflineMusicAdapter.MusicActionListener() {

            @Override
            public void onPlay(ImageItem musicDownload, int position, OfflineMusicAdapter.MusicViewHolder holder) {

                // Preview is left to the host, which receives the path, the row position and the
                // holder.
                String musicPath = musicDownload.getPath();
                listener.onAudioChosen(musicPath,position,holder);
            }

            @Override
            public void onUse(ImageItem musicDownload, int position, OfflineMusicAdapter.MusicViewHolder holder) {

                // The host is told before the dialog appears; the dialog is then built and shown
                // on the UI thread.
                listener.onTrimStart();
                showProgressDialog();
                progressDialog.show();
                // Output goes to the temp music folder under the source file's name, the same
                // place useLocalAudio copies to, so either branch leaves its file at one path.
                String outputPath = new File(VideoUtils.getTempMusicDir(context),new File(musicDownload.getPath()).getName()).getAbsolutePath();

                    try {
                        // The range is read from the static seek bar in Offline_MusicActivity, which
                        // holds the range of the last track previewed. Another track, or any state
                        // other than two thumbs, falls back to copying the whole file.
                        SeekBarState[] range = Offline_MusicActivity.rangeSeekBar.getRangeSeekBarState();
                        if (range != null && range.length == 2 && musicDownload.getPath().equals(Offline_MusicActivity.rangePath)) {

                            // The thumb values and the duration are in milliseconds. For example,
                            // a 180000 ms track with thumbs at 15000 and 45000 is trimmed from
                            // 15.0 s to 45.0 s; with thumbs at 0 and 180000 the range is the whole
                            // file, and the file is copied instead.
                            Float baseProgress = range[0].value;
                            Float finalProgress = range[1].value;


                            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                            metaRetriever.setDataSource(context, Uri.fromFile(new File(musicDownload.getPath())));

                            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // The duration metadata is a millisecond string; a missing value makes
                            // the parse throw, which lands in the outer catch that closes the
                            // dialog.
                            float duration = Float.parseFloat(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            metaRetriever.release();

                            Log.d("msg","base "+ baseProgress + "  "+ finalProgress + "   "+ duration );
                            Log.d("msg","sec  "+ getSeconds(baseProgress) + "  "+ getSeconds(finalProgress) + "   "+ getSeconds(duration) );


                            // Trim only clips of at least 30000 whose selected range is not the whole file
                            if(duration >= 30000 && (baseProgress != 0  || finalProgress!= duration))
                            {

                                // The trim runs off the UI thread while the dialog shows; the result is
                                // handled back on the UI thread.
                                final android.app.Activity activity = getActivity();
                                // The activity is captured on the UI thread beforehand because the
                                // thread posts to it and finishes it later, and getActivity can
                                // return null once the fragment is detached.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Blocks this thread until the trim ends; the progress
                                            // listener closes the dialog along the way.
                                            trimAudio(musicDownload.getPath(), outputPath, getSeconds(baseProgress), getSeconds(finalProgress));
                                            activity.runOnUiThread(new Runnable() { public void run() {
                                            VideoUtils.selectedVideo.setAudioPath(new File(outputPath).getAbsolutePath());

                                            // An empty output file means the trim wrote nothing,
                                            // so Unity is not notified and the screen stays open
                                            // for another try.
                                            if (new File(outputPath).length() != 0) {
                                                UnityPlayer.UnitySendMessage("Editor_Events", "call_AfterAudioSelect", "file:///" + VideoUtils.selectedVideo.getAudioPath() );
                                                activity.finish();
                                            } else {
                                                VideoUtils.showToast(context, "Please Try again or different audio file bcz issue in triming audio");
                                            }
                                            }});
                                        } catch (IOException ioe) {
                                            ioe.printStackTrace();
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }
                                            activity.runOnUiThread(new Runnable() { public void run() {
                                            VideoUtils.showToast(context, "Please Try again or different audio file bcz issue in triming audio");
                                            }});
                                        }
                                    }
                                }).start();
                                // Returns before the final dismiss below, so the dialog stays up
                                // while the trim thread works.
                                return;
                            }
                            else
                                useLocalAudio(musicDownload.getPath());

                        }
                        else
                        {
                            useLocalAudio(musicDownload.getPath());
                        }
                    } catch (Exception ioe) {
                        // Reached when reading the seek bar, the metadata or the duration fails;
                        // the dialog is closed and the screen stays open without a message.
                        ioe.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    // Runs on every path through the try but the trim, whose progress closes the
                    // dialog. Setting the field to null makes the other dismiss checks skip it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }


            }

            });

            // With no bound list the adapter is kept but not attached.
            if (recyclerView != null)
                recyclerView.setAdapter(adapter);


    }

    /**
     * Copies the file unchanged into the temp music folder and records that copy before notifying
     * Unity. On IOException the user is told, and nothing is finished.
     */
    private void useLocalAudio(String sourcePath) {
        try {

            File src = new File(sourcePath);
            File dst = new File(VideoUtils.getTempMusicDir(context),new File(sourcePath).getName());
            copyFile(src,dst);

            VideoUtils.selectedVideo.setAudioPath(dst.getAbsolutePath());

            UnityPlayer.UnitySendMessage("Editor_Events", "call_AfterAudioSelect", "file:///" + VideoUtils.selectedVideo.getAudioPath() );

            if (Online_MusicActivity.activity != null)
                Online_MusicActivity.activity.finish();
            getActivity().finish();
        } catch (IOException e) {
            e.printStackTrace();
            VideoUtils.showToast(context, "Please Try again or different audio file");
        }
    }

    /**
     * Marks the output for deletion when the virtual machine exits and opens the input with the
     * progress listener. It turns the start and end seconds into sample positions through
     * ScaleUtils.scaleRound, using the track's sample rate and channel count, and writes the span
     * from start to end. Any IOException from AudioTrimmer goes to the caller's thread.
     */
    private void trimAudio(String inputPath,String outputPath, double baseProgress, double finalProgress) throws IOException {
        File file= new File(outputPath);
        file.deleteOnExit();

        AudioTrimmer audioTrimmer = AudioTrimmer.create(inputPath, trimProgressListener);


        final int sampleRate = audioTrimmer.getSampleRate();
        final int channelCount = audioTrimmer.getChannelCount();

        final int startSample = ScaleUtils.scaleRound(baseProgress, sampleRate, channelCount);
        final int endSample = ScaleUtils.scaleRound(finalProgress, sampleRate, channelCount);
        final int sampleCount = endSample - startSample;

        audioTrimmer.trim(new File(outputPath), startSample, sampleCount);
    }

    /**
     * Always returns true. At 99% or above it closes the dialog instead of updating the text.
     */
    final AudioTrimmer.TrimProgressListener trimProgressListener = new AudioTrimmer.TrimProgressListener() {
        @Override
        public boolean onProgress(double fraction) {
            Log.d("audio_trim","audio trime "+ fraction);
            // The fraction is truncated to a whole percent: 0.987 shows 98%, and 0.99 gives 99,
            // which closes the dialog.
            final int percent = (int) (100 * fraction);
            if(percent >= 99){

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                return true;
            }
             if( progressText != null)
                progressText.setText("Please Wait "+percent+"%");


            return true;
        }
    };

    /**
     * Redraws the rows each time this page becomes visible; hiding it does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A null context means the no-argument constructor ran, so the host activity is used and
        // must implement AudioTrimListener; the list stays null and setupAdapter attaches nothing.
        if (context == null) {
            context = getActivity();
            listener = (AudioTrimListener) context;
        }
        View view = inflater.inflate(R.layout.lay_rv, container, false);
        // Views are bound first because setupViews sizes them and setupAdapter attaches to the
        // list.
        bindViews(view);
        setupViews();
        setupAdapter();
        initExtras();

        return view;
    }

    public interface AudioTrimListener{
        /**
         * Called on the UI thread before the progress dialog is shown for a use action.
         */
        void onTrimStart();
        /**
         * Asks the host to preview the file at musicPath for the tapped row.
         */
        void onAudioChosen(String musicPath, int position, OfflineMusicAdapter.MusicViewHolder holder);
    }
}
