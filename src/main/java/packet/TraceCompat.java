package packet;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlinx.coroutines.DispatchException;

public abstract class TraceCompat {
    /**
     * API 29 and above delegates to y.a_2.a. Older versions call Trace.isTagEnabled with
     * TRACE_TAG_APP through reflection, caching both in static fields after the first lookup.
     */
    public static boolean isTagEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return y.a_2.a();
        }

        try {
            if (TraceCompat.isTagEnabledMethod == null) {
                // The tag is read before the method is cached, so a non-null method implies the
                // tag is already set.
                TraceCompat.appTraceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                Class<Long> cls = Long.TYPE;
                TraceCompat.isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", cls);
            }

            Boolean o = (Boolean) TraceCompat.isTagEnabledMethod.invoke(null, TraceCompat.appTraceTag);


            if (o.booleanValue()) {
                return true;
            }
            return false;
        } catch (Exception exc) {
            // Exceptions thrown by isTagEnabled itself propagate. Reflection failures are logged
            // and reported as false.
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
        // Trace.beginSection rejects names longer than 127 characters, so longer names are cut to
        // their first 127.
        if (sectionName.length() > 127)
            sectionName = sectionName.substring(0, 127);

        Trace.beginSection(sectionName);
    }
    
    public static final void checkToIndex(int index, int size) {
        if (index > size) {
            throw new IndexOutOfBoundsException("toIndex (" + index + ") is greater than size (" + size + ").");
        }
    }

    /**
     * Continuations that are not a4.a_2 are wrapped, choosing z3.b_2 for a y3.i_2.b context and
     * z3.c_2 otherwise.
     */
    public static y3.c_2 createContinuation(j4.p_2 function2, y3.c_2 receiver, y3.c_2 completion) {
        k4.h_2.e(function2, "<this>");
        if (!(function2 instanceof a4.a_2)) {
            y3.h_2 context = completion.e();
            return context == y3.i_2.b ? new z3.b_2(function2, completion, receiver) : new z3.c_2(completion, context, function2, receiver);
        }
        return ((a4.a_2) function2).g(receiver, completion);
    }

    /**
     * A DispatchException is unwrapped, and its cause is passed to the continuation as a failure
     * and then rethrown.
     */
    public static final void resumeWithException(y3.c_2 continuation, Throwable exception) {
        try {
            Throwable cause = exception;

            if (cause instanceof DispatchException)
                cause = ((DispatchException) cause).getCause();

            continuation.j(o0.a_2.r(cause));

            throw cause;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The result is cached in impl.d_2, so later calls return the same object. It wraps impl in
     * w4.f_2 only when the context holds an element under y3.d.b.
     */
    public static y3.c_2 intercepted(y3.c_2 continuation) {
        k4.h_2.e(continuation, "<this>");
        a4.c_2 impl = null;

        if (continuation instanceof a4.c_2)
            impl = (a4.c_2) continuation;


        if (impl != null && (continuation = impl.d_2) == null) {
            y3.h_2 context = impl.c;
            k4.h_2.b(context);

            y3.e_2 e = (y3.e_2) context.i(y3.d.b);

            if (e != null) {
                t4.s_2 dispatcher = (t4.s_2) e;

                continuation = new w4.f_2(dispatcher, impl);
            } else {
                continuation = impl;
            }

            impl.d_2 = continuation;
        }

        return continuation;
    }

    public static Object startCoroutineUndispatched(j4.p_2 function2, t4.a_2 receiver, t4.a_2 completion) {
        k4.h_2.e(function2, "<this>");
        y3.h_2 context = completion.d_2;

        a4.a_2 continuation = context == y3.i_2.b ? new z3.d(completion) : new z3.e_2(completion, context);

        k4.s_2.a(2, function2);
        return function2.d(receiver, continuation);
    }

    public abstract boolean accept(long value, String text);

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
