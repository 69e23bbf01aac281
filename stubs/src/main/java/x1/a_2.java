// Stand-in for the pipeline's connection callbacks: how the RTMP client tells the app of its connection's outcomes.
package x1;

public interface a_2 {
    void onConnectionSuccess();

    void onConnectionFailed(String reason);

    void onNewBitrate(long bitrate);

    void onDisconnect();
}
