/*
 * Reports a MediaItem's selection change, with position, source object and refresh flag.
 */
package elravia.video.edit.music.video.maker.listener;

import elravia.video.edit.music.video.maker.model.MediaItem;

public interface ItemSelectListener {
    void onSelect(MediaItem mediaItem, boolean selected, int position, Object source, boolean refresh);
}
