/*
 * Five widget font size steps, whose ordinals index the seek bar and resource arrays.
 */
package pl.tallatra.dailyassistant.settings.widget;

public enum FontSize {
    TINY,
    SMALL,
    NORMAL,
    BIG,
    HUGE
}
