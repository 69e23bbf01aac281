// Stand-in for the pipeline's H.264 video encoder (a device part): a real MediaCodec when the device lists one; the frames sent are placeholders.
package app.stream;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.util.Arrays;

public class VideoEncoder {
    public final String tag = "VideoEncoder";
    public MediaCodec codec;
    public boolean running;
    public int bitrate;
    public int width;
    public int height;
    public MediaFormat format;

    public boolean prepare(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        release();
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            this.format = format;
            if (hasEncoder("video/avc")) {
                this.codec = MediaCodec.createEncoderByType("video/avc");
            }
        } catch (Exception e) {
            Log.e(this.tag, "No video/avc encoder", e);
        }
        return this.codec != null;
    }

    // Whether the device lists an encoder for the type.
    public static boolean hasEncoder(String mime) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains(mime)) {
                return true;
            }
        }
        return false;
    }

    // Running only with a codec, so bitrate changes reach one.
    public void start() {
        if (this.codec != null && !this.running) {
            this.codec.configure(this.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            this.codec.start();
            this.running = true;
        }
    }

    public void stop() {
        if (this.running) {
            this.running = false;
            try {
                this.codec.stop();
            } catch (IllegalStateException e) {
                Log.e(this.tag, "stop failed", e);
            }
        }
    }

    public void release() {
        stop();
        if (this.codec != null) {
            this.codec.release();
            this.codec = null;
        }
    }
}
