/* Stand-in for Play Services' TaskApiCall and its builder (sign-in services are not rebuilt). */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.Feature;

/** A client call: the features it needs, the auto-resolve flag, the method key and the remote call (run with the client and the task). */
public final class TaskApiCall {
    public Feature[] features;
    public boolean autoResolveMissingFeatures;
    public int methodKey;
    public kotlin.jvm.functions.Function2 remoteCall;

    /** The built call; this builder holds all of it. */
    public TaskApiCall build() {
        return this;
    }
}
