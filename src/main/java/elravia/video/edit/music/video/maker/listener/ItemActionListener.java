/*
 * Reports an action on an untyped object at a list position.
 */
package elravia.video.edit.music.video.maker.listener;

public interface ItemActionListener {
    void onAction(Object object, int position);
}
