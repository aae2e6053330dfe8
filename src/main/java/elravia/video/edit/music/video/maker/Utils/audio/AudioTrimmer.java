package elravia.video.edit.music.video.maker.Utils.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.common.util.io.Streams;

/**
 * Writes a span of a local MP3 file (the only kind the offline music screen lists) to another
 * file without re-encoding. An MP3 stream is a run of self-contained MPEG audio frames, each with
 * a 4-byte header giving its length and a fixed number of samples, so the frames that start inside
 * the span are found by their headers and copied as they are.
 *
 * Positions passed to trim are in the units AudioTrimFragment computes with
 * ScaleUtils.scaleRound(seconds, getSampleRate(), getChannelCount()): one unit is
 * getChannelCount() / getSampleRate() seconds.
 */
public class AudioTrimmer {

    /**
     * Called with the fraction of the span written so far (0..1). Returning false stops the trim.
     */
    public interface TrimProgressListener {
        boolean onProgress(double fraction);
    }

    /** Layer III bitrates in kbit/s by header index: MPEG-1, then MPEG-2 and 2.5. */
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /** MPEG-1 sample rates by header index; MPEG-2 halves them and MPEG-2.5 quarters them. */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private final byte[] data;
    private final int firstFrame;
    private final int sampleRate;
    private final int channelCount;
    private final int samplesPerFrame;
    private final TrimProgressListener listener;

    private AudioTrimmer(byte[] data, int firstFrame, TrimProgressListener listener) {
        this.data = data;
        this.firstFrame = firstFrame;
        this.sampleRate = sampleRate(data, firstFrame);
        this.channelCount = ((data[firstFrame + 3] >> 6) & 3) == 3 ? 1 : 2;
        this.samplesPerFrame = ((data[firstFrame + 1] >> 3) & 3) == 3 ? 1152 : 576;
        this.listener = listener;
    }

    /**
     * Reads the file and finds its first audio frame (after an ID3v2 tag and a Xing/Info/VBRI
     * header frame, if any). Throws IOException when the file cannot be read or holds no MP3 frame.
     */
    public static AudioTrimmer create(String inputPath, TrimProgressListener listener) throws IOException {
        byte[] data;
        try (InputStream in = new FileInputStream(inputPath)) {
            data = Streams.readAllBytes(in);
        }
        int pos = 0;
        // ID3v2: "ID3", version (2 bytes), flags, size in four 7-bit bytes; a footer adds 10.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        // A frame counts when the next one follows it (or it ends the file), so stray sync bytes
        // are not taken for a header.
        while (pos < data.length && !(frameLength(data, pos) > 0
                && (pos + frameLength(data, pos) == data.length || frameLength(data, pos + frameLength(data, pos)) > 0))) {
            pos++;
        }
        if (pos >= data.length) {
            throw new IOException("No MP3 frame in " + inputPath);
        }
        int len = frameLength(data, pos);
        String head = new String(data, pos + 4, Math.min(40, len - 4), "ISO-8859-1");
        if ((head.contains("Xing") || head.contains("Info") || head.contains("VBRI")) && frameLength(data, pos + len) > 0) {
            pos += len;
        }
        return new AudioTrimmer(data, pos, listener);
    }

    /** The length in bytes of the Layer III frame whose header starts at p, or 0 if none does. */
    private static int frameLength(byte[] d, int p) {
        if (p < 0 || p + 4 > d.length || (d[p] & 0xff) != 0xff || (d[p + 1] & 0xe0) != 0xe0) {
            return 0;
        }
        int version = (d[p + 1] >> 3) & 3;
        int layer = (d[p + 1] >> 1) & 3;
        int bitrateIndex = (d[p + 2] >> 4) & 15;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || ((d[p + 2] >> 2) & 3) == 3) {
            return 0;
        }
        int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        return (version == 3 ? 144 : 72) * bitrate / sampleRate(d, p) + ((d[p + 2] >> 1) & 1);
    }

    private static int sampleRate(byte[] d, int p) {
        int version = (d[p + 1] >> 3) & 3;
        return SAMPLE_RATES[(d[p + 2] >> 2) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Writes the frames that start from start up to start + count (see the class comment for the
     * units) to outputFile, replacing it. Bytes between frames that are no frame header are skipped.
     */
    public void trim(File outputFile, int start, int count) throws IOException {
        if (count <= 0) {
            throw new IOException("Empty span: start " + start + ", count " + count);
        }
        // In samples per channel, the unit frames are counted in.
        long from = (long) start * channelCount;
        long to = (long) (start + count) * channelCount;
        if (outputFile.getParentFile() != null) {
            outputFile.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(outputFile)) {
            int pos = firstFrame;
            long time = 0;
            while (pos + 4 <= data.length && time < to) {
                int len = frameLength(data, pos);
                if (len <= 0) {
                    pos++;
                    continue;
                }
                if (pos + len > data.length) {
                    break;
                }
                if (time >= from) {
                    out.write(data, pos, len);
                    if (listener != null && !listener.onProgress((double) (time - from) / (to - from))) {
                        break;
                    }
                }
                pos += len;
                time += samplesPerFrame;
            }
        }
        if (listener != null) {
            listener.onProgress(1.0);
        }
    }
}
