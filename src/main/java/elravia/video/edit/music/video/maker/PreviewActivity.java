/*
 * Plays one finished video in a full-screen preview with its own controls, offers share targets
 * for it, and decides what back navigation does. onCreate reads the "outputPath" and
 * "fromCreation" extras and hands the path to playVideo, which sets up the player, picks the frame
 * shape and wires the play button, seek bar, tap gestures and share buttons. A 100 ms poller
 * posted through handler keeps the seek bar and clock in step with the player; onPause stops it
 * and onResume restarts it. resumePosition carries the playback spot in milliseconds across
 * pauses, seek-bar drags, completion and lifecycle changes. On back, created videos go through an
 * interstitial ad flow, while other videos go through a rating prompt stored in the "ratepreffmy"
 * preferences.
 */
package elravia.video.edit.music.video.maker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.universalvideoview.UniversalVideoView;

import consent.sdk.core.AdRequestFactory;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.ShareUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

public class PreviewActivity extends Activity {
    
    private String position;
    
    private View doneFrame;
    
    private UniversalVideoView videoView;
    private ImageView playButton;
    /**
     * Playback position in milliseconds that the play tap and onResume seek to before starting. It
     * is written on a pause tap, on seek-bar release and in onPause, and it is reset to 0 when
     * playback completes.
     */
    private int resumePosition = 0;
    
    private SeekBar seekBar;
    private ImageView shareButton5;
    private ImageView shareButton4;
    private ImageView shareButton3;
    private ImageView shareButton2;
    private ImageView shareButton1;
    private TextView titleText;
    
    private LinearLayout topLayout;
    private ImageView backButton;
    
    RelativeLayout seekContainer;
    
    private ImageView doneButton;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. progressUpdater is the only runnable posted through it, which is why
     * removeCallbacks(progressUpdater) is enough to stop the poller; the delayed control hides go
     * through view posts instead.
     */
    private Handler handler = new Handler();
    CardView bodyCard;
    
    int ratedState;
    private TextView durationText;
    private TextView currentTimeText;
    private GestureDetector gestureDetector;
    private ConstraintLayout bodyLayout;
    Context context = this;
    /**
     * Comes from the "fromCreation" extra and defaults to false. When true, outputPath is used as
     * a file path, its size picks the frame, and back shows an ad. When false, outputPath is
     * parsed as a Uri, the portrait frame is used, and back goes through the rating prompt.
     */
    private boolean fromCreation;
    private View backFrame;
    
    private String outputPath;
    private boolean completed;
    
    /**
     * Polls the player every 100 ms to move the seek bar and clock. It reposts itself with no stop
     * condition, so it only stops when a callback removes it from handler (onPause does;
     * onResume starts it again).
     */
    Runnable progressUpdater = new Runnable() {
        
        @Override
        public void run() {
            videoView.getDuration();
            
            long currentPosition = videoView.getCurrentPosition();
            
            // onPrepared sets the bar's max to the duration in milliseconds, so the position can
            // be used as progress without scaling.
            seekBar.setProgress((int) currentPosition);
            
            
            currentTimeText.setText("" + VideoUtils.formatDuration(currentPosition));
            
            // Only switches to the pause icon. The play icon is set back by the play tap,
            // onCompletion, onPause and showRateDialog.
            if (videoView.isPlaying()) {
                
                playButton.setImageResource(R.drawable.pause);
                
            }
            
            
            handler.postDelayed(this, 100);
            
        }
    };
    
    /**
     * Must run after setContentView and before playVideo, which uses every view bound here. Only
     * the back frame gets its listener here; the play, seek, share and touch listeners are
     * attached in playVideo.
     */
    private void initViews() {
        
        doneButton = findViewById(R.id.iv_done);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        topLayout = findViewById(R.id.relative_top);
        backFrame = findViewById(R.id.frame_back);
        doneFrame = findViewById(R.id.frame_done);
        // The done button is hidden, so the back frame is the only active control in the top bar.
        doneButton.setVisibility(View.GONE);
        seekContainer = findViewById(R.id.relative_seek);
        titleText = findViewById(R.id.tv_title);
        
        shareButton1 = findViewById(R.id.img4);
        shareButton2 = findViewById(R.id.img5);
        shareButton3 = findViewById(R.id.img6);
        shareButton4 = findViewById(R.id.img7);
        shareButton5 = findViewById(R.id.img8);
        
        
        currentTimeText = findViewById(R.id.tv1);
        durationText = findViewById(R.id.tv2);
        
        bodyLayout = findViewById(R.id.layBody);
        bodyCard = findViewById(R.id.body_rl);
        seekBar = findViewById(R.id.seekBar);
        playButton = findViewById(R.id.iv_play);
        videoView = findViewById(R.id.videoview);
        titleText.setText("Video Preview");
        
        ScreenUtils.setViewHeightByRatio(context, topLayout, 150);
        
        ScreenUtils.setViewSizeByRatio(context, backButton, 70, 70);
        ScreenUtils.setViewSizeByRatio(context, doneButton, 70, 70);
        
        
        ScreenUtils.setViewSizeByRatio(context, shareButton1, 130, 130);
        ScreenUtils.setViewSizeByRatio(context, shareButton2, 130, 130);
        ScreenUtils.setViewSizeByRatio(context, shareButton3, 130, 130);
        ScreenUtils.setViewSizeByRatio(context, shareButton4, 130, 130);
        ScreenUtils.setViewSizeByRatio(context, shareButton5, 130, 130);
        
        
        ScreenUtils.setViewSizeByRatio(context, playButton, 100, 100);
        
        backFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onBackPressed directly, so a tap takes the same ad or rating path as the
                // system back key.
                onBackPressed();
                VideoUtils.disableClickTemporarily(v);
            }
        });
        
        
    }
    
    
    /**
     * Shows the rating dialog from onBackPressed when the video did not come from creation and no
     * earlier choice ends the prompt. Playback is paused first so the video does not run behind
     * the dialog. Each choice writes to the "ratepreffmy" preferences and then leaves for
     * StartActivity, either directly or after the store returns.
     */
    public void showRateDialog() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(R.drawable.play);
            }
        }
        
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getRealMetrics(outMetrics);
        
        final Dialog rateDialog = new Dialog(context);
        // requestFeature has to come before setContentView; the platform throws if a window
        // feature is requested after content is added.
        rateDialog.getWindow()
                .requestFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.magicalpopup_rateus);
        ConstraintLayout container = rateDialog.findViewById(R.id.ll_container);
        ImageView star1 = rateDialog.findViewById(R.id.img1);
        ImageView star2 = rateDialog.findViewById(R.id.img2);
        ImageView star3 = rateDialog.findViewById(R.id.img3);
        
        
        ImageView laterButton = rateDialog.findViewById(R.id.img4);
        
        
        ScreenUtils.setViewSizeByDesign(context, container, 980, 684);
        ScreenUtils.setViewSizeByDesign(context, star1, 210, 210);
        ScreenUtils.setViewSizeByDesign(context, star2, 210, 210);
        ScreenUtils.setViewSizeByDesign(context, star3, 210, 210);
        ScreenUtils.setViewSizeByDesign(context, laterButton, 196, 32);
        
        
        // Any of the three stars counts as rated. The dialog closes, "isRatedUs" is set so
        // onBackPressed skips the prompt from then on, and the store page opens.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratedState = 1;
                rateDialog.dismiss();
                SharedPreferences prefs = getSharedPreferences("ratepreffmy", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isRatedUs", true);
                editor.apply();
                editor.commit();
                // Tries the store app's market: scheme first. If no activity handles it,
                // ActivityNotFoundException switches to the web page for the same package.
                try {
                    Intent marShareAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    // Started for result with 4565 so onActivityResult can send the user to
                    // StartActivity and finish this screen when the store returns.
                    startActivityForResult(marShareAppIntent, 4565);
                } catch (ActivityNotFoundException e) {
                    Intent marShareAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivityForResult(marShareAppIntent, 4565);
                }
            }
        });
        // Same steps as star1.
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratedState = 1;
                rateDialog.dismiss();
                SharedPreferences prefs = getSharedPreferences("ratepreffmy", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isRatedUs", true);
                editor.apply();
                editor.commit();
                try {
                    Intent marShareAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivityForResult(marShareAppIntent, 4565);
                } catch (ActivityNotFoundException e) {
                    Intent marShareAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivityForResult(marShareAppIntent, 4565);
                }
            }
        });
        // Same steps as star1.
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratedState = 1;
                rateDialog.dismiss();
                SharedPreferences prefs = getSharedPreferences("ratepreffmy", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isRatedUs", true);
                editor.apply();
                editor.commit();
                try {
                    Intent marShareAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivityForResult(marShareAppIntent, 4565);
                } catch (ActivityNotFoundException e) {
                    Intent marShareAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivityForResult(marShareAppIntent, 4565);
                }
            }
        });
        
        
        // Counts how many times the prompt was put off. Example: "ratecount" goes from 0 to 1 on
        // the first tap and from 1 to 2 on the second, after which onBackPressed no longer shows
        // the dialog.
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                rateDialog.dismiss();
                SharedPreferences prefs = getSharedPreferences("ratepreffmy", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("ratecount", prefs.getInt("ratecount", 0) + 1);
                editor.apply();
                editor.commit();

                // Putting the prompt off still leaves the preview, just without opening the store.
                Intent i = new Intent(
                        context,
                        StartActivity.class);
                context.startActivity(i);
                finish();
            }
        });
        
        
        rateDialog.show();
    }
    
    /**
     * Configures the player, controls and share actions for videoPath. onCreate calls it once
     * after initViews, and the listeners it sets close over videoPath.
     */
    private void playVideo(final String videoPath) {
        
        // A created video is a file path, so setVideoPath is used; otherwise the string is parsed
        // as a Uri.
        if (fromCreation) {


            videoView.setVideoPath(videoPath);
        } else {
            
            
            videoView.setVideoURI(Uri.parse(videoPath));
            // Static state in HomeActivity is reset only for videos that did not come from
            // creation.
            HomeActivity.last_themePosition = -1;
        }
        // Controls start visible with the play icon. onPrepared switches to the pause icon once
        // playback actually begins.
        currentTimeText.setText("00:00");
        
        
        seekBar.setProgress(0);
        
        seekBar.setVisibility(View.VISIBLE);
        seekContainer.setVisibility(View.VISIBLE);
        
        
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.play);
        
        if (!fromCreation) {
            applyPortraitLayout();
        } else {
            // The frame shape is picked from the file's stored width and height. If either value
            // is missing, Integer.valueOf throws, the empty catch skips both layout calls, and
            // setup continues below.
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                String width = mediaMetadataRetriever.
                        extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = mediaMetadataRetriever.
                        extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // Integer division decides the shape: 1920x1080 gives 1920/1080 = 1, so the square
                // frame is used; 1080x1920 gives 0, and so does 1080x1081, so both get the
                // portrait frame.
                Integer widthInt = Integer.valueOf(width);
                Integer heightInt = Integer.valueOf(height);
                mediaMetadataRetriever.release();
                
                // Landscape or square videos get the 1:1 frame, portrait ones the 9:16 frame
                if ((widthInt / heightInt) >= 1) {

                    applySquareLayout();


                } else {
                    applyPortraitLayout();
                }
                
            } catch (Exception e) {
            
            }
        }
        
        
        // Runs once the media is ready. It resets the clock, shows the total length, sizes the
        // seek bar, and then starts playback without waiting for a tap.
        videoView.setOnPreparedListener(new  MediaPlayer.OnPreparedListener() {
           
            
            @Override
            public void onPrepared( MediaPlayer mp) {
                currentTimeText.setText("00:00");
                durationText.setText("" + VideoUtils.formatDuration(videoView.getDuration()));
                seekBar.setProgress(0);
                
                // The bar's max is the duration in milliseconds, so a progress value can be passed
                // straight to seekTo.
                seekBar.setMax(videoView.getDuration());
                playButton.setImageResource(R.drawable.pause);
                // Hides the controls after 1.5 s, but only if the video is still playing by then,
                // so a quick pause keeps them on screen.
                playButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView.isPlaying()) {
                            playButton.setVisibility(View.GONE);
                            seekContainer.setVisibility(View.GONE);
                            
                            seekBar.setVisibility(View.GONE);
                        }
                    }
                }, 1500);
                
                completed = false;
                
                mp.start();
                
            }
        });
        // At the end the player is rewound to 0 and paused, and the controls are shown again, so
        // the next play tap starts from the beginning.
        videoView.setOnCompletionListener(new  MediaPlayer.OnCompletionListener() {
           
            @Override
            public void onCompletion( MediaPlayer mp) {
                mp.pause();
                mp.seekTo(0);
                seekBar.setProgress(0);
                completed = true;
                // The play tap seeks to resumePosition, so it must be cleared here or replay would
                // jump back to the last saved spot.
                resumePosition = 0;
                
                currentTimeText.setText("00:00");
                playButton.setImageResource(R.drawable.play);
                seekContainer.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
            }
        });
        // Starts the poller. onResume then removes it and posts it again, so only one chain is
        // left running after start-up.
        startProgressUpdates();
        gestureDetector = new GestureDetector(PreviewActivity.this, new PreviewActivity.GestureListener());
        
        // Returning true consumes every touch on the body. This lets the GestureDetector see whole
        // down and up sequences, which it needs to recognise taps.
        bodyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        
        // Toggles playback. Pausing shows all controls and keeps them shown; playing hides them
        // after 2 s, again only if the video is still playing then.
        findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (videoView.isPlaying()) {
                        // The position is read before pausing and handed back through videoView.seekTo
                        // before start, so a pause then play resumes at the same spot.
                        resumePosition = videoView.getCurrentPosition();
                        videoView.pause();
                        playButton.setImageResource(R.drawable.play);
                        playButton.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.VISIBLE);
                        seekContainer.setVisibility(View.VISIBLE);
                    } else {
                        
                        // Seeking before start resumes at the saved spot after a pause, a drag,
                        // completion or onPause.
                        videoView.seekTo(resumePosition);
                        videoView.start();
                        playButton.setImageResource(R.drawable.pause);
                        
                        playButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (videoView.isPlaying()) {
                                    playButton.setVisibility(View.GONE);
                                    seekBar.setVisibility(View.GONE);
                                    seekContainer.setVisibility(View.GONE);
                                }
                            }
                        }, 2000);
                    }
                    
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        
        
        
        // Dragging the bar seeks the player. The poller is paused while the finger is down so it
        // does not overwrite the thumb with the old position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Removed again before restarting, so the drag never leaves two poller chains
                // posted at once.
                handler.removeCallbacks(progressUpdater);
                videoView.getDuration();
                
                int progress = seekBar.getProgress();
                
                
                videoView.seekTo(progress);
                // A later tap on play seeks to resumePosition, so it takes the dragged spot.
                resumePosition = progress;
                
                startProgressUpdates();
                
            }
        });
        
        
        // Each share button builds a content Uri for the same file through FileProvider with the
        // package name as authority. getUriForFile throws if no provider with that authority is
        // declared or the file is outside its configured paths. The first four buttons pass a
        // target package constant from ShareUtils.
        shareButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                
                File outputFile = new File(videoPath);
                Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName(), outputFile);
                ShareUtils.shareVideoToApp(context, videoUri, ShareUtils.whatsappPackage);
            }
        });
        
        shareButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                File outputFile = new File(videoPath);
                Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName(), outputFile);
                ShareUtils.shareVideoToApp(context, videoUri, ShareUtils.facebookPackage);
                
            }
        });
        shareButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                File outputFile = new File(videoPath);
                Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName(), outputFile);
                ShareUtils.shareVideoToApp(context, videoUri, ShareUtils.instagramPackage);
                
            }
        });
        shareButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                File outputFile = new File(videoPath);
                Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName(), outputFile);
                ShareUtils.shareVideoToApp(context, videoUri, ShareUtils.youtubePackage);
                
            }
        });
        shareButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                File outputFile = new File(videoPath);
                Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName(), outputFile);
                // The fifth button passes no target package and uses ShareUtils.shareVideo
                // instead.
                ShareUtils.shareVideo(context, videoUri);
                
            }
        });
        
    }
    
    /**
     * Handles taps on the video body; only a confirmed single tap changes the controls.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        
        /**
         * Returning true here means a double tap is handled, so the detector reports single taps
         * through onSingleTapConfirmed only after the double-tap timeout has passed.
         */
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            Log.i("onDoubleTap :", "" + motionEvent.getAction());
            return true;
        }
        
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            Log.i("onSingleTap :", "" + motionEvent.getAction());
            // Only acts when the controls are hidden; a tap while they are visible does nothing.
            // The controls hide again after 2 s if the video is still playing.
            if (seekContainer.getVisibility() == View.GONE) {
                seekContainer.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                
                seekContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView.isPlaying()) {
                            seekContainer.setVisibility(View.GONE);
                            seekBar.setVisibility(View.GONE);
                            playButton.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            }
            
            
            return true;// Notify that we handled this event
        }
    }
    
    /**
     * Used for every non-creation video and for created videos whose width is less than their
     * height.
     */
    private void applyPortraitLayout() {
        
        ConstraintSet constraintSet;
        constraintSet = new ConstraintSet();
        // Starts from the layout's current constraints, so only the card's ratio changes when
        // applyTo runs.
        constraintSet.clone(bodyLayout);
        constraintSet.setDimensionRatio(bodyCard.getId(), "9:16");
        constraintSet.applyTo(bodyLayout);
        
        ScreenUtils.setViewHeightByRatio(context, seekContainer, 130);
        
        
        // Portrait gives the body a height of 1420, against 1180 for the square frame, leaving
        // room for the taller card.
        ScreenUtils.setViewSizeByRatio(context, bodyLayout, 1006, 1420);
        
    }
    
    /**
     * Used for created videos that are at least as wide as they are tall. It mirrors
     * applyPortraitLayout with a 1:1 card and a shorter body.
     */
    private void applySquareLayout() {
        ConstraintSet constraintSet;
        constraintSet = new ConstraintSet();
        constraintSet.clone(bodyLayout);
        constraintSet.setDimensionRatio(bodyCard.getId(), "1:1");
        constraintSet.applyTo(bodyLayout);
        
        
        ScreenUtils.setViewSize(context, seekContainer, 1006, 130);
        ScreenUtils.setViewSizeByRatio(context, bodyLayout, 1006, 1180);
        
        
    }


    
    /**
     * First tick runs after 20 ms, then every 100 ms. Each call starts a separate chain, so
     * callers that may already have one running remove progressUpdater first, as
     * onStopTrackingTouch and onResume do.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 20);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the store request from the rating dialog is handled here. Any result code sends the
        // user to StartActivity and closes the preview.
        if (requestCode == 4565) {
            Intent i = new Intent(
                    context,
                    StartActivity.class);
            context.startActivity(i);
            finish();
        }
        
    }

    
    /**
     * Playback is paused first, then the path splits on fromCreation. Created videos go through
     * the ad flow, and every branch inside its try returns, so the finish() at the end runs only
     * after an exception in that flow or after the non-creation path opens StartActivity.
     */
    @Override
    public void onBackPressed() {
        try {
            videoView.pause();
        } catch (Exception e) {
        }
        
        if (fromCreation) {

            try {
                // Unless the ad unit string equals "11" (ignoring case), an interstitial is
                // offered before closing.
                if (!HomeActivity.fullscreen_video_preview.equalsIgnoreCase("11")) {
                    // A preloaded shared interstitial is shown first. Its close listener finishes
                    // the activity, so the return below leaves the screen open until the ad is
                    // dismissed.
                    if (VideoUtils.interstitialAd.isLoaded()) {

                        // Set true while an interstitial is on screen and back to false once it
                        // closes.
                        MyApplication.skipAppOpenAd = true;
                        VideoUtils.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MyApplication.skipAppOpenAd = false;
                                // The shared ad has been used, so it is reloaded for the next
                                // screen before finishing.
                                VideoUtils.loadInterstitialAd(getApplicationContext());
                                finish();
                            }

                        });

                        VideoUtils.interstitialAd.show();
                        return;
                    } else {

                        // With no preloaded ad and this flag equal to "1", a one-off interstitial
                        // is loaded now, using the same unit string.
                        if (HomeActivity.ads_loading_flgactivity.equalsIgnoreCase("1")) {

                            // The non-cancelable progress dialog blocks input while the ad loads;
                            // every listener path dismisses it.
                            final ProgressDialog progressDialog = new ProgressDialog( PreviewActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Showing Ads...");
                            progressDialog.show();
                            // This ad object is local to this load. Both closing and failing to
                            // load finish the activity, so the user always leaves this screen once
                            // the load settles.
                            final InterstitialAd interstitial = new InterstitialAd( PreviewActivity.this);
                            interstitial.setAdUnitId(HomeActivity.fullscreen_video_preview);
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    MyApplication.skipAppOpenAd = true;
                                    interstitial.show();
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onAdClosed() {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    MyApplication.skipAppOpenAd = false;
                                    // The shared ad is refreshed only when it is neither loaded
                                    // nor loading, so a request already in progress is not started
                                    // twice.
                                    if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                        VideoUtils.loadInterstitialAd(getApplicationContext());
                                    }

                                    finish();
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                        VideoUtils.loadInterstitialAd(getApplicationContext());
                                    }

                                    finish();
                                }
                            });
                            interstitial.loadAd(AdRequestFactory.createAdRequest( PreviewActivity.this));
                            return;
                        } else {
                            // No ad is shown in this branch; the shared ad is refreshed if idle
                            // and the screen closes at once.
                            if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                VideoUtils.loadInterstitialAd(getApplicationContext());
                            }

                            finish();
                            return;
                        }
                    }
                } else {

                    // The "11" branch shows no ad either, but still refreshes the shared ad when
                    // idle before closing.
                    if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                        VideoUtils.loadInterstitialAd(getApplicationContext());
                    }
                    finish();
                    return;
                }
            } catch (Exception e) {
                // The null check comes first because a null shared ad throws from isLoaded inside
                // the try and lands here. With && binding tighter than ||, a null ad loads
                // straight away and a non-null one loads only when idle.
                if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                    VideoUtils.loadInterstitialAd(getApplicationContext());
                }

            }
        } else {
            // For non-creation videos the rating prompt appears until the user rates or has put it
            // off twice. Example: rated false and count 1 shows the dialog; rated true, or count
            // 2, goes to StartActivity.
            SharedPreferences preferences = getSharedPreferences("ratepreffmy", Context.MODE_PRIVATE);
            preferences.getBoolean("isRatedUs", false);
            if (preferences.getBoolean("isRatedUs", false) || preferences.getInt("ratecount", 0) == 2) {


                Intent i = new Intent(
                        context,
                        StartActivity.class);
                // The activity is finished by the finish() after this if/else.
                startActivity(i);


            } else {
                // Returning keeps the activity open behind the dialog; the dialog's buttons close
                // it later.
                showRateDialog();
                return;

            }

        }
        finish();
    }
    
    
    /**
     * Reads the extras, starts playback and then clears the selection data used to build videos.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Views must be bound before playVideo below, which reads and wires them.
        initViews();
        
        
        outputPath = getIntent().getStringExtra("outputPath");
        
        fromCreation = getIntent().getBooleanExtra("fromCreation", false);
        
        if (fromCreation) {
            
            // The "pos" extra is read only for created videos, and parsing is skipped when it is
            // null or empty.
            position = getIntent().getStringExtra("pos");
            if (!TextUtils.isEmpty(position)) {
                
                Integer.parseInt(position);
                
            }


            videoView.setVideoPath(outputPath);
            
        } else {
            
            
            videoView.setVideoURI(Uri.parse(outputPath));
            
        }
        
        // Sets the path again with the matching Uri or file handling and attaches all listeners;
        // the player prepares asynchronously, and onPrepared starts playback.
        playVideo(outputPath);
        
        // Static image lists shared with other screens are emptied once a preview opens.
        if (VideoUtils.croppedImages != null) {
            VideoUtils.croppedImages.clear();
            
        }
        if (GalleryActivity.selected_OriginalImageList != null) {
            GalleryActivity.selected_OriginalImageList.clear();
        }
        
        // Deletes the user image folder with its contents. FileUtils.deleteDirectory returns
        // without error when the folder does not exist; any other IOException is only logged.
        try {
            File userImagesDir = new File(VideoUtils.getUserImagesDir(context));
            FileUtils.deleteDirectory(userImagesDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        // The poller is stopped so it does not keep reading the player while the activity is in
        // the background.
        handler.removeCallbacks(progressUpdater);
        try {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    // Only a playing video is paused and saved. If it was already paused,
                    // resumePosition keeps the value stored by the pause tap or the last drag.
                    videoView.pause();
                    playButton.setImageResource(R.drawable.play);
                    // Saved so onResume can hand the position back through videoView.seekTo.
                    resumePosition = videoView.getCurrentPosition();
                }
            }
        } catch (Exception e) {
        
        }
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
        try {
            // Returns the player to the saved spot without starting it, so playback resumes only
            // when the user taps play.
            videoView.seekTo(resumePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarts the poller that onPause stopped; the pending first post is dropped so only one
        // chain runs.
        handler.removeCallbacks(progressUpdater);
        startProgressUpdates();
    }
    
}
