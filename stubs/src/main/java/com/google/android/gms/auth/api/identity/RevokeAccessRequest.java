/* Stand-in for Play Services' RevokeAccessRequest (sign-in services are not rebuilt). */
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/** Scopes to revoke (b), the account (c) and the client session id (d). */
public final class RevokeAccessRequest {
    public final List<Scope> b;
    public final String c;
    public final String d;

    public RevokeAccessRequest(List<Scope> b, String c, String d) {
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
