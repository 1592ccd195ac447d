package app.bytes;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Receives a stream of bytes.
 */
public interface Sink extends Closeable, Flushable {
    /**
     * Writes {@code byteCount} bytes from {@code source} to this sink.
     */
    void write(Buffer source, long byteCount);

    /**
     * Declared without IOException, so implementations cannot throw checked exceptions from flush
     * or close.
     */
    @Override void flush();

    /** Returns the timeout for this sink. */
    Timeout timeout();

    /**
     * Also declared without IOException.
     */
    @Override void close();
}
