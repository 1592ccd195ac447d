/*
 * Sort orders for notes: by name or date in either direction, or by type.
 */
package app.model;

public enum NoteSortOrder {
    ALPHABETICAL_DESC,
    ALPHABETICAL_ASC,
    DATE_DESC,
    DATE_ASC,
    TYPE;

}
