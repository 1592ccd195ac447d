package pl.tallatra.dailyassistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.notes.checklist.AlarmListAdapter;
import app.presenter.AlarmWidgetPresenter;
import app.resources.ViewIds;
import app.view.AlarmWidgetView;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Alarm;

/**
 * Lists every alarm for an alarm widget that shows none yet; the presenter binds the tapped alarm
 * to the widget id it reads from the intent and closes the screen.
 */
public final class AlarmPickerActivity extends AnimatedActivity<AlarmWidgetPresenter, AlarmWidgetView>
        implements AlarmWidgetView {

    @Override
    public AlarmWidgetPresenter providePresenter() {
        return new AlarmWidgetPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_picker);
        RecyclerView recycler = findViewById(ViewIds.alarm_picker_list_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showAlarms(List<Alarm> alarms) {
        AlarmListAdapter adapter = new AlarmListAdapter(this, alarms);
        adapter.setPresenter(getPresenter());
        RecyclerView recycler = findViewById(ViewIds.alarm_picker_list_recycler);
        recycler.setAdapter(adapter);
        findViewById(ViewIds.alarm_picker_list_empty).setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
