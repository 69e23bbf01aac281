/* Stand-in for Play Services' Scope (sign-in services are not rebuilt). */
package com.google.android.gms.common.api;

/** An OAuth scope: version and scope URI. */
public final class Scope {
    public final int a;
    public final String b;

    public Scope(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
