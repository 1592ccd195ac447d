/*
 * Unchecked wrapper for errors raised while reading or writing serialized objects.
 */
package app.serial;

public class SerializationException extends RuntimeException {

    public SerializationException(final Throwable cause) {
        super(cause);
    }
}
