/*
 * Supplies the rows of the reminder widget's list. The host calls onDataSetChanged to reload the
 * text color and the reminders due within five days into a list held by this object. It then reads
 * getCount, getItemId and getViewAt against that list, so onDataSetChanged must run before any
 * rows are requested. Each row shows the reminder's date, time and text in the preferred color and
 * size. Each row also carries a fill-in intent that opens MainActivity on the reminder module.
 */
package pl.tallatra.dailyassistant.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;

import app.alarm.AppPreferences;
import app.alarm.ReminderScheduler;
import app.model.NewItemType;
import app.util.TimeFormatter;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.database.Reminder;

public final class ReminderRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    /**
     * One list is reused across reloads: it is cleared and refilled in onDataSetChanged and
     * indexed by position in the row methods.
     */
    private final ArrayList<Reminder> reminders;
    private int textColor;

    public ReminderRemoteViewsFactory(Context mContext, Intent intent) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        this.context = mContext;
        this.reminders = new ArrayList<>();
        // -1 is opaque white as an ARGB int. It is used until onDataSetChanged reads the
        // preference.
        this.textColor = -1;
    }

    /**
     * Uses the same mapping as the widget base class, from -4 to +4 sp. The context is never null
     * here because the constructor rejects null.
     */
    private final float getFontScale() {
        float fontOffset;
        Context context = this.context;
        switch (new AppPreferences().getWidgetFontSize(context)) {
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

    /**
     * The fill-in intent is merged into the list's pending intent template. A tap on any row
     * starts MainActivity in a new, cleared task with start_module set to REMINDER.
     */
    private final void applyClickIntent(RemoteViews views) {
        Intent intent = new Intent(this.context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("start_module", NewItemType.REMINDER);
        views.setOnClickFillInIntent(R.id.reminder_widget_list_row, intent);
    }

    /**
     * getDimension gives pixels, so dividing by scaledDensity yields sp before the font offset is
     * added. Example: 28px at 2.0 is 14sp, and SMALL's -2 gives 12sp. With no display metrics the
     * divisor stays 1.
     */
    private final void setTextSize(RemoteViews views, int viewId, float sizeDp) {
        DisplayMetrics displayMetrics;
        Resources resources = this.context.getResources();
        float scaledDensity = 1.0f;
        if (!(resources == null || (displayMetrics = resources.getDisplayMetrics()) == null)) {
            scaledDensity = displayMetrics.scaledDensity;
        }
        views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, (sizeDp / scaledDensity) + getFontScale());
    }

    // Keeps only reminders whose nearest date falls before five days from now
    private final java.util.List<Reminder> loadUpcomingReminders() {
        Iterable iterable = new ReminderScheduler().getUpcomingReminders();
        ArrayList list = new ArrayList();
        for (Object item : iterable) {
            boolean isUpcoming;
            Reminder reminder = (Reminder) item;
            // Reminders with no nearest date are dropped. The inner null check only reads the same
            // getter a second time.
            if (reminder.getNearestDate() != null) {
                Date nearestDate = reminder.getNearestDate();
                if (nearestDate == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // 432000000 ms is 5 × 24 × 3600 × 1000. There is no lower bound, so a nearest date
                // already in the past also passes.
                isUpcoming = nearestDate.getTime() < System.currentTimeMillis() + 432000000;
            } else {
                isUpcoming = false;
            }
            if (isUpcoming) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The date, the "at" label, the time and the name all get the same reminder_widget_text_size
     * dimension, read again for each view. With no resources the base is 0, so only the font
     * offset remains.
     */
    private final void applyTextSizes(RemoteViews views) {
        float dateTextSize;
        float atTextSize;
        float timeTextSize;
        float nameTextSize;
        Resources resources = this.context.getResources();
        if (resources != null) {
            dateTextSize = resources.getDimension(R.dimen.reminder_widget_text_size);
        } else {
            dateTextSize = 0.0f;
        }
        setTextSize(views, R.id.reminder_widget_list_date, dateTextSize);
        resources = this.context.getResources();
        if (resources != null) {
            atTextSize = resources.getDimension(R.dimen.reminder_widget_text_size);
        } else {
            atTextSize = 0.0f;
        }
        setTextSize(views, R.id.reminder_widget_list_at, atTextSize);
        resources = this.context.getResources();
        if (resources != null) {
            timeTextSize = resources.getDimension(R.dimen.reminder_widget_text_size);
        } else {
            timeTextSize = 0.0f;
        }
        setTextSize(views, R.id.reminder_widget_list_time, timeTextSize);
        resources = this.context.getResources();
        if (resources != null) {
            nameTextSize = resources.getDimension(R.dimen.reminder_widget_text_size);
        } else {
            nameTextSize = 0.0f;
        }
        setTextSize(views, R.id.reminder_widget_list_name, nameTextSize);
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public int getCount() {
        return this.reminders.size();
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public long getItemId(int position) {
        Object obj = this.reminders.get(position);
        Intrinsics.checkExpressionValueIsNotNull(obj, "mReminderList[position]");
        Long id = ((Reminder) obj).getId();
        Intrinsics.checkExpressionValueIsNotNull((Object) id, "mReminderList[position].id");
        return id.longValue();
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading row.
        return null;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.reminder_widget_list_row);
        TimeFormatter timeFormatter = new TimeFormatter();
        Context context = this.context;
        // A reminder with no nearest date throws here. loadUpcomingReminders keeps only reminders
        // that have one.
        Date nearestDate = this.reminders.get(position).getNearestDate();
        if (nearestDate != null) {
            remoteViews.setTextViewText(R.id.reminder_widget_list_date, timeFormatter.formatDate(context, nearestDate));
            nearestDate = this.reminders.get(position).getNearestDate();
            if (nearestDate != null) {
                remoteViews.setTextViewText(R.id.reminder_widget_list_time, timeFormatter.formatTime(context, nearestDate, true));
                remoteViews.setTextViewText(R.id.reminder_widget_list_name, this.reminders.get(position).getText());
                applyClickIntent(remoteViews);
                remoteViews.setTextColor(R.id.reminder_widget_list_date, this.textColor);
                // The "at" view gets no text in this method, only color and size.
                remoteViews.setTextColor(R.id.reminder_widget_list_at, this.textColor);
                remoteViews.setTextColor(R.id.reminder_widget_list_time, this.textColor);
                remoteViews.setTextColor(R.id.reminder_widget_list_name, this.textColor);
                applyTextSizes(remoteViews);
                return remoteViews;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public int getViewTypeCount() {
        // Every row uses the single reminder_widget_list_row layout.
        return 1;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public boolean hasStableIds() {
        return true;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public void onCreate() {
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public void onDataSetChanged() {
        // The color is re-read on every reload, so a changed preference shows once the list is
        // notified.
        this.textColor = new AppPreferences().getWidgetTextColor(this.context);
        // Clearing first replaces the previous rows instead of appending duplicates.
        this.reminders.clear();
        this.reminders.addAll(loadUpcomingReminders());
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public void onDestroy() {
    }
}
