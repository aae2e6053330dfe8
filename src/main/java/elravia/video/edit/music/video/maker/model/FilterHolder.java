package elravia.video.edit.music.video.maker.model;

import jp.co.cyberagent.android.gpuimage.e.i_2;

/**
 * Holds one i_2 in a public mutable field.
 */
public class FilterHolder {
    public i_2 filter;
    public FilterHolder(String filename, i_2 filter) {
        super();
        this.filter = filter;
    }
}
