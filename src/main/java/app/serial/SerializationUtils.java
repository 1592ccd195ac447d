/*
 * Converts objects to and from Java serialization bytes, either over a caller's stream or through
 * an in-memory byte array. Each stream method wraps the given stream in an object stream and
 * closes it when done. It turns IOException and ClassNotFoundException into the unchecked
 * SerializationException. The byte-array overloads delegate to the stream methods.
 */
package app.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class SerializationUtils {
    /**
     * Once past the null check, inputStream is closed whether reading succeeds or fails, so
     * callers can't reuse it. The cast to T is unchecked, so a wrong type shows up only where the
     * caller uses the result.
     */
    public static <T> T deserialize(final InputStream inputStream) {
        if (inputStream == null) {
            throw new IllegalArgumentException("The InputStream must not be null");
        }
        ObjectInputStream in = null;
        try {
            // stream closed in the finally
            in = new ObjectInputStream(inputStream);
            @SuppressWarnings("unchecked")
            final T obj = (T) in.readObject();
            return obj;

        } catch (final ClassNotFoundException ex) {
            throw new SerializationException(ex);
        } catch (final IOException ex) {
            throw new SerializationException(ex);
        } finally {
            try {
                // If the ObjectInputStream constructor failed while reading the stream header, in
                // is still null, so the raw stream is closed directly. Errors while closing are
                // dropped.
                if (in != null) {
                    in.close();
                } else {
                    inputStream.close();
                }
            } catch (final IOException ex) {
            }
        }
    }

    public static <T> T deserialize(final byte[] objectData) {
        if (objectData == null) {
            throw new IllegalArgumentException("The byte[] must not be null");
        }
        return deserialize(new ByteArrayInputStream(objectData));
    }

    public static void serialize(final Serializable obj, final OutputStream outputStream) {
        if (outputStream == null) {
            throw new IllegalArgumentException("The OutputStream must not be null");
        }
        ObjectOutputStream out = null;
        try {
            // stream closed in the finally
            out = new ObjectOutputStream(outputStream);
            out.writeObject(obj);
            // Written out here, so a failure is reported; only close's own errors are dropped.
            out.flush();

        } catch (final IOException ex) {
            throw new SerializationException(ex);
        } finally {
            try {
                // Closing the object stream also closes outputStream, so the caller's stream can't
                // be written to afterwards.
                if (out != null) {
                    out.close();
                } else {
                    outputStream.close();
                }
            } catch (final IOException ex) {
            }
        }
    }

    public static byte[] serialize(final Serializable obj) {
        // 512 is only the starting capacity; the array grows as needed.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
        serialize(obj, baos);
        return baos.toByteArray();
    }
}
