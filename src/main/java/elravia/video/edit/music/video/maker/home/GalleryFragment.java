package elravia.video.edit.music.video.maker.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import elravia.video.edit.music.video.maker.Adapter.ImageGridAdapter;
import elravia.video.edit.music.video.maker.GalleryActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.model.CategoryGroup;
import elravia.video.edit.music.video.maker.model.ImageItem;

/**
 * The host context must implement ImageClickListener. Each click also writes a copy of the image
 * into GalleryActivity's shared selection list.
 */
public class GalleryFragment extends Fragment implements ImageGridAdapter.ImageSelectListener {

    Context context;
    ImageClickListener listener;

    // The `items` array is used to store the image items to be displayed in the RecyclerView.
    // It is populated with the images from the selected category.
    public ArrayList<ImageItem> items;

    public ImageGridAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onResume() {
        super.onResume();
        // setupGrid needs recyclerView, which only onCreateView assigns, and builds a new adapter on every
        // call.
        setupGrid();
    }

    /**
     * Leaves context, listener and items null; onCreateView takes context and listener from the
     * host, and items come through setItems or the gallery's loader.
     */
    public GalleryFragment() {}

    // Constructor to initialize the fragment with context and category group
    public GalleryFragment(Context context, CategoryGroup categoryGroup) {
        this.context = context;
        // Throws ClassCastException if the host does not implement ImageClickListener.
        listener = (ImageClickListener) context; // Cast context to listener
        items = categoryGroup.getItems(); // Get items from the category group
    }

    public interface ImageClickListener {
        void onImageClick(int position); // Method to handle image click events
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
        // adapter exists only after setupGrid has run.
        adapter.updateItems(items);
    }

    public void setupGrid() {
        adapter = new ImageGridAdapter(context, items, this);
        // Set up a GridLayoutManager with 4 columns for the RecyclerView
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(ImageItem selectedItem, int position) {

        // The count comes from the stored item, then the clicked item replaces it: a stored count
        // of 2 becomes 3.
        selectedItem.setSelectedCount(items.get(position).getSelectedCount() + 1);
        items.set(position, selectedItem);
        adapter.notifyDataSetChanged();

        // set() needs an existing slot at selectedPosition; the list is not grown here.
        GalleryActivity.list_new_pic_selected.set(GalleryActivity.selectedPosition, new ImageItem("",selectedItem.getName(),selectedItem.getPath(),false));
        GalleryActivity.selectedPosition++;

        // Stay on the last slot once the limit is reached
        if (GalleryActivity.selectedPosition >= VideoUtils.frameRate) {
            // With frameRate 10, filling slot 9 keeps the index at 9, so later clicks overwrite
            // the last slot.
            GalleryActivity.selectedPosition--;
        }

        // Notify the listener when an image is clicked
        listener.onImageClick(position);

        adapter.notifyItemChanged(position);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the custom layout
        View view = inflater.inflate(R.layout.lay_rv, container, false);

        // Get references to the views
        recyclerView = view.findViewById(R.id.recyclerViewImage);
        // A fragment the system recreated came through the no-argument constructor: its host is
        // the context and the listener.
        if (context == null) {
            context = getActivity();
            listener = (ImageClickListener) context;
        }

        return view;
    }

}
