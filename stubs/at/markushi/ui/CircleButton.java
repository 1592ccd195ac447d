/*
 * An ImageView over a plain filled circle; the library's CircleButton also draws a ring that
 * animates on press, which this stub does not.
 */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for at.markushi CircleButton (com.github.markushi:circlebutton 1.1), written from the
 * app's calls: an ImageView drawn on a filled circle whose colour setColor(int) sets. Its icon
 * (android:src, setImageResource) is drawn over the circle. A layout may give the first colour as
 * app:cb_color (a colour value or a colour resource); it is read by name when present.
 */
public class CircleButton extends ImageView {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setClickable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        circlePaint.setStyle(Paint.Style.FILL);
        int startColor = Color.BLACK;
        if (attrs != null) {
            int colorRes = attrs.getAttributeResourceValue(RES_AUTO, "cb_color", 0);
            if (colorRes != 0) {
                startColor = context.getResources().getColor(colorRes, context.getTheme());
            } else {
                startColor = attrs.getAttributeIntValue(RES_AUTO, "cb_color", Color.BLACK);
            }
        }
        setColor(startColor);
    }

    public void setColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        super.onDraw(canvas);
    }
}
