/*
 * Mutable holder for a countdown's hours, minutes, seconds and progress, with Lombok accessors;
 * progress starts at 1000.
 */
package pl.tallatra.dailyassistant.clock.timer;

import lombok.Getter;
import lombok.Setter;

public final class TimerState {
    @Getter
    @Setter
    private int hours;

    @Getter
    @Setter
    private int minutes;

    @Getter
    @Setter
    private int progress = 1000;

    @Getter
    @Setter
    private int seconds;

    // Accepts a value without storing it.
    public void setIgnoredValue(int value) {
    }
}
