// Stand-in for the streaming library's connection callback interface (RootEncoder-style ConnectChecker).
package x1;

public interface a_2 {
    void onConnectionSuccess();

    void onConnectionFailed(String reason);

    void onNewBitrate(long bitrate);

    void onDisconnect();

    void onAuthError();
}
