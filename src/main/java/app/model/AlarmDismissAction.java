/*
 * The two ways an alarm can be dismissed: stop or snooze.
 */
package app.model;

public enum AlarmDismissAction {
     STOP,
     SNOOZE;

}
