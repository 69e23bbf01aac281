package version;

import io.ktor.network.util.PoolsKt;

import w3.e_2;

public abstract class SharedPools {
    /**
     * Built once when SharedPools initializes and shared by every reader of this field.
     */
    public static final e_2 lazyInstance = new e_2(PoolsKt::getDefaultByteBufferPool);
}
