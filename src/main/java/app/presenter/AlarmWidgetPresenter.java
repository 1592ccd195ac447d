/*
 * Lets the user pick which alarm a home-screen widget shows. On attach it loads every alarm, reads
 * the widget id from the launching intent and hands the list to the view. Tapping or toggling an
 * alarm stores the widget-to-alarm pairing, redraws the widgets and closes the screen.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.alarm.AlarmScheduler;
import app.listeners.AlarmViewListener;
import app.view.ActivityHost;
import app.view.AlarmWidgetView;
import net.grandcentrix.thirtyinch.TiPresenter;
import pl.tallatra.dailyassistant.database.WidgetInfo;
import pl.tallatra.dailyassistant.widgets.BaseWidgetProvider;

public final class AlarmWidgetPresenter extends TiPresenter<AlarmWidgetView> implements AlarmViewListener {
    /**
     * Kept as one list instance and refilled in place, so the reference handed out by getAlarms
     * stays current after a reload.
     */
    private List<pl.tallatra.dailyassistant.database.Alarm> alarms = new ArrayList<>();
    private Integer widgetId;

    /**
     * Does nothing until readWidgetId has run. The pairing is saved first, then the widgets are
     * redrawn and the screen closes; those last two steps need an attached view with an activity.
     */
    private final void saveWidget(long alarmId) {
        if (this.widgetId != null) {
            new WidgetInfo(this.widgetId.intValue(), alarmId).save();
            ActivityHost view = getView();
            if (view != null) {
                Activity activity = view.getActivity();
                if (activity != null) {
                    BaseWidgetProvider.Companion.updateAllWidgets(activity);
                    activity.finish();
                }
            }
        }
    }

    private final void readWidgetId(Intent intent) {
        // Read only once; a missing extra yields 0.
        if (this.widgetId == null) {
            this.widgetId = Integer.valueOf(intent.getIntExtra("widget_id", 0));
        }
    }

    private final void loadAlarms() {
        List<pl.tallatra.dailyassistant.database.Alarm> listAlarms = new AlarmScheduler().listAlarms();
        this.alarms.clear();
        this.alarms.addAll(listAlarms);
    }

    @Override
    protected void onAttachView(AlarmWidgetView alarmWidgetView) {
        super.onAttachView(alarmWidgetView);
        loadAlarms();
        Intent intent = alarmWidgetView.getActivity().getIntent();
        readWidgetId(intent);
        alarmWidgetView.showAlarms(this.alarms);
    }

    @Override
    public void addAlarmView(pl.tallatra.dailyassistant.database.Alarm alarm, ViewGroup viewGroup) {
        saveWidget(alarm.getId());
    }

    @Override
    public void onAlarmToggled(pl.tallatra.dailyassistant.database.Alarm alarm, boolean enabled) {
        saveWidget(alarm.getId());
    }

    public final List<pl.tallatra.dailyassistant.database.Alarm> getAlarms() {
        return this.alarms;
    }
}
