/*
 * Immutable value holding a live broadcast's identifiers and URLs, with value equality over all
 * four fields and a readable toString. The handlers in this package read ingestUrl to start
 * streaming and watchUrl for display.
 */
package app.live;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class LiveSession {
    public final String broadcastId;
    public final String ingestUrl;
    public final String streamId;
    public final String watchUrl;

    /**
     * Only ingestUrl and watchUrl are passed through Intrinsics.checkNotNullParameter.
     */
    public LiveSession(String broadcastId, String streamId, String ingestUrl, String watchUrl) {
        Intrinsics.checkNotNullParameter(ingestUrl, "ingestUrl");
        Intrinsics.checkNotNullParameter(watchUrl, "watchUrl");
        this.broadcastId = broadcastId;
        this.streamId = streamId;
        this.ingestUrl = ingestUrl;
        this.watchUrl = watchUrl;
    }

    /**
     * Fields are compared with null-safe Intrinsics.areEqual, so two sessions with null
     * broadcastId and streamId are still equal when all other fields match.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveSession)) {
            return false;
        }
        LiveSession other = (LiveSession) obj;
        return Intrinsics.areEqual(this.broadcastId, other.broadcastId) && Intrinsics.areEqual(this.streamId, other.streamId) && Intrinsics.areEqual(this.ingestUrl, other.ingestUrl) && Intrinsics.areEqual(this.watchUrl, other.watchUrl);
    }

    /**
     * Equal to ((broadcastId·31 + streamId)·31 + ingestUrl)·31 + watchUrl, using each field's
     * hashCode; a null broadcastId or streamId counts as 0, as equals allows them to be null.
     */
    public final int hashCode() {
        return this.watchUrl.hashCode() + ((this.ingestUrl.hashCode() + ((Objects.hashCode(this.streamId) + (Objects.hashCode(this.broadcastId) * 31)) * 31)) * 31);
    }

    /**
     * The text starts with "Session(" rather than the class name and includes the full ingest URL.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("Session(broadcastId=");
        sb.append(this.broadcastId);
        sb.append(", streamId=");
        sb.append(this.streamId);
        sb.append(", ingestUrl=");
        sb.append(this.ingestUrl);
        sb.append(", watchUrl=");
        sb.append(this.watchUrl);
        sb.append(")");
        return sb.toString();
    }
}
