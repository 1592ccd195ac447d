package app.notes.checklist;

import app.model.NoteType;
import app.model.NoteSortOrder;

/**
 * Ordinal lookup tables for switches over {@link NoteType} and {@link NoteSortOrder}.
 */
public final class EnumSwitchMaps {
    /**
     * Each slot maps an enum ordinal to a case number from 1 up. Slots left at 0 match no case, so
     * a constant missing here falls to the default branch.
     */
    public static final int[] $SwitchMap$app$notes$model$NoteType = new int[NoteType.values().length];
    public static final int[] $SwitchMap$app$notes$model$SortOrder;

    static {
        // Uses ordinal() at class load rather than fixed indices, so reordering the enum constants
        // keeps the mapping right.
        $SwitchMap$app$notes$model$NoteType[NoteType.CATALOG.ordinal()] = 1;
        $SwitchMap$app$notes$model$NoteType[NoteType.TEXT.ordinal()] = 2;
        $SwitchMap$app$notes$model$NoteType[NoteType.LIST.ordinal()] = 3;
        $SwitchMap$app$notes$model$NoteType[NoteType.AUDIO.ordinal()] = 4;
        $SwitchMap$app$notes$model$NoteType[NoteType.DRAWING.ordinal()] = 5;
        $SwitchMap$app$notes$model$NoteType[NoteType.PHOTO.ordinal()] = 6;
        $SwitchMap$app$notes$model$NoteType[NoteType.IMAGE.ordinal()] = 7;
        $SwitchMap$app$notes$model$SortOrder = new int[NoteSortOrder.values().length];
        $SwitchMap$app$notes$model$SortOrder[NoteSortOrder.ALPHABETICAL_ASC.ordinal()] = 1;
        $SwitchMap$app$notes$model$SortOrder[NoteSortOrder.ALPHABETICAL_DESC.ordinal()] = 2;
        $SwitchMap$app$notes$model$SortOrder[NoteSortOrder.DATE_ASC.ordinal()] = 3;
        $SwitchMap$app$notes$model$SortOrder[NoteSortOrder.DATE_DESC.ordinal()] = 4;
        $SwitchMap$app$notes$model$SortOrder[NoteSortOrder.TYPE.ordinal()] = 5;
    }
}
