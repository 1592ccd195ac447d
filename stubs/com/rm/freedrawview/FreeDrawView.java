package com.rm.freedrawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for FreeDrawView (com.rm:freedrawview 1.1.x): a View that draws strokes with the finger.
 * Paint colour and width apply to the next stroke; undoLast/redoLast move strokes between the drawn
 * and the undone list (a new stroke clears the undone list); getDrawScreenshot renders the view to
 * a Bitmap and hands it to a DrawCreatorListener on the main looper; the strokes go out and come
 * back as a FreeDrawSerializableState.
 */
public class FreeDrawView extends View {
    private static final float DEFAULT_STROKE_WIDTH_DP = 4;

    private final ArrayList<HistoryPath> paths = new ArrayList<>();
    private final ArrayList<HistoryPath> canceledPaths = new ArrayList<>();
    /** Points of the stroke under the finger: x0, y0, x1, y1, ... */
    private final ArrayList<Float> currentPoints = new ArrayList<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int paintColor = Color.BLACK;
    private float paintWidth;

    public FreeDrawView(Context context) {
        this(context, null);
    }

    public FreeDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintWidth = dpToPx(DEFAULT_STROKE_WIDTH_DP);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /** Receives the drawing as a Bitmap from getDrawScreenshot. */
    public interface DrawCreatorListener {
        /**
         * Only onDrawCreated here; the library's listener also has onDrawCreationError, which
         * nothing in this stub can call.
         */
        void onDrawCreated(Bitmap draw);
    }

    public void setPaintColor(int color) {
        finishCurrentStroke();
        paintColor = color;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintWidthPx(float widthPx) {
        if (widthPx > 0) {
            finishCurrentStroke();
            paintWidth = widthPx;
        }
    }

    public void setPaintWidthDp(float dp) {
        setPaintWidthPx(dpToPx(dp));
    }

    /** The paint width in px. */
    public float getPaintWidth() {
        return paintWidth;
    }

    public void undoLast() {
        finishCurrentStroke();
        if (!paths.isEmpty()) {
            canceledPaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redoLast() {
        if (!canceledPaths.isEmpty()) {
            paths.add(canceledPaths.remove(canceledPaths.size() - 1));
            invalidate();
        }
    }

    /** Renders the view into a Bitmap of its size and delivers it on the main looper. */
    public void getDrawScreenshot(final DrawCreatorListener listener) {
        finishCurrentStroke();
        // The bitmap is drawn on the main thread here, while the library builds it in a background
        // task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                        Bitmap.Config.ARGB_8888);
                draw(new Canvas(bitmap));
                if (listener != null) {
                    listener.onDrawCreated(bitmap);
                }
            }
        });
    }

    public FreeDrawSerializableState getCurrentViewStateAsSerializable() {
        finishCurrentStroke();
        return new FreeDrawSerializableState(paths, canceledPaths, paintColor, paintWidth);
    }

    public void restoreStateFromSerializable(FreeDrawSerializableState state) {
        if (state == null) {
            return;
        }
        currentPoints.clear();
        paths.clear();
        paths.addAll(state.getPaths());
        canceledPaths.clear();
        canceledPaths.addAll(state.getCanceledPaths());
        paintColor = state.getPaintColor();
        if (state.getPaintWidth() > 0) {
            paintWidth = state.getPaintWidth();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            finishCurrentStroke();
            canceledPaths.clear();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getHistorySize(); i++) {
                currentPoints.add(event.getHistoricalX(i));
                currentPoints.add(event.getHistoricalY(i));
            }
            currentPoints.add(event.getX());
            currentPoints.add(event.getY());
        } else if (action == MotionEvent.ACTION_UP) {
            currentPoints.add(event.getX());
            currentPoints.add(event.getY());
            finishCurrentStroke();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            finishCurrentStroke();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HistoryPath path : paths) {
            drawStroke(canvas, path);
        }
        if (!currentPoints.isEmpty()) {
            drawStroke(canvas, new HistoryPath(paintColor, paintWidth, pointsArray()));
        }
    }

    private void drawStroke(Canvas canvas, HistoryPath stroke) {
        if (stroke.points.length < 2) {
            return;
        }
        if (stroke.isPoint()) {
            fillPaint.setColor(stroke.color);
            canvas.drawCircle(stroke.points[0], stroke.points[1], stroke.width / 2, fillPaint);
        } else {
            strokePaint.setColor(stroke.color);
            strokePaint.setStrokeWidth(stroke.width);
            Path path = stroke.toPath();
            canvas.drawPath(path, strokePaint);
        }
    }

    private void finishCurrentStroke() {
        if (!currentPoints.isEmpty()) {
            paths.add(new HistoryPath(paintColor, paintWidth, pointsArray()));
            currentPoints.clear();
            invalidate();
        }
    }

    private float[] pointsArray() {
        float[] points = new float[currentPoints.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = currentPoints.get(i);
        }
        return points;
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
