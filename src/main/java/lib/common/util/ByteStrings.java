package lib.common.util;

/**
 * Turns a byte array into a String, one char per byte.
 */
public final class ByteStrings
{
    public static String fromBytes(byte[] bytes)
    {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            chars[i] = (char)(bytes[i] & 0xff);
        }
        return new String(chars);
    }
}
