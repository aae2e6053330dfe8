/*
 * Shows the user's image folders as a list of names, marking one as selected with a white label
 * and a visible indicator. The selected row comes from the static string selectedFolderPosition,
 * parsed as an index, or is row 0 when that string is unset. The hosting Context serves as both
 * listeners: it is told when addFolder appends a folder and when a row is tapped, after a 500 ms
 * debounce.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.model.CategoryGroup;
import elravia.video.edit.music.video.maker.model.ImageItem;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    Context context;
    FolderAddListener addListener;
    FolderClickListener folderClickListener;

    ArrayList<CategoryGroup> folders;
    /**
     * Static, so one selection is shared by all instances; holds a row index as text, and null or
     * empty means row 0.
     */
    public static String selectedFolderPosition;
    private long lastClickTime = 0;

    /**
     * The context is cast to FolderAddListener and FolderClickListener, so it must implement both
     * or construction throws ClassCastException.
     */
    public FolderAdapter(Context _context, ArrayList<CategoryGroup> _folders) {
        context = _context;
        addListener = ((FolderAddListener) context);
        folders = _folders;

        folderClickListener = (FolderClickListener) context;

    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View itemView;
        RelativeLayout sampleLayout;
        ImageView checkImage;

        public FolderViewHolder(View view) {
            super(view);
            itemView = view;
            nameText = view.findViewById(R.id.tvIteamStorage);
            checkImage = view.findViewById(R.id.imgLine);
            sampleLayout = view.findViewById(R.id.laysample1);
            sampleLayout.setVisibility(View.VISIBLE);

            ScreenUtils.loadScreenSize(context);

        }
    }

    public interface FolderAddListener {
        void onAdd(CategoryGroup group);
    }

    private void bindFolder(FolderViewHolder holder, int position) {

        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewMargins(holder.sampleLayout, 40, 0, 40, 0);
        // Each CategoryGroup carries an ImageItem as its payload, which supplies the folder name
        // and the argument passed on click.
        ImageItem folder = (ImageItem) folders.get(position).getPayload();
        holder.nameText.setText(folder.getFolderName());

        boolean isSelected = false;
        // A stored value such as "3" selects row 3; a value that is not a number makes parseInt
        // throw NumberFormatException.
        if (selectedFolderPosition != null && !TextUtils.isEmpty(selectedFolderPosition)) {
            int selectedPosition = Integer.parseInt(selectedFolderPosition);
            isSelected = selectedPosition == position;
        } else {
            isSelected = (position == 0);
        }

        if (isSelected) {
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#D6D6D6"));
            // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether
            // selected or not.
            holder.checkImage.setVisibility(View.INVISIBLE);
        }

        holder.sampleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Reports the folder and its bind-time position; the 500 ms window is shared by
                // all rows.
                folderClickListener.onUserFolderClick(folder, position);
            }
        });

    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {

        bindFolder(holder, position);

    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item_layout, parent, false);

        return new FolderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (folders != null && folders.size() != 0) {
            return folders.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // row.
        return position;
    }

    /**
     * Synchronized on the adapter; creates the list when it is null, appends, informs the add
     * listener, then signals the insertion at the new last index, for example index 4 when the
     * list grows to 5.
     */
    public synchronized void addFolder(CategoryGroup folder) {
        if (folders == null)
            folders = new ArrayList<>();
        folders.add(folder);
        addListener.onAdd(folder);
        notifyItemInserted(folders.size() - 1);
    }

    public interface FolderClickListener {
        void onUserFolderClick(ImageItem folder, int index);
    }
}
