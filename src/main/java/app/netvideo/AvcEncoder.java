package app.netvideo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Sets up an H.264 encoder and muxer in the constructor; colorFormat stays 0 when setup is
 * impossible.
 */
public final class AvcEncoder {
    public final int colorFormat;

    public MediaCodec codec;

    public MediaMuxer muxer;

    public final File outputFile;

    public int frameCount;

    public boolean started;

    public MediaCodec.BufferInfo bufferInfo = null;

    public long presentationTime = 0;

    public AvcEncoder(int width, int height, String outputPath) {
        this.outputFile = new File(outputPath);
        this.frameCount = 0;
        this.started = false;
        // Sized at 1.5 bytes per pixel: 640x480 gives 460800 bytes.
        byte[] frameBuffer = new byte[((width * height) * 3) / 2];
        MediaCodecList mediaCodecList = new MediaCodecList(0);
        int length = mediaCodecList.getCodecInfos().length;
        MediaCodecInfo mediaCodecInfo = null;
        // The first encoder listing video/avc wins; the loop stops as soon as one is found.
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
        // With no matching encoder, selectedFormat stays 0, so no codec or muxer is created and
        // both fields stay null.
        if (mediaCodecInfo != null) {
            Logger.info("AvcEncoder", "Found " + mediaCodecInfo.getName() + " supporting video/avc");
            capabilitiesForType = mediaCodecInfo.getCapabilitiesForType("video/avc");
            Logger.info("AvcEncoder", "length-" + capabilitiesForType.colorFormats.length + "==" + Arrays.toString(capabilitiesForType.colorFormats));
            // Any break leaves all four passes. A format from an earlier pass therefore beats one
            // from a later pass, whatever their order in the list.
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
                // Last resort, tried only when none of the earlier formats is offered.
                for (int k = 0; k < capabilitiesForType.colorFormats.length; k++) {
                    if (capabilitiesForType.colorFormats[k] == 2135033992) {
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
        // Only a positive format code leads to creating the codec and muxer.
        if (formatCode > 0) {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            // Bits per second equal to the pixel count: 1280x720 gives 921600.
            mediaFormat.setInteger("bitrate", width * height);
            mediaFormat.setInteger("frame-rate", 15);
            // One key frame per second, so every 15th frame at 15 fps.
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
                // Flag 1 configures the codec as an encoder. This must happen before start().
                this.codec.configure(mediaFormat, null, null, 1);
                Logger.info("AvcEncoder", " configured mediaCodec");
                this.codec.start();
                Logger.info("AvcEncoder", "video started");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
