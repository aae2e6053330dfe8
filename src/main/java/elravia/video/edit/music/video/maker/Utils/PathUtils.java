/*
 * Builds the app's internal files directory path ending in a separator, ready for appending names.
 */
package elravia.video.edit.music.video.maker.Utils;

import android.content.Context;

import java.io.File;

public class PathUtils {

  public static String getFilesDirPath(Context context) {

    return context.getFilesDir().getPath() + File.separator;
  }
}
