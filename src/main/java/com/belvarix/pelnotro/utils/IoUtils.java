/*
 * Stateless helpers for finally blocks, where a close failure is dropped so it cannot replace the
 * outcome of the main work.
 */
package com.belvarix.pelnotro.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers: closing without letting a failure escape.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the given stream, ignoring null and any IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do: the stream is no longer used
            }
        }
    }
}
