/*
 * Writes byte strings of lengths 3, 4 and 5 into one buffer and views all 12 bytes as a
 * SegmentedByteString. It then checks that rangeEquals matches a span crossing the write
 * boundaries, for both the array and ByteString overloads.
 */
package app.bytes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class SegmentedByteStringTest {
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test public void rangeEqualsAcrossSecondAndThirdSegments() {
        Buffer buffer = new Buffer();
        new ByteString(bytes("abc")).write(buffer);
        new ByteString(bytes("defg")).write(buffer);
        new ByteString(bytes("hijkl")).write(buffer);
        SegmentedByteString string = new SegmentedByteString(buffer, 12);

        // Offset 4 is 'e' in the second segment; "efghi" ends in the third.
        assertTrue(string.rangeEquals(4, bytes("efghi"), 0, 5));
        assertTrue(string.rangeEquals(4, new ByteString(bytes("efghi")), 0, 5));
        // Only the last compared byte differs, so the comparison must reach the third write to
        // return false.
        assertFalse(string.rangeEquals(4, bytes("efghX"), 0, 5));
    }
}
