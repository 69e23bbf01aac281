package header;

import java.util.List;

/** The data packet's KK field. */
public enum KeyEncryption {
    NONE(0),
    EVEN(1),
    ODD(2),
    BOTH(3);

    public static final List<KeyEncryption> entries = List.of(values());
    public final int value;

    KeyEncryption(int value) {
        this.value = value;
    }
}
