/*
 * Closes each given Closeable in turn, so one that is null or fails does not stop the rest from
 * being closed.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without throwing; null entries are skipped.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    /**
     * Only IOException is swallowed; an unchecked exception from close() still propagates and ends
     * the loop.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the stream is abandoned either way
            }
        }
    }
}
