/*
 * Holds an hour, minute and second count fixed at construction and exposes them through getters;
 * being Serializable lets the whole object ride in an Intent extra.
 */
package pl.tallatra.dailyassistant.clock.timer;

import java.io.Serializable;

/**
 * The time a timer is started with; TimerViewModel sends it to TimerService as the
 * "timer_start_dto" extra.
 */
public final class TimerDto implements Serializable {
    private final int hours;
    private final int minutes;
    private final int seconds;

    /**
     * Values are stored as passed, with no range check, so a negative or overflowing count reaches
     * the getters unchanged.
     */
    public TimerDto(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }
}
