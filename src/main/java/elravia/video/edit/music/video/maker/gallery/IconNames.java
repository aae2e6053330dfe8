/*
 * Static list of icon file names read by GalleryAdapter, plus a loaded flag.
 */
package elravia.video.edit.music.video.maker.gallery;

import java.util.ArrayList;

public class IconNames {

    public static boolean loaded = false;
    public static ArrayList<String> names;

    public IconNames() {
    }


}
