/*
 * The kinds of content a note can hold.
 */
package app.model;

public enum NoteType {
    CATALOG,
    TEXT,
    LIST,
    DRAWING,
    AUDIO,
    PHOTO,
    IMAGE;

}
