package app.bytes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * An immutable sequence of bytes.
 */
public class ByteString {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;
    /** Cached hash code; 0 means not yet computed. */
    int hash;

    ByteString(byte[] data) {
        this.data = data; // Not copied.
    }

    /** Returns the bytes decoded as UTF-8. */
    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    /** Returns the bytes from {@code beginIndex} up to, not including, {@code endIndex}. */
    public ByteString substring(int beginIndex, int endIndex) {
        if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
        if (endIndex > data.length) {
            throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
        }
        if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex");
        if (beginIndex == 0 && endIndex == data.length) return this;
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** Appends these bytes to {@code buffer} as a segment that shares {@code data}. */
    void write(Buffer buffer) {
        if (data.length == 0) return; // A buffer holds no empty segments.
        Segment segment = new Segment(data, 0, data.length, true, false);
        if (buffer.head == null) {
            buffer.head = segment;
            segment.prev = segment;
            segment.next = segment;
        } else {
            buffer.head.prev.append(segment);
        }
        buffer.size += data.length;
    }

    /**
     * Returns true if {@code byteCount} bytes of this, from {@code offset}, equal those of
     * {@code other} from {@code otherOffset}. Out-of-range arguments give false.
     */
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    /**
     * Returns true if {@code byteCount} bytes of this, from {@code offset}, equal those of
     * {@code other} from {@code otherOffset}. Out-of-range arguments give false.
     */
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Returns the bytes as lowercase hexadecimal digits. */
    public String hex() {
        char[] result = new char[data.length * 2];
        int i = 0;
        for (byte b : data) {
            result[i++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[i++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    /** Returns this with ASCII 'A' to 'Z' changed to lowercase; this if none needs changing. */
    public ByteString lowercase() {
        return mapAsciiLetters('A', 'Z', 'a' - 'A');
    }

    /** Returns this with ASCII 'a' to 'z' changed to uppercase; this if none needs changing. */
    public ByteString uppercase() {
        return mapAsciiLetters('a', 'z', 'A' - 'a');
    }

    private ByteString mapAsciiLetters(char first, char last, int shift) {
        byte[] result = null;
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            if (b >= first && b <= last) {
                if (result == null) result = data.clone();
                result[i] = (byte) (b + shift);
            }
        }
        return result == null ? this : new ByteString(result);
    }

    /** Returns the bytes in reverse order. */
    public ByteString reverse() {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = data[data.length - 1 - i];
        }
        return new ByteString(result);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        return o instanceof ByteString && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override public int hashCode() {
        int result = hash;
        if (result != 0) return result;
        return hash = Arrays.hashCode(data);
    }

    @Override public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
