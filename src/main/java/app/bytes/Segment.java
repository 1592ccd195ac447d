package app.bytes;

/**
 * A part of a buffer: bytes {@code pos} up to {@code limit} of {@code data} are readable.
 * Segments are linked into a circular, doubly-linked list.
 */
final class Segment {
    final byte[] data;
    /** The next byte to read. */
    int pos;
    /** The first byte past the readable bytes. */
    int limit;
    /** True if another segment or byte string also uses {@code data}. */
    boolean shared;
    /** True if this segment owns {@code data}. */
    final boolean owner;
    Segment next;
    Segment prev;

    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Links {@code segment} into the list right after this one and returns it. */
    Segment append(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
