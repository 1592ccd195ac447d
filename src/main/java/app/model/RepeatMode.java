/*
 * How often an alarm repeats, each mode with a fixed integer code.
 */
package app.model;

public enum RepeatMode {
    ONCE(0),
    EVERYDAY(1),
    WEEK_DAYS(2),
    MONTH_DAYS(3);

    private final int value;

    RepeatMode(int value) {
        this.value = value;
    }

    /**
     * Returns the fixed code, for example WEEK_DAYS gives 2.
     */
    public final int getValue() {
        return value;
    }
}
