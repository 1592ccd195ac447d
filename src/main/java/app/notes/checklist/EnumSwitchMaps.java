/*
 * Maps the ordinal of each NoteType and NoteSortOrder constant to a fixed case number counting up
 * from 1. A switch over these numbers therefore doesn't depend on the order in which the enums are
 * declared.
 */
package app.notes.checklist;

import app.model.NoteType;
import app.model.NoteSortOrder;

/**
 * Ordinal lookup tables for switches over {@link NoteType} and {@link NoteSortOrder}.
 */
public final class EnumSwitchMaps {
    public static final int[] NOTE_TYPE_SWITCH_MAP = new int[NoteType.values().length];
    public static final int[] NOTE_SORT_ORDER_SWITCH_MAP;

    static {
        // Each table is sized by values().length. Any constant not listed keeps the default 0,
        // which matches none of the numbered cases.
        NOTE_TYPE_SWITCH_MAP[NoteType.CATALOG.ordinal()] = 1;
        NOTE_TYPE_SWITCH_MAP[NoteType.TEXT.ordinal()] = 2;
        NOTE_TYPE_SWITCH_MAP[NoteType.LIST.ordinal()] = 3;
        NOTE_TYPE_SWITCH_MAP[NoteType.AUDIO.ordinal()] = 4;
        NOTE_TYPE_SWITCH_MAP[NoteType.DRAWING.ordinal()] = 5;
        NOTE_TYPE_SWITCH_MAP[NoteType.PHOTO.ordinal()] = 6;
        NOTE_TYPE_SWITCH_MAP[NoteType.IMAGE.ordinal()] = 7;
        NOTE_SORT_ORDER_SWITCH_MAP = new int[NoteSortOrder.values().length];
        NOTE_SORT_ORDER_SWITCH_MAP[NoteSortOrder.ALPHABETICAL_ASC.ordinal()] = 1;
        NOTE_SORT_ORDER_SWITCH_MAP[NoteSortOrder.ALPHABETICAL_DESC.ordinal()] = 2;
        NOTE_SORT_ORDER_SWITCH_MAP[NoteSortOrder.DATE_ASC.ordinal()] = 3;
        NOTE_SORT_ORDER_SWITCH_MAP[NoteSortOrder.DATE_DESC.ordinal()] = 4;
        NOTE_SORT_ORDER_SWITCH_MAP[NoteSortOrder.TYPE.ordinal()] = 5;
    }
}
