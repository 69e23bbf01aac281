/*
 * Immutable pair of a version string and an integer revision, with a shared DEFAULT of revision 0.
 */
package version;

import kotlin.jvm.internal.Intrinsics;

public final class JavaVersion {
    public static final JavaVersion DEFAULT = new JavaVersion(0, "1.6.0");
    public final String major;
    public final int revision;

    /**
     * The constructor takes revision first, which is the reverse of the field order.
     */
    public JavaVersion(int revision, String major) {
        Intrinsics.checkNotNullParameter(major, "major");
        this.major = major;
        this.revision = revision;
    }
}
