/*
 * Runs one blocking YouTube Data API operation on a saved LiveSession, chosen by kind. Kind 0
 * returns the broadcast's status string, and kind 1 moves the broadcast to complete and returns
 * Unit.INSTANCE. Any other kind fetches the status and moves a ready or testing broadcast to live
 * when its stream is active. Any throwable from YouTubeApi, checked or not, is rethrown unchanged.
 */
package app.live;

import org.json.JSONArray;
import org.json.JSONObject;

public final class YouTubeStatusCallable implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final String token;
    public final LiveSession session;

    public YouTubeStatusCallable(String token, LiveSession session, int kind) {
        this.kind = kind;
        this.token = token;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0: {
                    return YouTubeApi.fetchBroadcastStatus(this.token, this.session);
                }
                case 1: {
                    YouTubeApi.transitionBroadcast(this.token, this.session.broadcastId, "complete");
                    return kotlin.Unit.INSTANCE;
                }
                default: {
                    // Example: status ready with an active stream triggers the live transition and
                    // returns liveStarting. Ready with an inactive stream, or status live, returns
                    // the fetched status unchanged.
                    String status = YouTubeApi.fetchBroadcastStatus(this.token, this.session);
                    // Move a ready broadcast to live once its stream is receiving video
                    if (kotlin.collections.SetsKt.setOf("ready", "testing").contains(status)) {
                        JSONArray items = YouTubeApi.youTubeRequest(this.token, "GET", "liveStreams?part=status&id=" + YouTubeApi.urlEncode(this.session.streamId), null).optJSONArray("items");
                        boolean active = false;
                        // An empty or missing items array, or a missing status object, counts as
                        // not active. Only the first item is examined.
                        if (items != null && items.length() != 0) {
                            JSONObject streamStatus = items.getJSONObject(0).optJSONObject("status");
                            if (kotlin.jvm.internal.Intrinsics.areEqual(streamStatus != null ? streamStatus.optString("streamStatus") : null, "active")) {
                                active = true;
                            }
                        }
                        if (active) {
                            YouTubeApi.transitionBroadcast(this.token, this.session.broadcastId, "live");
                            // liveStarting is returned without fetching the status again after the
                            // transition.
                            return "liveStarting";
                        }
                    }
                    return status;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast, so the caught throwable leaves invoke unchanged, whether
        // checked or not.
        throw (T) thrown;
    }
}
