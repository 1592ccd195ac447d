/*
 * Shared base for the app's home-screen widgets. onUpdate loads colors, font size and module
 * switches from AppPreferences and ModuleRepository into fields. It then asks the subclass for
 * each widget's RemoteViews, tints the background and pushes the result to AppWidgetManager. The
 * protected getters and setTextSize read those fields, so they give loaded values only from inside
 * buildViews, after onUpdate has filled them. The Companion refreshes widgets outside a system
 * broadcast: it builds providers itself and calls onUpdate with the ids the manager reports for
 * each widget class, and the reminder refresh also makes the list reload its rows.
 */
package pl.tallatra.dailyassistant.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RemoteViews;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import app.alarm.AppPreferences;
import app.alarm.ModuleRepository;

import pl.tallatra.dailyassistant.R;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    public static final Companion Companion = new Companion();
    /**
     * Null until the first onUpdate. Until then setTextSize divides by 1 and getFontScale returns
     * an offset of 0.
     */
    private Context context;
    /**
     * These two are read from ModuleRepository on each onUpdate, with the preferences: a host may
     * construct the provider before the application has opened the database.
     */
    private boolean isAlarmClockEnabled;
    private boolean isReminderEnabled;
    /**
     * These defaults hold only until onUpdate overwrites them from preferences.
     */
    private int textColor = Color.WHITE;
    private int accentColor = Color.BLUE;
    /**
     * ARGB color, zero until onUpdate. Its alpha channel also becomes the background image alpha
     * in applyTint.
     */
    private int tintColor;

    /**
     * Called once per widget id inside onUpdate, after all fields are loaded. The returned views
     * are tinted afterwards, so any filter set here on widget_background is replaced.
     */
    protected abstract RemoteViews buildViews(int appWidgetId);

    protected final Context getContext() {
        return this.context;
    }

    protected final int getTextColor() {
        return this.textColor;
    }

    protected final int getAccentColor() {
        return this.accentColor;
    }

    protected final boolean isAlarmClockEnabled() {
        return this.isAlarmClockEnabled;
    }

    protected final boolean isReminderEnabled() {
        return this.isReminderEnabled;
    }

    /**
     * Divides the given pixel size by scaledDensity to get sp, then adds the user's font offset.
     * Example: a 14sp dimension on a 2.0 scaledDensity screen is 28px; 28 / 2 = 14, and BIG's +2
     * gives 16sp. Without a context the divisor stays 1, so the value is used unchanged.
     */
    protected final void setTextSize(RemoteViews remoteViews, int viewId, float sizeDp) {
        Resources resources;
        DisplayMetrics displayMetrics;
        Intrinsics.checkParameterIsNotNull(remoteViews, "remoteViews");
        Context context2 = this.context;
        float scaledDensity = 1.0f;
        if (!(context2 == null || (resources = context2.getResources()) == null || (displayMetrics = resources.getDisplayMetrics()) == null)) {
            scaledDensity = displayMetrics.scaledDensity;
        }
        remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, (sizeDp / scaledDensity) + getFontScale());
    }

    /**
     * The color filter recolors the background image, and setImageAlpha takes the tint's own
     * alpha. Example: 0x80000000 gives alpha 128, a half-transparent black background.
     */
    private final void applyTint(RemoteViews views) {
        views.setInt(R.id.widget_background, "setColorFilter", this.tintColor);
        views.setInt(R.id.widget_background, "setImageAlpha", Color.alpha(this.tintColor));
    }

    /**
     * Maps the widget font size preference to an sp offset added to every text size, from -4 for
     * TINY to +4 for HUGE. Returns 0 while no context is stored, and any enum value outside the
     * five cases throws.
     */
    private final float getFontScale() {
        float fontOffset;
        Context context2 = this.context;
        if (context2 != null) {
            switch (new AppPreferences().getWidgetFontSize(context2)) {
                case TINY:
                    fontOffset = -4.0f;
                    break;
                case SMALL:
                    fontOffset = -2.0f;
                    break;
                case NORMAL:
                    fontOffset = 0.0f;
                    break;
                case BIG:
                    fontOffset = 2.0f;
                    break;
                case HUGE:
                    fontOffset = 4.0f;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return fontOffset;
        }
        fontOffset = 0.0f;
        return fontOffset;
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onDisabled(Context context2) {
        Intrinsics.checkParameterIsNotNull(context2, "context");
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onEnabled(Context context2) {
        Intrinsics.checkParameterIsNotNull(context2, "context");
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context2, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkParameterIsNotNull(context2, "context");
        Intrinsics.checkParameterIsNotNull(appWidgetManager, "appWidgetManager");
        Intrinsics.checkParameterIsNotNull(appWidgetIds, "appWidgetIds");
        // All fields must be set before the loop, because buildViews reads them through the
        // getters.
        this.context = context2;
        this.accentColor = new AppPreferences().getWidgetAccentColor(context2);
        this.tintColor = new AppPreferences().getWidgetBackground(context2);
        this.textColor = new AppPreferences().getWidgetTextColor(context2);
        this.isAlarmClockEnabled = new ModuleRepository().isAlarmClockEnabled();
        this.isReminderEnabled = new ModuleRepository().isReminderEnabled();
        // Views are built, tinted and pushed one id at a time. An empty id array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews buildViews = buildViews(appWidgetId);
            applyTint(buildViews);
            appWidgetManager.updateAppWidget(appWidgetId, buildViews);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Refreshes the four alarm widget kinds. Each kind gets a fresh provider instance that
         * loads its own preferences in onUpdate, so no state carries over between kinds.
         */
        public final void updateAllWidgets(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            AppWidgetManager instance = AppWidgetManager.getInstance(context);
            BaseWidgetProvider alarmWidgetSmall = new AlarmWidgetSmall();
            Intrinsics.checkExpressionValueIsNotNull(instance, "widgetManager");
            int[] appWidgetIds = instance.getAppWidgetIds(new ComponentName(context, AlarmWidgetSmall.class));
            Intrinsics.checkExpressionValueIsNotNull((Object) appWidgetIds, "widgetManager.getAppWidg\u2026WidgetSmall::class.java))");
            alarmWidgetSmall.onUpdate(context, instance, appWidgetIds);
            BaseWidgetProvider alarmWidgetMedium = new AlarmWidgetMedium();
            int[] appWidgetIds2 = instance.getAppWidgetIds(new ComponentName(context, AlarmWidgetMedium.class));
            Intrinsics.checkExpressionValueIsNotNull((Object) appWidgetIds2, "widgetManager.getAppWidg\u2026idgetMedium::class.java))");
            alarmWidgetMedium.onUpdate(context, instance, appWidgetIds2);
            BaseWidgetProvider alarmWidgetMedium2 = new AlarmWidgetMedium2();
            int[] appWidgetIds3 = instance.getAppWidgetIds(new ComponentName(context, AlarmWidgetMedium2.class));
            Intrinsics.checkExpressionValueIsNotNull((Object) appWidgetIds3, "widgetManager.getAppWidg\u2026dgetMedium2::class.java))");
            alarmWidgetMedium2.onUpdate(context, instance, appWidgetIds3);
            BaseWidgetProvider alarmWidgetBig = new AlarmWidgetBig();
            int[] appWidgetIds4 = instance.getAppWidgetIds(new ComponentName(context, AlarmWidgetBig.class));
            Intrinsics.checkExpressionValueIsNotNull((Object) appWidgetIds4, "widgetManager.getAppWidg\u2026rmWidgetBig::class.java))");
            alarmWidgetBig.onUpdate(context, instance, appWidgetIds4);
        }

        /**
         * Alarm widgets are refreshed first, then the reminder widget and its list.
         */
        public final void updateEverything(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            updateAllWidgets(context);
            updateReminderWidget(context);
        }

        public final void updateReminderWidget(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            AppWidgetManager instance = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = instance.getAppWidgetIds(new ComponentName(context, ReminderWidget.class));
            BaseWidgetProvider reminderWidget = new ReminderWidget();
            Intrinsics.checkExpressionValueIsNotNull(instance, "widgetManager");
            Intrinsics.checkExpressionValueIsNotNull(appWidgetIds, "reminderWidgetIds");
            reminderWidget.onUpdate(context, instance, appWidgetIds);
            // After the frame is rebuilt, this asks the host to reload the reminder list's rows,
            // which runs the factory's onDataSetChanged.
            instance.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.reminder_widget_list_view);
        }
    }
}
