/*
 * Sends a video URI to another app through the system share chooser, optionally limited to one
 * package. When the requested package has no launch intent, it shows a short message and opens
 * that package's Play Store page instead. shareVideo is the unrestricted entry point and passes a
 * null package to shareVideoToApp. Any exception while building or starting the intent is only
 * logged.
 */
package elravia.video.edit.music.video.maker.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class ShareUtils {
    private static String logTag = "sample__" + ShareUtils.class.getSimpleName();

    /**
     * Package ids that shareVideoToApp compares against its packageName argument to pick the
     * matching missing-app message.
     */
    public static String facebookPackage = "com.facebook.katana";
    public static String whatsappPackage = "com.whatsapp";
    public static String instagramPackage = "com.instagram.android";
    public static String youtubePackage = "com.google.android.youtube";

    private static String whatsappMissingMessage = "WhatsApp have not been installed...";
    private static String facebookMissingMessage = "Facebook have not been installed...";
    private static String instagramMissingMessage = "Instagram have not been installed...";
    private static String youtubeMissingMessage = "YouTube have not been installed...";

    public static void shareVideo(Context context, Uri uri) {
        shareVideoToApp(context, uri, null);
    }

    public static void shareVideoToApp(Context context, Uri uri, String packageName) {

        try {
            Intent intent;

            // A null packageName skips this check and goes straight to the share path; a package
            // with no launch intent is treated as not installed.
            if (packageName != null && context.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
                String appMissingMessage = null;

                if (packageName.equals(whatsappPackage)) {
                    appMissingMessage = whatsappMissingMessage;
                } else if (packageName.equals(instagramPackage)) {
                    appMissingMessage = instagramMissingMessage;
                } else if (packageName.equals(facebookPackage)) {
                    appMissingMessage = facebookMissingMessage;
                } else if (packageName.equals(youtubePackage)) {
                    appMissingMessage = youtubeMissingMessage;
                }
                // A package that matches none of the four constants leaves appMissingMessage null
                // here.
                Toast.makeText(context, appMissingMessage, Toast.LENGTH_SHORT).show();

                intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + packageName));
            } else {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");

                if (packageName != null) {
                    intent.setPackage(packageName);
                }
                // The read grant lets the receiving app open the content URI passed in
                // EXTRA_STREAM.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The share text is a Play Store link built from this app's own package name.
                intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent = Intent.createChooser(intent, "Share Video");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // The caller gets no signal of failure, for example when no activity can handle the
            // intent.
            Log.i(logTag, e.toString());
        }
    }
}
