package elravia.video.edit.music.video.maker.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A file with its index, a mutable filter index starting at 0 and a thumbnail that stays null until
 * setThumbnail is called.
 */
public class ThumbnailItem implements Cloneable  {
    File file;
    int index = 0;
    int filterIndex = 0;
    Bitmap thumbnail = null;
    public ThumbnailItem(File file, int index) {
        this.file = file;
        this.index = index;
    }

    public File getFile() {
        return file;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    /**
     * Shallow copy: the clone shares the same File and Bitmap objects.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
