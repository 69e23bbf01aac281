/* Stand-in for Play Services' RevokeAccessRequest (sign-in services are not rebuilt). */
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/** Scopes to revoke, the account and the client session id. */
public final class RevokeAccessRequest {
    private final List<Scope> scopes;
    private final String account;
    private final String sessionId;

    public RevokeAccessRequest(List<Scope> scopes, String account, String sessionId) {
        this.scopes = scopes;
        this.account = account;
        this.sessionId = sessionId;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public String getAccount() {
        return account;
    }
}
