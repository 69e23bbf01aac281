// Stand-in for the pipeline's H.264 video encoder (a device part): a real MediaCodec when the device lists one; the frames sent are placeholders.
package u1;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.util.Arrays;

public class b_2 {
    public final String a_3 = "VideoEncoder";
    public MediaCodec g;
    public boolean i;
    public int F;
    public int width;
    public int height;
    public MediaFormat format;

    public boolean prepare(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.F = bitrate;
        release();
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            this.format = format;
            if (hasEncoder("video/avc")) {
                this.g = MediaCodec.createEncoderByType("video/avc");
            }
        } catch (Exception e) {
            Log.e(this.a_3, "No video/avc encoder", e);
        }
        return this.g != null;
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
        if (this.g != null && !this.i) {
            this.g.configure(this.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            this.g.start();
            this.i = true;
        }
    }

    public void stop() {
        if (this.i) {
            this.i = false;
            try {
                this.g.stop();
            } catch (IllegalStateException e) {
                Log.e(this.a_3, "stop failed", e);
            }
        }
    }

    public void release() {
        stop();
        if (this.g != null) {
            this.g.release();
            this.g = null;
        }
    }
}
