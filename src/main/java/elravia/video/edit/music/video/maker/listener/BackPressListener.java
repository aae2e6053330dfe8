/*
 * Callback for a back press, carrying an int type code.
 */
package elravia.video.edit.music.video.maker.listener;

public interface BackPressListener {
    void OnBackPress(int type);
}
