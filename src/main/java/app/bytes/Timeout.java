package app.bytes;

/**
 * The time limit a {@link Sink} applies to its operations.
 */
public class Timeout {
}
