/* Stand-in for Play Services' shrunk identity feature list (sign-in services are not rebuilt). */
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.Feature;

/** The features of the identity API. */
public final class IdentityFeatures {
    public static final Feature REVOKE_ACCESS = new Feature("auth_api_credentials_revoke_access", 1L);

    private IdentityFeatures() {
    }
}
