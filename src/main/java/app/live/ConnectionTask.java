package app.live;

import android.os.Bundle;
import android.util.Log;

import in.zalravex.livestudio.MainActivity;

/**
 * Shows a status message, or retries a dropped RTMP connection (up to three attempts).
 */
public final class ConnectionTask implements Runnable {
    /**
     * 0 shows the message; any other value runs reconnection, with the message passed to the
     * client.
     */
    public final int port;
    public final MainActivity activity;
    public final String message;

    public ConnectionTask(MainActivity mainActivity, String str, int i) {
        this.port = i;
        this.activity = mainActivity;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.port) {
            case 0:
                MainActivity mainActivity = this.activity;
                String message = this.message;
                mainActivity.ui.infoText.setText(message);
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                String str = this.message;
                if (!mainActivity2.destroyed) {
                    app.stream.EncoderStream stream = mainActivity2.stream;
                    if (stream.streaming) {
                        int retries = mainActivity2.startRetryCount;
                        // At most three attempts; the counter is not reset here.
                        if (retries < 3) {
                            retries++;
                            mainActivity2.startRetryCount = retries;
                            // On the second attempt lower the bitrate by 20%, not below 2.8 Mbps.
                            if (retries == 2) {
                                int bitrate = mainActivity2.videoBitrate;
                                int reduced = 2800000;
                                if (bitrate > 2800000) {
                                    // Example: 5,000,000 gives 4,000,000; 3,000,000 gives
                                    // 2,400,000, raised to 2,800,000. Bitrates at or below 2.8
                                    // Mbps are left unchanged.
                                    int scaled = (int) (bitrate * 0.8d);
                                    try {
                                        if (scaled >= 2800000) {
                                            reduced = scaled;
                                        }
                                        app.stream.VideoEncoder videoEncoder = stream.getVideoEncoder();
                                        // The new bitrate is applied only while videoEncoder.running is
                                        // set.
                                        if (videoEncoder.running) {
                                            videoEncoder.bitrate = reduced;
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("video-bitrate", reduced);
                                            try {
                                                videoEncoder.codec.setParameters(bundle);
                                            } catch (IllegalStateException e) {
                                                Log.e(videoEncoder.tag, "encoder need be running", e);
                                            }
                                        }
                                        // Shown in Mbps, e.g. 4.0.
                                        mainActivity2.ui.statusText.setText("Network recovery: reduced bitrate to " + (reduced / 1000000.0d) + " Mbps");
                                    } catch (Exception unused) {
                                    }
                                }
                            }
                            int attempt = mainActivity2.startRetryCount;
                            // Delays grow linearly: 2500, 5000, then 7500 ms.
                            long delay = attempt * 2500L;
                            mainActivity2.postStatus("● RECONNECTING — attempt " + attempt + "/3", "#F6AE40");
                            try {
                                app.stream.StreamSession client = mainActivity2.stream.client;
                                // True keeps the stream running; false or an exception falls
                                // through to stopping.
                                if (client.reTry(delay, str)) {
                                    return;
                                }
                            } catch (Exception unused2) {
                            }
                        }
                    }
                }
                // Reached when the stream is not sending or retries are exhausted; stop errors are
                // ignored so the status still appears.
                if (!mainActivity2.destroyed) {
                    try {
                        mainActivity2.stopStream();
                    } catch (Exception unused3) {
                    }
                    mainActivity2.postStatus("● CONNECTION LOST — PRESS START TO RETRY", "#FF9C81");
                }
                return;
        }
    }
}
