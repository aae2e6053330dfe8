package elravia.video.edit.music.video.maker.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import elravia.video.edit.music.video.maker.Adapter.CreationAdapter;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.listener.BackPressListener;
import elravia.video.edit.music.video.maker.model.ImageItem;

/**
 * Shows saved creations in a two-column grid and deletes them after confirmation. The host context
 * must implement BackPressListener.
 */
public class MyCreationFragment extends Fragment implements CreationAdapter.CreationActionListener {
    private View rootView;

    Context context;

    // UI Components
    ImageView btnBack, btnDone;
    TextView tvTitle;
    LinearLayout actionBar;
    RecyclerView rvList;

    // Adapter and Data
    private CreationAdapter adapter;
    /**
     * Static, so every instance shares it; each loadCreations call replaces it with a fresh list.
     */
    public static ArrayList<ImageItem> creations; // List of saved creations

    // Callback to the host
    BackPressListener backPressListener;

    // Default constructor required by Fragment
    public MyCreationFragment() {}

    /**
     * Without this constructor, onCreateView falls back to getContext() for the context.
     */
    public MyCreationFragment(Context context) {
        this.context = context;
    }

    /**
     * Binds all UI components and initializes event listeners
     */
    private void bindViews() {
        // Cast context to listener interface for callback communication
        backPressListener = (BackPressListener) context;

        // Find views by their resource IDs
        actionBar = rootView.findViewById(R.id.actionBar);
        btnBack = rootView.findViewById(R.id.btnBack);
        tvTitle = rootView.findViewById(R.id.tv_title);
        rvList = rootView.findViewById(R.id.rv_List);
        btnDone = rootView.findViewById(R.id.btnDone);

        // Configure UI elements
        tvTitle.setText("My Creation"); // Set title text
        // INVISIBLE rather than GONE, so the button still takes up its space in the action bar.
        btnDone.setVisibility(View.INVISIBLE); // Hide Done button for this fragment

        // Set click listener for back button
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notify activity to handle back navigation
                backPressListener.OnBackPress(2);
                VideoUtils.disableClickTemporarily(v);
            }
        });
    }

    /**
     * Applies responsive layout sizing to UI components
     */
    private void applyLayoutSizes() {
        // Called before the sizing calls, here and again in onDelete.
        ScreenUtils.loadScreenSize(context); // Load screen dimensions
        // Size the action bar
        ScreenUtils.setViewHeightByRatio(context, actionBar, 150);
        ScreenUtils.setViewSizeMixed(btnBack, 70, 70); // Size the back button
    }

    /**
     * Loads creations from storage and configures RecyclerView
     */
    private void loadCreations() {
        // Load saved creations
        creations = VideoUtils.listFilesSinceInstall(VideoUtils.getMyCreationPath(context), getActivity());

        // Initialize adapter with creation data and click listener
        adapter = new CreationAdapter(this, creations);

        // Configure grid layout with 2 columns
        rvList.setLayoutManager(new GridLayoutManager(context, 2));
        // loadCreations builds a new adapter each time rather than updating the old one, so a
        // reload after a delete rebuilds the whole grid.
        rvList.setAdapter(adapter); // Set adapter for RecyclerView
    }

    /**
     * Reloads the creations list
     */
    @Override
    public void onResume() {
        super.onResume();
        // onCreateView also loads, so the list is read from storage when the view is made and again each
        // time onResume runs.
        loadCreations();
    }

    /**
     * Asks for confirmation, then deletes the creation file
     */
    @Override
    public void onDelete(String filePath, int position) {
        // Create custom delete confirmation dialog
        final Dialog dialog = new Dialog(context);
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Remove title bar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Set transparent background
        dialog.setContentView(R.layout.lay_delete); // Inflate custom layout
        // The back key and outside taps cannot close it; the two buttons are the only exits.
        dialog.setCancelable(false); // Prevent dismissal by outside tap

        // Find dialog components
        ConstraintLayout latDelete = dialog.findViewById(R.id.latDelete); // Main dialog container
        ImageView btnYes = dialog.findViewById(R.id.btnYes); // "Yes" button
        ImageView btnCancel = dialog.findViewById(R.id.cancel); // "Cancel" button
        ImageView img1 = dialog.findViewById(R.id.img1); // Warning icon

        // Apply responsive sizing to dialog elements
        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewSizeConditional(latDelete, 980, 738, true); // Dialog container
        ScreenUtils.setViewSizeConditional(img1, 122, 126, true); // Warning icon
        ScreenUtils.setViewSizeConditional(btnYes, 314, 102, true); // Yes button
        ScreenUtils.setViewSizeConditional(btnCancel, 314, 102, true); // Cancel button

        // Handle "Yes" button click - confirm deletion
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Delete file from storage
                    File file = new File(filePath);
                    // delete() returns false instead of throwing on failure, and the list reloads
                    // either way.
                    file.delete();

                    // Refresh creations list after deletion
                    loadCreations();
                } catch (Exception e) {
                    // Also catches failures from loadCreations.
                    e.printStackTrace(); // Log deletion error
                }
                // Outside the try, so the dialog closes even when deletion or reload throws.
                dialog.dismiss(); // Close dialog
            }
        });

        // Handle "Cancel" button click - dismiss dialog
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(); // Close dialog without action
            }
        });

        // Cancel listener does nothing
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Because the dialog is not cancelable, back presses and outside taps never reach
            // this.
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        dialog.show(); // Display the dialog
    }

    /**
     * Inflates the fragment's layout and initializes components
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate fragment layout
        rootView = inflater.inflate(R.layout.fragment_mycreation, container, false);

        // Set context if not already set
        if (context == null) {
            // Covers the no-argument constructor, which leaves context null; every step below
            // needs it.
            context = getContext();
        }

        // Needs rootView and context, so it runs after inflation and the fallback above.
        bindViews(); // Initialize views and listeners
        applyLayoutSizes(); // Apply responsive sizing
        // Runs last because it uses rvList, which bindViews finds.
        loadCreations(); // Load and display creations

        return rootView; // Return fully configured view
    }
}
