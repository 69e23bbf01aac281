/*
 * Static helpers for big-endian integers. readInt and readShort fill a fixed-size buffer through
 * readFully and assemble it most significant byte first. toBytes splits an int back into four
 * bytes in the same order.
 */
package io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Big-endian reads and writes on streams. */
public final class Streams {
    private Streams() {
    }

    public static int readInt(InputStream in) throws IOException {
        byte[] bytes = new byte[4];
        readFully(in, bytes);
        // Masking each byte with 255 stops sign extension. For example, bytes 00 00 01 02 give
        // 258, and a first byte of 0x80 or more yields a negative int.
        return ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
    }

    /** Reads an unsigned 16-bit value. */
    public static int readShort(InputStream in) throws IOException {
        byte[] bytes = new byte[2];
        readFully(in, bytes);
        return ((bytes[0] & 255) << 8) | (bytes[1] & 255);
    }

    public static void readFully(InputStream in, byte[] bytes) throws IOException {
        int offset = 0;
        while (offset < bytes.length) {
            // read may return fewer bytes than asked for, so the loop continues from offset until
            // the buffer is full; a -1 before then throws EOFException giving how many bytes
            // arrived.
            int read = in.read(bytes, offset, bytes.length - offset);
            if (read < 0) {
                throw new EOFException("end of stream after " + offset + " of " + bytes.length + " bytes");
            }
            offset += read;
        }
    }

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
