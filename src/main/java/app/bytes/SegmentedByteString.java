/*
 * Presents the first byteCount bytes of a Buffer's segment chain as a ByteString without copying
 * them. The constructor records each segment's data array and builds a directory of cumulative end
 * offsets and start positions, then flags those segments as shared. Positional reads such as
 * getByte and rangeEquals binary-search the cumulative offsets to find which segment holds a
 * position, then turn that position into an index in the segment's array. toByteArray, write and
 * hashCode walk the segments in order. Most other operations make a contiguous copy through
 * toByteArray and delegate to it.
 */
package app.bytes;

import java.util.Arrays;

/**
 * An immutable byte string that shares the segments of a {@link Buffer}. Most operations copy the
 * bytes into a contiguous {@link ByteString} and delegate to it.
 */
final class SegmentedByteString extends ByteString {
    /**
     * The data arrays of the shared segments. The first half of {@code directory} holds, for each
     * segment, the byte count up to and including that segment; the second half holds each
     * segment's start position within its data array.
     */
    final transient byte[][] segments;
    /**
     * Example: two segments hold 5 and 3 bytes and start at positions 10 and 0 of their arrays.
     * The directory is then {5, 8, 10, 0}. Entries 0..n-1 are cumulative ends, so the last of them
     * is the total size. Entries n..2n-1 are start positions.
     */
    final transient int[] directory;

    /**
     * byteCount must lie within buffer.size. The shared bytes always begin at the buffer's head,
     * since no offset is taken.
     */
    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);

        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int segmentCount = 0;
        Segment s = buffer.head;
        // This pass only counts segments, so that the arrays below are sized exactly. It stops at
        // the first segment that reaches byteCount, so segments after that one are not shared.
        for (int pos = 0; pos < byteCount; ) {
            // Empty segments are rejected, because each one would add a directory entry that
            // covers zero bytes.
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment.
            }
            pos += s.limit - s.pos;
            segmentCount++;
            s = s.next;
        }

        // Walk through the buffer again to assign segments and build the directory.
        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        int pos = 0;
        int segmentNum = 0;
        for (s = buffer.head; pos < byteCount; s = s.next) {
            this.segments[segmentNum] = s.data;
            pos += s.limit - s.pos;
            // Despite sharing more bytes, only report having up to byteCount.
            if(pos > byteCount) pos = (byteCount);
            // Example: with byteCount 6 over segments of 5 and 3 bytes, the second entry becomes
            // 6, not 8.
            this.directory[segmentNum] = pos;
            this.directory[segments.length + segmentNum] = s.pos;
            // The segment's data array is now referenced from this string as well as from the
            // buffer.
            s.shared = true;
            segmentNum++;
        }
    }

    /**
     * Searching for pos + 1 among the cumulative ends finds the first segment whose end exceeds
     * pos. With ends {5, 8}, pos 4 searches for 5, an exact hit at index 0. Pos 5 searches for 6,
     * which is not found, so binarySearch returns -(1) - 1, and ~i gives 1.
     */
    private int segmentIndex(int pos) {
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    /**
     * Every method that delegates through this helper copies all bytes into a new contiguous array
     * on each call.
     */
    private ByteString asByteString() {
        return new ByteString(toByteArray());
    }

    @Override public byte getByte(int pos) {
        // The last cumulative end is the size, so this rejects any pos outside [0, size).
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        // With ends {5, 8} and starts {10, 0}, pos 6 falls in segment 1 at offset 6 - 5 = 1 and is
        // read at index 1 + 0 there. Pos 2 reads index 2 + 10 of segment 0.
        return segments[segment][(pos - segmentOffset) + directory[segments.length + segment]];
    }

    @Override public String utf8() {
        return asByteString().utf8();
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return asByteString().substring(beginIndex, endIndex);
    }

    /**
     * Appends new segment views over the same data arrays instead of copying bytes. Each view's
     * limit is its start plus its share, where the share is its cumulative end minus the previous
     * end.
     */
    @Override void write(Buffer buffer) {
        int pos = 0;
        int s = 0;
        for (int segmentCount = segments.length; s < segmentCount; ) {
            int segmentOffset = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            Segment segment = new Segment(segments[s], segmentOffset,
                    segmentOffset + nextSegmentOffset - pos, true, false);
            // An empty buffer gets a one-element ring that points at itself. Later segments are
            // appended after the tail, head.prev.
            if (buffer.head == null) {
                buffer.head = segment;
                buffer.head.prev = segment;
                buffer.head.next = segment;
            } else {
                buffer.head.prev.append(segment);
            }
            s++;
            pos = nextSegmentOffset;
        }
        // pos ends at the last cumulative end, so size grows by this string's length.
        buffer.size += pos;
    }

    @Override public boolean rangeEquals(
            int offset, ByteString other, int otherOffset, int byteCount) {
        // A range outside this string returns false rather than throwing.
        if (offset < 0 || offset > size() - byteCount) return false;

        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
            // Each step compares only up to the current segment's end. After it, offset equals
            // that end, so the next segment is read from its first stored byte.
            int segmentByteCount = Math.min(byteCount,
                    directory[segment] - offset);
            // The call is turned around: other compares its own range with this segment's array
            // slice.
            if (!other.rangeEquals(otherOffset, segments[segment],
                    offset - segmentOffset + directory[segments.length + segment],
                    segmentByteCount)) {
                return false;
            }
            offset += segmentByteCount;
            otherOffset += segmentByteCount;
            byteCount -= segmentByteCount;
            segment++;
        }
        return true;
    }

    @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
            int segmentByteCount = Math.min(byteCount,
                    directory[segment] - offset);
            // Byte ranges are compared directly within the segment array, with the same
            // per-segment steps as the ByteString overload.
            if (!Util.arrayRangeEquals(segments[segment],
                    offset - segmentOffset + directory[segments.length + segment],
                    other, otherOffset, segmentByteCount)) {
                return false;
            }
            offset += segmentByteCount;
            otherOffset += segmentByteCount;
            byteCount -= segmentByteCount;
            segment++;
        }

        return true;
    }

    @Override public String base64() {
        return asByteString().base64();
    }

    @Override public ByteString lowercase() {
        return asByteString().lowercase();
    }

    @Override public ByteString uppercase() {
        return asByteString().uppercase();
    }

    @Override public int size() {
        // The last cumulative end is the total length.
        return directory[segments.length - 1];
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any ByteString with the same size and bytes is equal, whether contiguous or segmented,
        // so equality does not depend on layout.
        return o instanceof ByteString && ((ByteString) o).size() == size()
                && rangeEquals(0, (ByteString) o, 0, size());
    }

    @Override public ByteString reverse() {
        return asByteString().reverse();
    }

    @Override public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int resultPos = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            // The segment's share is its cumulative end minus the bytes already copied.
            int byteCount = nextSegmentOffset - resultPos;
            System.arraycopy(segments[s], segmentPos, result, resultPos, byteCount);
            resultPos += byteCount;
        }
        return result;
    }

    @Override public String hex() {
        return asByteString().hex();
    }

    @Override public int hashCode() {
        int result = hash;
        // A cached value of 0 means "not computed", so a string whose hash really is 0 is
        // recomputed on each call.
        if (result != 0) return result;

        result = 1;
        for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            // byteCount here is an end index in the segment array: the start plus the segment's
            // share. Folding the bytes in order as 31 * result + b, starting from 1, gives the
            // same value as Arrays.hashCode(toByteArray()).
            int byteCount = nextSegmentOffset - pos + segmentPos;
            for (int i = segmentPos; i < byteCount; i++) {
                result = (31 * result + segment[i]);
            }
            pos = nextSegmentOffset;
        }
        hash = result;
        return result;
    }

    @Override public String toString() {
        return asByteString().toString();
    }
}
