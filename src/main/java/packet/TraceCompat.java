/*
 * Holds Android trace helpers and the continuation helpers used to start and resume coroutines.
 * PacketUtils.runCoroutine calls startCoroutineUndispatched for function objects that are not
 * compiled suspend lambdas. createContinuation and startCoroutineUndispatched both pick a lighter
 * wrapper when the completion's context is EmptyCoroutineContext. intercepted caches its wrapper
 * on the continuation itself.
 */
package packet;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

import continuation.ContextSimpleContinuation;
import continuation.ContextSuspendFunctionCoroutine;
import continuation.InterceptingContinuation;
import continuation.SimpleContinuation;
import continuation.SuspendFunctionCoroutine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.internal.DispatchedContinuation;

public abstract class TraceCompat {
    /**
     * API 29 and above delegates to Trace.isEnabled. Older versions call Trace.isTagEnabled with
     * TRACE_TAG_APP through reflection, caching both in static fields after the first lookup.
     */
    public static boolean isTagEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return Trace.isEnabled();
        }

        try {
            if (TraceCompat.isTagEnabledMethod == null) {
                TraceCompat.appTraceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                TraceCompat.isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }

            Boolean enabled = (Boolean) TraceCompat.isTagEnabledMethod.invoke(null, TraceCompat.appTraceTag);

            if (enabled.booleanValue()) {
                return true;
            }
            return false;
        } catch (Exception exc) {
            // An exception thrown by isTagEnabled itself is rethrown: a RuntimeException as it is,
            // any other cause wrapped. Lookup or access failures are logged and reported as false.
            if (exc instanceof InvocationTargetException) {
                Throwable cause = exc.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }

                throw new RuntimeException(cause);
            }

            Log.v("Trace", "Unable to call isTagEnabled via reflection", exc);
            return false;
        }
    }

    public static Method isTagEnabledMethod;

    public static long appTraceTag;

    public static void beginSection(String sectionName) {
        // Trace.beginSection accepts at most 127 characters, so a 200-character name is cut to its
        // first 127.
        if (sectionName.length() > 127)
            sectionName = sectionName.substring(0, 127);

        Trace.beginSection(sectionName);
    }

    /**
     * toIndex is exclusive, so index == size passes; only index > size throws.
     */
    public static final void checkToIndex(int index, int size) {
        if (index > size) {
            throw new IndexOutOfBoundsException("toIndex (" + index + ") is greater than size (" + size + ").");
        }
    }

    /**
     * Continuations that are not a BaseContinuationImpl are wrapped, choosing SuspendFunctionCoroutine for an
     * EmptyCoroutineContext and ContextSuspendFunctionCoroutine otherwise.
     */
    public static Continuation createContinuation(Function2 block, Continuation receiver, Continuation completion) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        if (!(block instanceof BaseContinuationImpl)) {
            // The wrapper keeps block, completion and receiver for when it is later resumed.
            CoroutineContext context = completion.getContext();
            return context == EmptyCoroutineContext.INSTANCE ? new SuspendFunctionCoroutine(block, completion, receiver) : new ContextSuspendFunctionCoroutine(completion, context, block, receiver);
        }
        return ((BaseContinuationImpl) block).create(receiver, completion);
    }

    /**
     * A DispatchException is unwrapped, and its cause is passed to the continuation as a failure
     * and then rethrown.
     */
    public static final void resumeWithException(Continuation continuation, Throwable exception) {
        try {
            Throwable cause = exception;

            if (cause instanceof DispatchException)
                cause = ((DispatchException) cause).getCause();

            continuation.resumeWith(kotlin.ResultKt.createFailure(cause));

            // After the continuation receives the failure, the same cause is also thrown to the
            // caller through sneakyThrow.
            throw cause;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The result is cached in impl.intercepted, so later calls return the same object. It wraps impl in
     * a DispatchedContinuation only when the context holds an element under
     * ContinuationInterceptor.Key.
     */
    public static Continuation intercepted(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "<this>");
        InterceptingContinuation impl = null;

        if (continuation instanceof InterceptingContinuation)
            impl = (InterceptingContinuation) continuation;


        // The assignment in the condition means that when impl already holds an intercepted value,
        // that value is returned unchanged. A continuation that is not an InterceptingContinuation
        // is returned as it is.
        if (impl != null && (continuation = impl.intercepted) == null) {
            CoroutineContext context = impl.getContext();
            Intrinsics.checkNotNull(context);

            ContinuationInterceptor interceptor = context.get(ContinuationInterceptor.Key);

            if (interceptor != null) {
                // This cast assumes the interceptor is a CoroutineDispatcher; any other
                // interceptor raises ClassCastException.
                CoroutineDispatcher dispatcher = (CoroutineDispatcher) interceptor;

                continuation = new DispatchedContinuation(dispatcher, impl);
            } else {
                continuation = impl;
            }

            impl.intercepted = continuation;
        }

        return continuation;
    }

    public static Object startCoroutineUndispatched(Function2 block, AbstractCoroutine receiver, AbstractCoroutine completion) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        CoroutineContext context = completion.getContext();

        // The wrapper carries completion, plus the context when that context is not empty. The
        // body is then invoked directly on the calling thread, and its result or suspended marker
        // is returned.
        BaseContinuationImpl continuation = context == EmptyCoroutineContext.INSTANCE ? new SimpleContinuation(completion) : new ContextSimpleContinuation(completion, context);

        kotlin.jvm.internal.TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
        return block.invoke(receiver, continuation);
    }

    public abstract boolean accept(long value, String text);

    /**
     * The erased cast lets checked throwables pass through methods that declare none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
