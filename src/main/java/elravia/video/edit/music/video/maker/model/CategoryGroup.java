/*
 * Pairs an untyped payload with a list of ImageItem entries; getItems returns the stored list
 * itself, and setItems replaces it.
 */
package elravia.video.edit.music.video.maker.model;

import java.util.ArrayList;

public class CategoryGroup {

    Object payload;
    ArrayList<ImageItem> items;

    public CategoryGroup(Object payload, ArrayList<ImageItem> items) {
        this.payload = payload;
        this.items = items;
    }

    public Object getPayload() {
        return payload;
    }

    public ArrayList<ImageItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
    }


}
