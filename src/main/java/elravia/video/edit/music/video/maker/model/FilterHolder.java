package elravia.video.edit.music.video.maker.model;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Holds one GPUImageFilter in a public mutable field.
 */
public class FilterHolder {
    public GPUImageFilter filter;
    public FilterHolder(String filename, GPUImageFilter filter) {
        super();
        this.filter = filter;
    }
}
