/*
 * Lazily fetches ktor's default ByteBuffer pool on first access to lazyInstance, then reuses it.
 */
package version;

import io.ktor.network.util.PoolsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class SharedPools {
    public static final Lazy lazyInstance = LazyKt.lazy(PoolsKt::getDefaultByteBufferPool);
}
