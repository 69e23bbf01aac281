/* Stand-in for Play Services' shrunk authorization client options (sign-in services are not rebuilt). */
package com.google.android.gms.auth.api.identity;

/** Client options; the app uses the defaults. */
public final class AuthorizationClientOptions {
}
