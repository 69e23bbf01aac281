package handshake;

import java.util.List;

/** The handshake's encryption field. */
public enum EncryptionType {
    NONE(0),
    AES_128(2),
    AES_192(3),
    AES_256(4);

    public static final List<EncryptionType> entries = List.of(values());
    public final int value;

    EncryptionType(int value) {
        this.value = value;
    }
}
