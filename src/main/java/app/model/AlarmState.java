/*
 * Three states an alarm can be in: enabled, disabled or automatic.
 */
package app.model;

public enum AlarmState {
    ENABLED,
    DISABLED,
    AUTO;

}
