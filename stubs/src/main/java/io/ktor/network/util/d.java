/* Replacement for a shrunk ktor-network lambda class the app links with; it hands on to ktor-network. */
package io.ktor.network.util;

/** Kind 1: ktor's shared ByteBuffer pool (io.ktor.network.util.PoolsKt.DefaultByteBufferPool). */
public final class d implements kotlin.jvm.functions.Function0 {
    public final int a;

    public d(int kind) {
        this.a = kind;
    }

    @Override
    public Object invoke() {
        return PoolsKt.getDefaultByteBufferPool();
    }
}
