/*
 * Modes for an item screen: creating new, editing, or read-only viewing.
 */
package app.model;

public enum EditMode {
    NEW,
    EDITABLE,
    READ_ONLY;

}
