/*
 * Holds the stopwatch's current readings: total elapsed time, time since the last lap, the elapsed
 * milliseconds at which the last lap was taken, and the recorded laps. ElapsedTime splits a
 * duration into hours, minutes, seconds and hundredths, and Lap pairs a total time with its lap
 * time. All members are plain getters and setters; the service computes every value and replaces
 * the time objects on each tick.
 */
package pl.tallatra.dailyassistant.clock.stopwatch;

import java.util.ArrayList;

public final class StopwatchModel {

    private ElapsedTime totalTime;
    private ElapsedTime lapTime;
    /**
     * Elapsed milliseconds when the last lap was recorded, 0 before any lap; the lap time is
     * elapsed time minus this value.
     */
    private int lapOffset;
    /**
     * Final and handed out live by getLaps, so the service appends laps to this same list.
     */
    private final ArrayList<Lap> laps;

    public static final class Lap {

        private ElapsedTime totalTime;
        private ElapsedTime lapTime;

        public Lap() {
            this.totalTime = new ElapsedTime();
            this.lapTime = new ElapsedTime();
        }

        public ElapsedTime getLapTime() {
            return lapTime;
        }

        public void setLapTime(final ElapsedTime lapTime) {
            this.lapTime = lapTime;
        }

        public ElapsedTime getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(final ElapsedTime totalTime) {
            this.totalTime = totalTime;
        }
    }

    /**
     * When the service fills it, minutes and seconds run 0 to 59 and hundredths 0 to 99; hours are
     * not capped.
     */
    public static final class ElapsedTime {

        private int hours;
        private int minutes;
        private int seconds;
        private int hundredths;

        public int getHours() {
            return hours;
        }

        public void setHours(final int hours) {
            this.hours = hours;
        }

        public int getHundredths() {
            return hundredths;
        }

        public void setHundredths(final int hundredths) {
            this.hundredths = hundredths;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(final int minutes) {
            this.minutes = minutes;
        }

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(final int seconds) {
            this.seconds = seconds;
        }
    }

    public StopwatchModel() {
        this.totalTime = new ElapsedTime();
        this.lapTime = new ElapsedTime();
        this.laps = new ArrayList<>();
    }

    public ElapsedTime getLapTime() {
        return lapTime;
    }

    public void setLapOffset(final int lapOffset) {
        this.lapOffset = lapOffset;
    }

    public void setLapTime(final ElapsedTime lapTime) {
        this.lapTime = lapTime;
    }

    /**
     * Returns the list itself, not a copy, so callers that change it change the model.
     */
    public ArrayList<Lap> getLaps() {
        return laps;
    }

    // The value is not kept.
    public void setElapsedMillis(final int elapsedMillis) {
    }

    public void setTotalTime(final ElapsedTime totalTime) {
        this.totalTime = totalTime;
    }

    public int getLapOffset() {
        return lapOffset;
    }

    public ElapsedTime getTotalTime() {
        return totalTime;
    }
}
