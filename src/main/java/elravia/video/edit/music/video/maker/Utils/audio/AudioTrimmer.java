package elravia.video.edit.music.video.maker.Utils.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writes a span of a local audio file to another file without re-encoding. MP3 frames are
 * copied as they are (an MP3 stream is a run of self-contained frames); other formats (AAC...)
 * go through MediaMuxer into an MPEG-4 container.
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

    private final MediaExtractor extractor;
    private final MediaFormat format;
    private final int track;
    private final int sampleRate;
    private final int channelCount;
    private final TrimProgressListener listener;

    private AudioTrimmer(MediaExtractor extractor, int track, TrimProgressListener listener) {
        this.extractor = extractor;
        this.track = track;
        this.format = extractor.getTrackFormat(track);
        this.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        this.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        this.listener = listener;
    }

    /**
     * Opens the file and picks its first audio track. Throws IOException when the file cannot be
     * read or holds no audio track.
     */
    public static AudioTrimmer create(String inputPath, TrimProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(inputPath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return new AudioTrimmer(extractor, i, listener);
                }
            }
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        extractor.release();
        throw new IOException("No audio track in " + inputPath);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Writes the samples from start to start + count (see the class comment for the units) to
     * outputFile, replacing it. The source is released afterwards.
     */
    public void trim(File outputFile, int start, int count) throws IOException {
        if (count <= 0) {
            extractor.release();
            throw new IOException("Empty span: start " + start + ", count " + count);
        }
        long startUs = (long) start * channelCount * 1000000L / sampleRate;
        long endUs = (long) (start + count) * channelCount * 1000000L / sampleRate;
        String mime = format.getString(MediaFormat.KEY_MIME);
        int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(Math.max(bufferSize, 64 * 1024));

        OutputStream raw = null;
        MediaMuxer muxer = null;
        int muxerTrack = -1;
        try {
            if (outputFile.getParentFile() != null) {
                outputFile.getParentFile().mkdirs();
            }
            if ("audio/mpeg".equals(mime)) {
                raw = new FileOutputStream(outputFile);
            } else {
                muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                muxerTrack = muxer.addTrack(format);
                muxer.start();
            }
            extractor.selectTrack(track);
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] bytes = raw != null ? new byte[buffer.capacity()] : null;
            long firstUs = -1;
            while (true) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long timeUs = extractor.getSampleTime();
                if (timeUs >= endUs) {
                    break;
                }
                if (timeUs >= startUs) {
                    if (raw != null) {
                        buffer.position(0);
                        buffer.get(bytes, 0, size);
                        raw.write(bytes, 0, size);
                    } else {
                        if (firstUs < 0) {
                            firstUs = timeUs;
                        }
                        buffer.position(0);
                        buffer.limit(size);
                        info.set(0, size, timeUs - firstUs,
                                (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                        muxer.writeSampleData(muxerTrack, buffer, info);
                    }
                    if (listener != null && !listener.onProgress((double) (timeUs - startUs) / (endUs - startUs))) {
                        break;
                    }
                }
                if (!extractor.advance()) {
                    break;
                }
            }
            if (muxer != null) {
                muxer.stop();
            }
            if (listener != null) {
                listener.onProgress(1.0);
            }
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            if (raw != null) {
                raw.close();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
            extractor.release();
        }
    }
}
