package app.notes.checklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.alarm.AlarmScheduler;
import app.alarm.ThemeColors;
import app.listeners.AlarmViewListener;
import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Alarm;

/**
 * Rows of the alarm list page: time, name, week days, the alarm's options and its on/off switch.
 * A tap opens the alarm through the listener, or toggles its selection while one is made; a long
 * press selects it.
 */
public final class AlarmListAdapter extends SelectableAdapter<Alarm, AlarmListAdapter.AlarmViewHolder> {

    private final FragmentActivity activity;
    private final List<Alarm> alarms;
    private final int timeColor;
    private final int textColor;
    private AlarmViewListener listener;

    public AlarmListAdapter(FragmentActivity activity, List<Alarm> alarms) {
        this.activity = activity;
        this.alarms = alarms;
        this.timeColor = ThemeColors.INSTANCE.getPrimaryColor(activity);
        this.textColor = ThemeColors.INSTANCE.getTextColor(activity);
    }

    public void setPresenter(AlarmViewListener listener) {
        this.listener = listener;
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_list_row, parent, false);
        return new AlarmViewHolder((ViewGroup) row);
    }

    @Override
    public void onBindItem(final AlarmViewHolder holder, int position, final boolean hasSelection, boolean selected) {
        final Alarm alarm = alarms.get(position);
        AlarmScheduler scheduler = new AlarmScheduler();
        holder.time.setText(scheduler.getAlarmTimeText(activity, alarm, false));
        holder.time.setTextColor(timeColor);
        holder.name.setText(alarm.getName());
        holder.name.setTextColor(textColor);
        holder.name.setVisibility(alarm.getName().isEmpty() ? View.GONE : View.VISIBLE);
        holder.days.setText(scheduler.getEnabledDaysText(activity, alarm));
        holder.days.setTextColor(textColor);
        holder.ringtone.setVisibility(alarm.getRingtoneEnabled() ? View.VISIBLE : View.GONE);
        holder.vibration.setVisibility(alarm.getVibrationEnabled() ? View.VISIBLE : View.GONE);
        holder.gentle.setVisibility(alarm.getGentleEnabled() ? View.VISIBLE : View.GONE);
        holder.snooze.setVisibility(alarm.getSnoozeEnabled() ? View.VISIBLE : View.GONE);

        // The listener is dropped before the state is set, so binding never reports a toggle.
        holder.enabledSwitch.setOnCheckedChangeListener(null);
        holder.enabledSwitch.setChecked(alarm.getEnabled());
        holder.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (listener != null) {
                    listener.onAlarmToggled(alarm, isChecked);
                }
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = holder.getAdapterPosition();
                if (hasSelection) {
                    setSelected(current, !isSelected(current));
                } else if (listener != null) {
                    listener.addAlarmView(alarm, holder.rootView);
                }
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int current = holder.getAdapterPosition();
                setSelected(current, !isSelected(current));
                return true;
            }
        });
    }

    @Override
    public void onBindState(AlarmViewHolder holder, boolean hasSelection, boolean selected) {
        if (hasSelection) {
            holder.selectionIcon.setVisibility(View.VISIBLE);
            holder.selectionIcon.setImageResource(selected ? R.drawable.ic_check_circle : R.drawable.ic_uncheck_circle);
            holder.selectionIcon.setColorFilter(timeColor);
            holder.enabledSwitch.setVisibility(View.INVISIBLE);
        } else {
            holder.selectionIcon.setVisibility(View.GONE);
            holder.enabledSwitch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Alarm getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    public static final class AlarmViewHolder extends RecyclerView.ViewHolder {
        final ViewGroup rootView;
        final TextView time;
        final TextView name;
        final TextView days;
        final ImageView ringtone;
        final ImageView vibration;
        final ImageView gentle;
        final ImageView snooze;
        final ImageView selectionIcon;
        final SwitchCompat enabledSwitch;

        AlarmViewHolder(ViewGroup rootView) {
            super(rootView);
            this.rootView = rootView;
            time = rootView.findViewById(ViewIds.alarm_row_time);
            name = rootView.findViewById(ViewIds.alarm_row_name);
            days = rootView.findViewById(ViewIds.alarm_row_days);
            ringtone = rootView.findViewById(ViewIds.alarm_row_ringtone);
            vibration = rootView.findViewById(ViewIds.alarm_row_vibration);
            gentle = rootView.findViewById(ViewIds.alarm_row_gentle);
            snooze = rootView.findViewById(ViewIds.alarm_row_snooze);
            selectionIcon = rootView.findViewById(ViewIds.alarm_row_selection_icon);
            enabledSwitch = rootView.findViewById(ViewIds.alarm_row_switch);
        }
    }
}
