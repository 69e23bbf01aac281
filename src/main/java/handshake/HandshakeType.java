package handshake;

import java.util.List;

/** The handshake's type field. */
public enum HandshakeType {
    DONE(-3),
    AGREEMENT(-2),
    CONCLUSION(-1),
    WAVEHAND(0),
    INDUCTION(1);

    public static final List<HandshakeType> entries = List.of(values());
    public final int value;

    HandshakeType(int value) {
        this.value = value;
    }
}
