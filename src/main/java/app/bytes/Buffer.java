package app.bytes;

/**
 * A sequence of bytes held in a circular, doubly-linked list of segments.
 */
public final class Buffer {
    /** The first segment, or null if the buffer has none. */
    Segment head;
    /** The number of readable bytes across all segments. */
    long size;
}
