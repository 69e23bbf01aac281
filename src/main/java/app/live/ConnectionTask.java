/*
 * Runs posted work of two kinds: showing a message in the info text, or handling a lost
 * connection. For a lost connection it counts attempts on MainActivity's startRetryCount, allows
 * three, lowers the video bitrate on the second attempt, and asks the stream client to retry after
 * a delay that grows with each attempt. When retrying is not possible or fails, it stops the
 * stream and shows a connection-lost status.
 */
package app.live;

import android.os.Bundle;
import android.util.Log;

import in.zalravex.livestudio.MainActivity;

/**
 * Shows a status message, or retries a dropped RTMP connection (up to three attempts).
 */
public final class ConnectionTask implements Runnable {
    /**
     * Kind 0 shows the message. Any other kind runs the reconnect logic, with the message passed
     * on to reTry.
     */
    public final int kind;
    public final MainActivity activity;
    public final String message;

    public ConnectionTask(MainActivity activity, String message, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.activity.ui.infoText.setText(this.message);
                return;
            default:
                MainActivity mainActivity = this.activity;
                String message = this.message;
                if (!mainActivity.destroyed) {
                    app.stream.EncoderStream stream = mainActivity.stream;
                    if (stream.streaming) {
                        // The count is kept on the activity, so attempts add up across separate
                        // tasks. It is never reset here.
                        int retries = mainActivity.startRetryCount;
                        if (retries < 3) {
                            retries++;
                            mainActivity.startRetryCount = retries;
                            // On the second attempt lower the bitrate by 20%, not below 2.8 Mbps.
                            if (retries == 2) {
                                int bitrate = mainActivity.videoBitrate;
                                // For example, 4,000,000 falls to 3,200,000, and 3,000,000 would
                                // give 2,400,000, so 2,800,000 is used. Bitrates of 2.8 Mbps or
                                // less are left as they are and show no status line.
                                int reduced = 2800000;
                                if (bitrate > 2800000) {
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
                                                // The "video-bitrate" parameter changes the running
                                                // codec's rate without a restart. If the codec is
                                                // not running, the failure is logged and the stream
                                                // goes on.
                                                videoEncoder.codec.setParameters(bundle);
                                            } catch (IllegalStateException e) {
                                                Log.e(videoEncoder.tag, "encoder need be running", e);
                                            }
                                        }
                                        // Shown in Mbps. For example, 3,200,000 appears as 3.2.
                                        mainActivity.ui.statusText.setText("Network recovery: reduced bitrate to " + (reduced / 1000000.0d) + " Mbps");
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            int attempt = mainActivity.startRetryCount;
                            // Attempts 1, 2 and 3 give delays of 2500, 5000 and 7500.
                            long delay = attempt * 2500L;
                            mainActivity.postStatus("● RECONNECTING — attempt " + attempt + "/3", "#F6AE40");
                            try {
                                app.stream.StreamSession client = mainActivity.stream.client;
                                // Only a true result ends the task. A false result or an exception
                                // falls through to stopping the stream.
                                if (client.reTry(delay, message)) {
                                    return;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                // Reached when the activity is not streaming, the retries are used up, or the
                // retry failed. Nothing happens once the activity is destroyed.
                if (!mainActivity.destroyed) {
                    try {
                        mainActivity.stopStream();
                    } catch (Exception ignored) {
                    }
                    mainActivity.postStatus("● CONNECTION LOST — PRESS START TO RETRY", "#FF9C81");
                }
                return;
        }
    }
}
