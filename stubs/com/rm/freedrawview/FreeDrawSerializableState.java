package com.rm.freedrawview;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stand-in for FreeDrawView's FreeDrawSerializableState (com.rm:freedrawview 1.1.x): the drawn
 * strokes, the undone ones (for redo), and the paint colour and width, as plain serializable
 * values. FreeDrawView.getCurrentViewStateAsSerializable() makes one and
 * restoreStateFromSerializable(state) puts it back; the app stores it in Note with Java
 * serialization.
 */
public class FreeDrawSerializableState implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<HistoryPath> paths;
    private final ArrayList<HistoryPath> canceledPaths;
    private final int paintColor;
    private final float paintWidth;

    FreeDrawSerializableState(ArrayList<HistoryPath> paths, ArrayList<HistoryPath> canceledPaths,
                              int paintColor, float paintWidth) {
        this.paths = new ArrayList<>(paths);
        this.canceledPaths = new ArrayList<>(canceledPaths);
        this.paintColor = paintColor;
        this.paintWidth = paintWidth;
    }

    ArrayList<HistoryPath> getPaths() {
        return paths;
    }

    ArrayList<HistoryPath> getCanceledPaths() {
        return canceledPaths;
    }

    int getPaintColor() {
        return paintColor;
    }

    float getPaintWidth() {
        return paintWidth;
    }
}
