/*
 * Bundles one primary MediaItem with a list of secondary ones; getSecondary returns the stored
 * list itself, so edits made through it change the group.
 */
package elravia.video.edit.music.video.maker.model;

import java.util.ArrayList;

public class ItemGroup {
    MediaItem primary;
    ArrayList<MediaItem> secondary;

    public ItemGroup(MediaItem primary, ArrayList<MediaItem> secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public MediaItem getPrimary() {
        return primary;
    }

    public ArrayList<MediaItem> getSecondary() {
        return secondary;
    }

    public void setSecondary(ArrayList<MediaItem> secondary) {
        this.secondary = secondary;
    }

}
