/*
 * Static stream helpers: copy pumps bytes until end of stream, readAllBytes gathers that copy into
 * an array, and readFully fills a whole array by way of readFullyAt.
 */
package lib.common.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
    基于 java.io 流的一些静态工具方法，缓冲数组的大小由一个静态变量控制
 */
public final
class Streams
{

    private static int bufferSize = 4096;

    /*
     复制 inputstream 里的所有内容到 outputstream
     */
    public static void copy(InputStream in, OutputStream out)throws IOException{

        byte[] buf = new byte[bufferSize];
        int len;
        // Loops until read returns -1; neither stream is closed or flushed.
        while ((len = in.read(buf, 0, buf.length)) >= 0)
        {
            out.write(buf, 0, len);
        }
    }
    public static byte[] readAllBytes(InputStream in)throws IOException{
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        copy(in, bOut);

        return bOut.toByteArray();
    }

    public static int readFully(InputStream in, byte[]b)
        throws IOException
    {
        return readFullyAt(in,b,0, b.length);
    }
    public static int readFullyAt(InputStream in, byte[] buf, int off, int len)
        throws IOException
    {
        int totalRead = 0;
        // Returns fewer bytes only at end of stream: len 10 with 6 bytes left returns 6, and len 0
        // returns 0 at once.
        while (totalRead < len)
        {
            int numRead = in.read(buf, off + totalRead, len - totalRead);
            if (numRead < 0)
            {
                break;
            }
            totalRead += numRead;
        }
        return totalRead;
    }

}
