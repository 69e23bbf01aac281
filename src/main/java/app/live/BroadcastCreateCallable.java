/*
 * Creates a new YouTube Live broadcast and returns a LiveSession holding the broadcast id, stream
 * id, full ingest URL and watch URL. invoke first validates the title and privacy, then creates
 * the broadcast. Next it creates an RTMP stream whose resolution follows the activity's
 * cameraWidth, and finally binds the stream to the broadcast. Each step is a
 * YouTubeApi.youTubeRequest call made in sequence, and an exception at any step ends invoke
 * without making the later requests.
 */
package app.live;

import in.zalravex.livestudio.MainActivity;

import java.time.Instant;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class BroadcastCreateCallable implements kotlin.jvm.functions.Function0 {
    public final String token;
    public final String title;
    public final String privacy;
    public final MainActivity activity;

    public BroadcastCreateCallable(String token, String title, String privacy, MainActivity activity) {
        this.token = token;
        this.title = title;
        this.privacy = privacy;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        try {
            // cameraWidth is read once at the start, so a change during the requests does not
            // affect the chosen resolution.
            int cameraWidth = this.activity.cameraWidth;
            String token = this.token;
            Intrinsics.checkNotNullParameter(token, "token");
            String titleText = this.title;
            Intrinsics.checkNotNullParameter(titleText, "title");
            // The title needs at least one non-whitespace character and at most 100 characters: a
            // 100-character title passes and 101 fails.
            if (StringsKt.isBlank(titleText) || titleText.length() > 100) {
                throw new IllegalArgumentException("Enter a title between 1 and 100 characters");
            }
            List privacyOptions = CollectionsKt.listOf("unlisted", "private", "public");
            String privacyStatus = this.privacy;
            // Privacy must match one of the three lowercase values exactly, so Public with a
            // capital letter is rejected.
            if (!privacyOptions.contains(privacyStatus)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Create the broadcast
            JSONObject broadcast = new JSONObject();
            JSONObject snippet = new JSONObject();
            snippet.put("title", titleText);
            // The scheduled start is 90 seconds after the request, written in ISO-8601 UTC form by
            // Instant.toString.
            snippet.put("scheduledStartTime", Instant.now().plusSeconds(90L).toString());
            broadcast.put("snippet", snippet);
            broadcast.put("status", new JSONObject().put("privacyStatus", privacyStatus));
            JSONObject contentDetails = new JSONObject();
            // Auto start and stop are off, so going live and ending rely on explicit transition
            // calls such as those in YouTubeStatusCallable.
            contentDetails.put("enableAutoStart", false);
            contentDetails.put("enableAutoStop", false);
            contentDetails.put("monitorStream", new JSONObject().put("enableMonitorStream", false));
            broadcast.put("contentDetails", contentDetails);
            String broadcastId = YouTubeApi.youTubeRequest(token, "POST", "liveBroadcasts?part=snippet,status,contentDetails", broadcast).getString("id");
            // Create the stream matching the camera resolution
            String resolution = cameraWidth >= 1920 ? "1080p" : "720p";
            JSONObject stream = new JSONObject();
            // The stream title is cut to the first 90 characters of the broadcast title.
            stream.put("snippet", new JSONObject().put("title", StringsKt.take(titleText, 90)));
            JSONObject cdn = new JSONObject();
            cdn.put("ingestionType", "rtmp");
            cdn.put("resolution", resolution);
            cdn.put("frameRate", "30fps");
            stream.put("cdn", cdn);
            JSONObject streamResponse = YouTubeApi.youTubeRequest(token, "POST", "liveStreams?part=snippet,cdn", stream);
            String streamId = streamResponse.getString("id");
            JSONObject ingestionInfo = streamResponse.getJSONObject("cdn").getJSONObject("ingestionInfo");
            // The RTMPS address is preferred. When it is absent or blank, the plain
            // ingestionAddress is required, and getString throws if that is missing too.
            String ingestAddress = ingestionInfo.optString("rtmpsIngestionAddress");
            if (StringsKt.isBlank(ingestAddress)) {
                ingestAddress = ingestionInfo.getString("ingestionAddress");
            }
            String streamName = ingestionInfo.getString("streamName");
            Intrinsics.checkNotNull(ingestAddress);
            if (!StringsKt.startsWith(ingestAddress, "rtmps://", false) && !StringsKt.startsWith(ingestAddress, "rtmp://", false)) {
                throw new IllegalStateException("YouTube returned an unsupported ingest scheme");
            }
            Intrinsics.checkNotNull(broadcastId);
            String encodedBroadcastId = YouTubeApi.urlEncode(broadcastId);
            Intrinsics.checkNotNull(streamId);
            // Bind the stream to the broadcast
            YouTubeApi.youTubeRequest(token, "POST", "liveBroadcasts/bind?id=" + encodedBroadcastId + "&streamId=" + YouTubeApi.urlEncode(streamId) + "&part=id", null);
            // The address, stripped of all trailing slashes, is joined to the stream name with one
            // slash: an address ending in /live2/ with name k becomes .../live2/k.
            return new LiveSession(broadcastId, streamId, StringsKt.trimEnd(ingestAddress, '/') + "/" + streamName, "https://youtube.com/watch?v=" + broadcastId);
        } catch (Throwable thrown) {
            // Every throwable, including checked JSON exceptions, propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is rethrown as it is. The
        // RuntimeException return type exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
