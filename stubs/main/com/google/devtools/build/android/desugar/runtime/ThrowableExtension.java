/*
 * Stand-in for the desugar runtime's ThrowableExtension (not served by any registry): prints a
 * throwable's stack trace, as the runtime does where try-with-resources needs no desugaring.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
