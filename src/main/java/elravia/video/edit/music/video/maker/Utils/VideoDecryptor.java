/*
 * Hands a video file and an output path in a temp folder under the app's files directory to a
 * helper call. It returns the output's absolute path, or null when that call throws.
 */
package elravia.video.edit.music.video.maker.Utils;

import android.content.Context;
import android.util.Log;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Security;

public class VideoDecryptor {

  public static String decryptVideo(File file, String name,Context context){

      Log.i("HELPER", "getVideo: started===============");
      File outputFile = new File(PathUtils.getFilesDirPath(context)+"temp/"+name);

      // The temp folder is created first so the output path can be written.
      if (!new File(PathUtils.getFilesDirPath(context) + "temp/").exists())
          new File(PathUtils.getFilesDirPath(context) + "temp/").mkdirs();

      Log.d("TAGTEMP", ": "+outputFile.getAbsolutePath());

      // Registers the BouncyCastle provider at the first position before the helper call; a repeat
      // insert is ignored while the provider is already installed.
      Security.insertProviderAt(new BouncyCastleProvider(), 1);
      try {
        new n.b.c.a(d.c.a.a.a(context)).b(file, outputFile);
      } catch (GeneralSecurityException e) {
        e.printStackTrace();
        Log.e("HELPER", "encrypt: ", e);
        return null;
      } catch (IOException e) {
        Log.e("HELPER", "encrypt: ", e);
        e.printStackTrace();
        return null;
      }
      Log.i("HELPER", "getVideo: decrypted===============");
      // A caught exception returns null above, so a path means the output was written.
      return outputFile.getAbsolutePath();



  }


}
