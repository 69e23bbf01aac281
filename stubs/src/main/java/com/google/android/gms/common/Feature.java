/* Stand-in for Play Services' Feature (sign-in services are not rebuilt). */
package com.google.android.gms.common;

/** A named, versioned API feature a call needs. */
public final class Feature {
    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
