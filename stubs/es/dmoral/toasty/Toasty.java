package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for Toasty (com.github.GrenderG:Toasty, es.dmoral.toasty), written from the app's calls:
 * info(Context, CharSequence), warning(Context, CharSequence, int, boolean) and
 * Config.getInstance().setInfoColor(int).apply().
 *
 * Each call returns a real android.widget.Toast made with Toast.makeText, so the text is the
 * toast's own text (Robolectric's ShadowToast reads it), and then given a coloured view like
 * Toasty's. Nothing is shown until the caller calls show().
 */
public final class Toasty {
    private static final int DEFAULT_INFO_COLOR = Color.parseColor("#3F51B5");
    private static final int WARNING_COLOR = Color.parseColor("#FFA900");
    private static final int TEXT_COLOR = Color.WHITE;

    private static int infoColor = DEFAULT_INFO_COLOR;

    private Toasty() {
    }

    /** A short info toast with its icon. */
    public static Toast info(Context context, CharSequence message) {
        return custom(context, message, infoColor, Toast.LENGTH_SHORT, true,
                android.R.drawable.ic_dialog_info);
    }

    /** A warning toast of the given duration, with or without its icon. */
    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, WARNING_COLOR, duration, withIcon,
                android.R.drawable.ic_dialog_alert);
    }

    private static Toast custom(Context context, CharSequence message, int tintColor, int duration,
                                boolean withIcon, int iconRes) {
        Toast toast = Toast.makeText(context, message, duration);

        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (24 * density);
        int padV = (int) (12 * density);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(padH, padV, padH, padV);
        if (withIcon) {
            // Uses the platform's dialog icons without tinting, while Toasty draws its own icons
            // tinted in the text colour.
            textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            textView.setCompoundDrawablePadding((int) (8 * density));
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(tintColor);
        background.setCornerRadius(24 * density);
        textView.setBackground(background);

        toast.setView(textView);
        return toast;
    }

    /** Global look of later toasts: set values, then apply(). */
    public static final class Config {
        private int infoColor = Toasty.infoColor;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config setInfoColor(int infoColor) {
            this.infoColor = infoColor;
            return this;
        }

        public void apply() {
            Toasty.infoColor = this.infoColor;
        }
    }
}
