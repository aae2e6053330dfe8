/*
 * Tests of Hex encoding and of the Streams copy and read helpers. trickle makes the input hand out
 * at most three bytes per bulk read, so the helpers must loop over short reads until the end.
 */
package lib.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import lib.common.util.encoders.Hex;
import lib.common.util.io.Streams;
import org.junit.Test;

public class HexStreamsTest {

    /** Hands out at most three bytes a read, as a slow stream does. */
    private static InputStream trickle(byte[] data) {
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Only the array read is capped: ten bytes arrive as 3, 3, 3 and 1.
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    @Test
    public void hexEncodesEachByteAsTwoLowerCaseDigits() {
        byte[] data = {0x00, 0x0f, 0x10, (byte) 0xab, (byte) 0xff};
        assertEquals("000f10abff", Hex.encodeToString(data));
        // Offset 1 and length 2 pick 0x0f and 0x10, giving the ASCII bytes of "0f10".
        assertArrayEquals("0f10".getBytes(), Hex.encodeRange(data, 1, 2));
        assertEquals("", Hex.encodeToString(new byte[0]));
    }

    @Test
    public void streamsCopyAndReadWholeStreams() throws IOException {
        byte[] data = new byte[10000];
        // The cast keeps the low eight bits, e.g. i = 40 gives 280, stored as 24.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Streams.copy(trickle(data), out);
        assertArrayEquals(data, out.toByteArray());
        assertArrayEquals(data, Streams.readAllBytes(new ByteArrayInputStream(data)));
    }

    @Test
    public void readFullyFillsAcrossShortReadsAndStopsAtTheEnd() throws IOException {
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        byte[] buf = new byte[10];
        assertEquals(10, Streams.readFully(trickle(data), buf));
        assertArrayEquals(data, buf);
        byte[] big = new byte[16];
        // With a 16-byte buffer, readFully returns the 10 bytes the stream had and leaves the rest
        // zero.
        assertEquals(10, Streams.readFully(trickle(data), big));
        assertEquals(0, big[10]);
    }
}
