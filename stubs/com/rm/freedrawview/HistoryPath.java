package com.rm.freedrawview;

import android.graphics.Path;

import java.io.Serializable;

/**
 * One drawn stroke of a FreeDrawView: its paint colour and width and its touch points
 * (x0, y0, x1, y1, ...). Plain values only, so it serializes with Java serialization.
 */
final class HistoryPath implements Serializable {
    private static final long serialVersionUID = 1L;

    final int color;
    final float width;
    final float[] points;

    HistoryPath(int color, float width, float[] points) {
        this.color = color;
        this.width = width;
        this.points = points;
    }

    boolean isPoint() {
        if (points.length <= 2) {
            return true;
        }
        for (int i = 2; i < points.length; i += 2) {
            if (points[i] != points[0] || points[i + 1] != points[1]) {
                return false;
            }
        }
        return true;
    }

    Path toPath() {
        Path path = new Path();
        if (points.length >= 2) {
            path.moveTo(points[0], points[1]);
            for (int i = 2; i + 1 < points.length; i += 2) {
                path.lineTo(points[i], points[i + 1]);
            }
        }
        return path;
    }
}
