/*
 * Implements Encoder by writing each byte of data[off, off + length) to the stream as two hex
 * digits, and returning the number of characters written.
 */
package lib.common.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each byte as two lower-case hex digits.
 */
public class HexEncoder
    implements Encoder
{
    private static final byte[] digits = "0123456789abcdef".getBytes();

    public int encode(byte[] data, int off, int length, OutputStream out)
        throws IOException
    {
        for (int i = off; i < off + length; i++)
        {
            // The mask maps negative bytes into the range 0-255. For example, -1 becomes 255,
            // which is written as "ff".
            int v = data[i] & 0xff;
            out.write(digits[v >>> 4]);
            out.write(digits[v & 0xf]);
        }
        return length * 2;
    }
}
