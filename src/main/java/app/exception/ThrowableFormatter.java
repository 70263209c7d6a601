/*
 * Turns a Throwable into its full stack-trace text through StackTraceUtil. The generic format
 * entry point casts its Object argument to Throwable, so passing any other type throws
 * ClassCastException.
 */
package app.exception;

import stacktrace.StackTraceUtil;

public class ThrowableFormatter implements ThrowableFormatterContract {
    @Override
    public String format(Object obj) {
        return formatThrowable((Throwable) obj);
    }

    public String formatThrowable(Throwable th) {
        return StackTraceUtil.getStackTraceString(th);
    }
}
