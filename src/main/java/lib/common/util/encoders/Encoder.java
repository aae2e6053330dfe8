/*
 * Contract for writing an encoded form of a byte range to a stream.
 */
package lib.common.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder
{
    int encode(byte[] data, int off, int length, OutputStream out)
        throws IOException;
}
