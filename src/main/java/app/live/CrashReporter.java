/*
 * Records a short note of an uncaught exception, its type and the first stack frame, in shared
 * preferences under "last_crash". It then passes the exception to the handler that was installed
 * before it.
 */
package app.live;

import android.content.SharedPreferences;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final SharedPreferences prefs;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReporter(SharedPreferences prefs, Thread.UncaughtExceptionHandler previousHandler) {
        this.prefs = prefs;
        this.previousHandler = previousHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            StackTraceElement stackTraceElement = null;
            // An empty stack trace gives the location "unknown".
            if (stackTrace.length != 0) {
                stackTraceElement = stackTrace[0];
            }
            String location;
            if (stackTraceElement == null) {
                location = "unknown";
            } else {
                String className = stackTraceElement.getClassName();
                // Only the simple class name is kept, e.g. "NullPointerException at
                // MainActivity.onClick:42".
                int lastDot = className.lastIndexOf('.', kotlin.text.StringsKt.getLastIndex(className));
                if (lastDot != -1) {
                    className = className.substring(lastDot + 1, className.length());
                }
                location = className + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber();
            }
            // commit writes the note at once, before the process is handed to the previous
            // handler. Any error while saving is ignored, so the handoff still happens.
            this.prefs.edit().putString("last_crash", throwable.getClass().getSimpleName() + " at " + location).commit();
        } catch (Exception ignored) {
        }
        Thread.UncaughtExceptionHandler previousHandler = this.previousHandler;
        // With no previous handler, the exception stops here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
