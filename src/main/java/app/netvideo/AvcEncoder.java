/*
 * Encodes a sequence of Android bitmaps into an H.264 ("video/avc") stream and writes it to a file
 * through MediaMuxer. The constructor finds the first encoder listing video/avc, picks a color
 * format from its capabilities, then configures and starts a codec. If any of these steps fails,
 * colorFormat stays 0 and codec stays null. Each writeBmp call converts a bitmap with toYuv,
 * queues it with a time relative to the first frame, and drains ready output into the muxer.
 * release is meant to be called once at the end: it signals end of stream, drains until the codec
 * confirms it, then stops and releases the codec and the muxer.
 */
package app.netvideo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class AvcEncoder {
    /**
     * Color format taken from the encoder's capabilities. It decides the planar or semi-planar
     * layout in toYuv, and it is 0 when no encoder or format was found or when setup failed.
     */
    public int colorFormat;

    public MediaCodec codec;

    public MediaMuxer muxer;

    public final File outputFile;

    public int frameCount;

    /**
     * Set when the muxer is started on the codec's output-format change. While it is false, no
     * samples are written and muxer.stop is skipped.
     */
    public boolean started;

    /**
     * Reused for every dequeueOutputBuffer call and created lazily in drain.
     */
    public MediaCodec.BufferInfo bufferInfo = null;

    /**
     * Timestamp of the first queued frame, in the caller's units (milliseconds per writeBmp);
     * later frames are timed relative to it.
     */
    public long presentationTime = 0;

    public AvcEncoder(int width, int height, String outputPath) {
        this.outputFile = new File(outputPath);
        this.frameCount = 0;
        this.started = false;
        byte[] frameBuffer = new byte[((width * height) * 3) / 2];
        MediaCodecList mediaCodecList = new MediaCodecList(0);
        int length = mediaCodecList.getCodecInfos().length;
        MediaCodecInfo mediaCodecInfo = null;
        // The loop stops at the first encoder listing video/avc, so list order decides whose
        // capabilities are read; the encoder itself is later created by MIME type, not from this
        // entry.
        for (int codecIndex = 0; codecIndex < length && mediaCodecInfo == null; codecIndex++) {
            MediaCodecInfo candidate = mediaCodecList.getCodecInfos()[codecIndex];
            if (candidate.isEncoder()) {
                String[] supportedTypes = candidate.getSupportedTypes();
                boolean supportsAvc = false;
                for (int typeIndex = 0; typeIndex < supportedTypes.length && !supportsAvc; typeIndex++) {
                    if (supportedTypes[typeIndex].equals("video/avc")) {
                        supportsAvc = true;
                    }
                }
                if (supportsAvc) {
                    mediaCodecInfo = candidate;
                }
            }
        }
        // Color formats are tried in a fixed order of preference; 0 means none was found.
        int selectedFormat = 0;
        MediaCodecInfo.CodecCapabilities capabilitiesForType = null;
        if (mediaCodecInfo != null) {
            Logger.info("AvcEncoder", "Found " + mediaCodecInfo.getName() + " supporting video/avc");
            capabilitiesForType = mediaCodecInfo.getCapabilitiesForType("video/avc");
            Logger.info("AvcEncoder", "length-" + capabilitiesForType.colorFormats.length + "==" + Arrays.toString(capabilitiesForType.colorFormats));
            // The labeled block lets the first matching loop leave all four, so an earlier group
            // wins even when a later group also matches. For example, a list {21, 19} selects 19,
            // because the first loop looks only for 19.
            search:
            {
                for (int k = 0; k < capabilitiesForType.colorFormats.length; k++) {
                    if (capabilitiesForType.colorFormats[k] == 19) {
                        Logger.info("AvcEncoder", "supported color format::" + capabilitiesForType.colorFormats[k]);
                        selectedFormat = capabilitiesForType.colorFormats[k];
                        break search;
                    }
                }
                for (int k = 0; k < capabilitiesForType.colorFormats.length; k++) {
                    if (capabilitiesForType.colorFormats[k] == 21 || capabilitiesForType.colorFormats[k] == 20 || capabilitiesForType.colorFormats[k] == 39) {
                        Logger.info("AvcEncoder", "supported color format::" + capabilitiesForType.colorFormats[k]);
                        selectedFormat = capabilitiesForType.colorFormats[k];
                        break search;
                    }
                }
                for (int k = 0; k < capabilitiesForType.colorFormats.length; k++) {
                    if (capabilitiesForType.colorFormats[k] == 17 || capabilitiesForType.colorFormats[k] == 18) {
                        Logger.info("AvcEncoder", "supported color format::" + capabilitiesForType.colorFormats[k]);
                        selectedFormat = capabilitiesForType.colorFormats[k];
                        break search;
                    }
                }
                for (int k = 0; k < capabilitiesForType.colorFormats.length; k++) {
                    if (capabilitiesForType.colorFormats[k] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                        Logger.info("AvcEncoder", "supported color format::" + capabilitiesForType.colorFormats[k]);
                        selectedFormat = capabilitiesForType.colorFormats[k];
                        break search;
                    }
                }
            }
        }
        this.colorFormat = selectedFormat;
        Logger.info("AvcEncoder", "colorFormatCode:" + this.colorFormat);
        int formatCode = this.colorFormat;
        // Without a usable color format no codec or muxer is created, so codec stays null,
        // writeBmp returns 0 and release does nothing.
        if (formatCode > 0) {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            // Bitrate equals the pixel count, e.g. 640x480 gives 307200 bits per second, and a key
            // frame is requested every second at a nominal 15 frames per second.
            mediaFormat.setInteger("bitrate", width * height);
            mediaFormat.setInteger("frame-rate", 15);
            mediaFormat.setInteger("i-frame-interval", 1);
            mediaFormat.setInteger("color-format", formatCode);
            Logger.info("AvcEncoder", "mediaFormat video created");
            Logger.info("AvcEncoder", "isSupportAac:false");
            try {
                this.codec = MediaCodec.createEncoderByType("video/avc");
                Logger.info("AvcEncoder", " video codec created");
                Logger.info("AvcEncoder", " create muxer");
                this.muxer = new MediaMuxer(this.outputFile.getAbsolutePath(), 0);
                Logger.info("AvcEncoder", " created muxer");
                // Flag 1 configures the codec as an encoder; with no surface or crypto given,
                // frames must be fed as byte buffers.
                this.codec.configure(mediaFormat, null, null, 1);
                Logger.info("AvcEncoder", " configured mediaCodec");
                this.codec.start();
                Logger.info("AvcEncoder", "video started");
            } catch (IOException e) {
                e.printStackTrace();
                if (this.codec != null) {
                    this.codec.release();
                    this.codec = null;
                }
                this.colorFormat = 0;
            }
        }
    }

    /**
     * Muxer track for the video stream, assigned when the codec reports its output format; it is
     * -1 until then.
     */
    public int trackIndex = -1;

    /**
     * Queues the bitmap as the next frame and drains the output; returns the frame's time in ms
     * since the first frame.
     */
    public long writeBmp(Bitmap bitmap, long timestamp) {
        if (codec == null) {
            return 0;
        }
        // The first frame that reaches this check fixes the time base; if its input buffer then
        // times out, frameCount stays 0 and the next call resets the base.
        if (frameCount == 0) {
            presentationTime = timestamp;
        }
        // Example: a first timestamp of 5000 and a current one of 5200 give timeMs 200, which is
        // queued as 200000 microseconds.
        long timeMs = timestamp - presentationTime;
        // Waits up to 10000 microseconds for an input buffer; on timeout the frame is dropped, but
        // output is still drained and the computed time is still returned.
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            byte[] yuv = toYuv(bitmap, colorFormat);
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            // put throws if the converted frame is larger than the input buffer, so the bitmap
            // should match the size given to the constructor.
            input.put(yuv);
            codec.queueInputBuffer(index, 0, yuv.length, timeMs * 1000, 0);
            frameCount++;
        }
        drain(false);
        return timeMs;
    }

    /**
     * Ends the stream, writes what is left and closes the codec and the muxer.
     */
    public void release() {
        if (codec == null) {
            return;
        }
        // End of stream is sent as an empty input buffer carrying the end-of-stream flag.
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        // With endOfStream true, drain keeps polling until the codec emits its end-of-stream
        // buffer, writing every remaining sample first.
        drain(true);
        codec.stop();
        codec.release();
        // MediaMuxer.stop throws if the muxer was never started, which is the case when no
        // output-format change arrived.
        if (started) {
            muxer.stop();
        }
        muxer.release();
        // Clearing codec makes any later writeBmp or release return at once.
        codec = null;
    }

    /**
     * Pulls encoded buffers until none is ready (or, with endOfStream, until the end-of-stream
     * buffer arrives) and hands them to the muxer. The format change has to come first, because
     * the muxer starts only after the track is added.
     */
    private void drain(boolean endOfStream) {
        if (bufferInfo == null) {
            bufferInfo = new MediaCodec.BufferInfo();
        }
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                started = true;
            } else if (index >= 0) {
                // Codec-config buffers are skipped because the format passed to addTrack already
                // carries that data; empty buffers and those arriving before the muxer started are
                // released without being written.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0 && started) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    // Position and limit restrict the output buffer to this sample's bytes before
                    // it is written.
                    output.position(bufferInfo.offset);
                    output.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, output, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!endOfStream) {
                return;
            }
        }
    }

    /**
     * ARGB to YUV 4:2:0 (BT.601): planar I420 for formats 19 and 20, semi-planar NV12 otherwise.
     */
    public static byte[] toYuv(Bitmap bitmap, int colorFormat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        boolean planar = colorFormat == 19 || colorFormat == 20;
        int frameSize = width * height;
        // Luma is written for every pixel, but chroma only at even x and y, so each 2x2 block
        // takes its U and V from its top-left pixel.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                // Integer BT.601 studio-range luma: white (255,255,255) gives
                // ((220*255+128)>>8)+16 = 219+16 = 235, and black gives 16.
                yuv[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int u = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    int v = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    // Index of the 2x2 block within a quarter-size chroma plane. For a 4x2 bitmap
                    // (frameSize 8), pixel (2,0) gives chroma 1: planar puts U at 9 and V at 11,
                    // while semi-planar puts U at 10 and V at 11.
                    int chroma = (y / 2) * (width / 2) + x / 2;
                    if (planar) {
                        yuv[frameSize + chroma] = (byte) u;
                        yuv[frameSize + frameSize / 4 + chroma] = (byte) v;
                    } else {
                        yuv[frameSize + chroma * 2] = (byte) u;
                        yuv[frameSize + chroma * 2 + 1] = (byte) v;
                    }
                }
            }
        }
        return yuv;
    }

    /**
     * Keeps the fixed-point results within 0..255 before the byte cast.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
