/* Stand-in for Play Services' Scope (sign-in services are not rebuilt). */
package com.google.android.gms.common.api;

/** An OAuth scope: version and scope URI. */
public final class Scope {
    private final int versionCode;
    private final String scopeUri;

    /**
     * Without equals here, two scopes with the same URI differ, unlike Play Services, where scopes
     * compare by URI.
     */
    public Scope(int versionCode, String scopeUri) {
        this.versionCode = versionCode;
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
