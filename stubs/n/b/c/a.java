// Replacement for the theme-bundle file cipher `n.b.c.a` (a class whose library is not
// known or served here). It encrypts and decrypts whole files with AES-256 in CBC mode with PKCS7
// padding, through the SpongyCastle provider "SC" (org.spongycastle.jce.provider.BouncyCastleProvider,
// added here if the caller has not installed it yet).
// File format: 16 random bytes (the IV), then the ciphertext of the whole input.
// Key: the 32 bytes that d.c.a.a.a(Context) derives (SHA-256 of the package name).
package n.b.c;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class a {

    private static final String PROVIDER = BouncyCastleProvider.PROVIDER_NAME; // "SC"
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final int IV_LENGTH = 16;
    private static final int BUFFER_SIZE = 64 * 1024;

    private final SecretKeySpec key;

    /** @param key an AES key of 16, 24 or 32 bytes (d.c.a.a.a(Context) gives 32). */
    public a(byte[] key) {
        this.key = new SecretKeySpec(key.clone(), "AES");
    }

    /** Encrypts the file in into out (random IV first). out is deleted if this fails. */
    public void a(File in, File out) throws GeneralSecurityException, IOException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
        boolean done = false;
        try (InputStream input = new BufferedInputStream(new FileInputStream(in));
             OutputStream output = new BufferedOutputStream(new FileOutputStream(out))) {
            output.write(iv);
            pipe(cipher, input, output);
            done = true;
        } finally {
            if (!done) out.delete();
        }
    }

    /**
     * Decrypts the file in (as written by a(File, File) with the same key) into out. A wrong key or a
     * damaged file throws (GeneralSecurityException, or EOFException for a file shorter than the IV)
     * and out is deleted.
     */
    public void b(File in, File out) throws GeneralSecurityException, IOException {
        boolean done = false;
        try (InputStream input = new BufferedInputStream(new FileInputStream(in))) {
            byte[] iv = new byte[IV_LENGTH];
            int read = 0;
            while (read < IV_LENGTH) {
                int n = input.read(iv, read, IV_LENGTH - read);
                if (n < 0) throw new EOFException("Encrypted file too short: " + in);
                read += n;
            }
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, iv);
            try (OutputStream output = new BufferedOutputStream(new FileOutputStream(out))) {
                pipe(cipher, input, output);
                done = true;
            }
        } finally {
            if (!done) out.delete();
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        if (Security.getProvider(PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION, PROVIDER);
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }

    private static void pipe(Cipher cipher, InputStream input, OutputStream output)
            throws GeneralSecurityException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = input.read(buffer)) != -1) {
            byte[] chunk = cipher.update(buffer, 0, n);
            if (chunk != null) output.write(chunk);
        }
        output.write(cipher.doFinal());
    }
}
