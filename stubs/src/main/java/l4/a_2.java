/* Replacement for a shrunk Kotlin runtime interface the app links with; it is kotlin-stdlib's KMappedMarker. */
package l4;

public interface a_2 extends kotlin.jvm.internal.markers.KMappedMarker {
}
