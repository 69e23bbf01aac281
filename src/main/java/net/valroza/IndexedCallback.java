/*
 * Kotlin Function1 that logs a configuration failure at error level under the Camera2ApiManager
 * tag and returns Unit; it carries an index and an owner set once in the constructor.
 */
package net.valroza;

import android.util.Log;

/**
 * Callback picked by index; kind 7 is the capture session's configuration failure.
 */
public final class IndexedCallback implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final Object owner;

    public IndexedCallback(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object arg) {
        Log.e("Camera2ApiManager", "Configuration failed");
        return kotlin.Unit.INSTANCE;
    }
}
