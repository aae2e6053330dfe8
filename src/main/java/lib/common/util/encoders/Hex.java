/*
 * Wraps one shared HexEncoder: the range methods collect its output in a ByteArrayOutputStream,
 * the whole-array methods pass 0 and data.length, and the string variants convert the result with
 * ByteStrings.fromBytes.
 */
package lib.common.util.encoders;

import java.io.ByteArrayOutputStream;

import lib.common.util.ByteStrings;

public class Hex
{

    private static final Encoder encoder = new HexEncoder();

    public static byte[] encode(byte[] data){
        return encodeRange(data,0, data.length);
    }

    public static byte[] encodeRange(
            byte[] data,
            int off,
            int length)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try
        {
            encoder.encode(data, off, length, bOut);
        }
        catch (Exception e)
        {
            // Any encoder failure, IOException included, is rethrown as the unchecked
            // EncodingException with the original attached as its cause.
            throw new EncodingException("exception encoding Hex string: " + e.getMessage(), e);
        }

        return bOut.toByteArray();
    }
    public static String encodeToString(byte[] data){
        return encodeRangeToString(data,0, data.length);
    }

    public static String encodeRangeToString(
            byte[] data,
            int off,
            int length)
    {
        return ByteStrings.fromBytes(encodeRange(data, off, length));
    }

}
