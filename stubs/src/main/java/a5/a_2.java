/* Replacement for ktor-io's shrunk packet builder; hands on to kotlinx.io.Buffer. */
package a5;

public final class a_2 {
    /** The bytes written so far. */
    public final kotlinx.io.Buffer a = new kotlinx.io.Buffer();

    public void n(byte value) {
        a.writeByte(value);
    }

    public void o(short value) {
        a.writeShort(value);
    }
}
