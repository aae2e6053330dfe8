package elravia.video.edit.music.video.maker.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A file with its seek bar progress, a mutable filter index starting at 0 and a thumbnail that
 * stays null until setThumbnail is called.
 */
public class ThumbnailItem implements Cloneable  {
    File file;
    int progress = 0;
    int filterIndex = 0;
    Bitmap thumbnail = null;
    public ThumbnailItem(File file, int progress) {
        this.file = file;
        this.progress = progress;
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

    public int getProgress() {
        return progress;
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
