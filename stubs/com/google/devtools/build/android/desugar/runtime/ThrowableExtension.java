// Stand-in for the desugar runtime's ThrowableExtension (build-tool runtime, not served):
// printStackTrace simply delegates to the Throwable.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
