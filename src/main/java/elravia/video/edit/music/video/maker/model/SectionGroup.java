/*
 * Groups a header MediaItem with its list of entries; getEntries hands back the stored list
 * itself, and setEntries swaps in a new one.
 */
package elravia.video.edit.music.video.maker.model;

import java.util.ArrayList;

public class SectionGroup {

    MediaItem header;
    ArrayList<MediaItem> entries;

    public SectionGroup(MediaItem header, ArrayList<MediaItem> entries) {
        this.header = header;
        this.entries = entries;
    }

    public MediaItem getHeader() {
        return header;
    }

    public ArrayList<MediaItem> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<MediaItem> entries) {
        this.entries = entries;
    }


}
