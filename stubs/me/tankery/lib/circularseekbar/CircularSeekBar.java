package me.tankery.lib.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for tankery CircularSeekBar (me.tankery.lib:circularSeekBar 1.x), written from the
 * app's calls: a View drawing a circle and, over it, an arc for progress out of max.
 * setProgress(float) clamps to 0..max; setCircleProgressColor(int) colours the arc. The max is
 * 100 unless the layout gives app:cs_max (read by name when present); the timer's layout needs
 * cs_max 1000, as its progress is in per mille.
 */
public class CircularSeekBar extends View {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float max;
    private float progress;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = 5 * context.getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(Color.DKGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.argb(255, 0x30, 0x9D, 0xE4));
        // Only cs_max is read here; the library's other cs_ attributes, such as the colours and
        // the start angle, have no effect.
        float attrMax = 100f;
        if (attrs != null) {
            try {
                attrMax = attrs.getAttributeFloatValue(RES_AUTO, "cs_max", 100f);
            } catch (RuntimeException notAFloat) {
                attrMax = attrs.getAttributeIntValue(RES_AUTO, "cs_max", 100);
            }
        }
        max = attrMax > 0 ? attrMax : 100f;
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Progress changes only through this call here, while the library also lets the user drag a
     * pointer and reports that to an OnCircularSeekBarChangeListener.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, max));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public float getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = circlePaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, circlePaint);
        canvas.drawArc(bounds, -90, 360f * progress / max, false, progressPaint);
    }
}
