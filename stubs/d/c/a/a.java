// Replacement for the theme-bundle key source `d.c.a.a` (a class whose library is not known
// or served here). The key is derived from what the caller passes, with no secret in the code: the
// SHA-256 digest of the application's package name, 32 bytes, used as the AES-256 key of n.b.c.a.
package d.c.a;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class a {

    private a() {
    }

    /** The bundle key for this app: SHA-256 of the UTF-8 package name (the content server encrypts bundles with it too). */
    public static byte[] a(Context context) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
