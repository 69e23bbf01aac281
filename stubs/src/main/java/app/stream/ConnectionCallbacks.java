// Stand-in for the pipeline's connection callbacks: how the RTMP client tells the app of its connection's outcomes.
package app.stream;

public interface ConnectionCallbacks {
    void onConnectionSuccess();

    void onConnectionFailed(String reason);

    void onNewBitrate(long bitrate);

    void onDisconnect();
}
