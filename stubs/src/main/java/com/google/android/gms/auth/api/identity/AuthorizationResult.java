/* Stand-in for Play Services' AuthorizationResult (sign-in services are not rebuilt). */
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/** The access token, or the consent screen to show first (the pending intent). */
public final class AuthorizationResult {
    private final String accessToken;
    private final PendingIntent pendingIntent;

    public AuthorizationResult(String accessToken, PendingIntent pendingIntent) {
        this.accessToken = accessToken;
        this.pendingIntent = pendingIntent;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
