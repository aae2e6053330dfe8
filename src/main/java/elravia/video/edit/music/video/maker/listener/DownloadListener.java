/*
 * Reports a download's end: a result string, or an error string.
 */
package elravia.video.edit.music.video.maker.listener;

public interface DownloadListener {

    void onSuccess(String result);

    void onError(String error);

}
