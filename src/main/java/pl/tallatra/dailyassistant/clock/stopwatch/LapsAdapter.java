/*
 * Shows stopwatch laps in a RecyclerView, one row per lap with its number, total time and lap
 * time. The adapter keeps its own copy of the lap list. setLaps replaces that copy and picks
 * between a single-row insert and a full refresh, while clearLaps empties it. Rows get the theme
 * text color read at construction when they are inflated, and each bind writes formatted times
 * into the row's five text views.
 */
package pl.tallatra.dailyassistant.clock.stopwatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import pl.tallatra.dailyassistant.R;

public final class LapsAdapter extends RecyclerView.Adapter<LapsAdapter.LapViewHolder> {

    /**
     * This list is separate from the caller's list; setLaps copies into it, so later changes to
     * the passed list show only after the next setLaps.
     */
    private final ArrayList<StopwatchModel.Lap> laps = new ArrayList<>();

    /**
     * Read once in the constructor and applied to every row this adapter inflates.
     */
    private final int textColor;

    public LapsAdapter(Context context) {
        this.textColor = ThemeColors.INSTANCE.getTextColor(context);
    }

    public void setLaps(List<StopwatchModel.Lap> laps) {
        int currentSize = this.laps.size();
        this.laps.clear();
        this.laps.addAll(laps);
        // Exactly one more lap than before means a lap was appended, so only the new last row is
        // inserted; e.g. going from 3 laps to 4 inserts position 3. Any other change, including a
        // reset to empty or an unchanged count, redraws everything.
        if (laps.size() - currentSize != 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(currentSize);
        }
    }

    @Override
    public LapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The text color is set here, once per inflated row, because it does not change between
        // binds.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.laps_list_row, parent, false);
        ((AppCompatTextView) view.findViewById(R.id.laps_row_number)).setTextColor(this.textColor);
        ((AppCompatTextView) view.findViewById(R.id.laps_row_total_time)).setTextColor(this.textColor);
        ((AppCompatTextView) view.findViewById(R.id.laps_row_total_time_millis)).setTextColor(this.textColor);
        ((AppCompatTextView) view.findViewById(R.id.laps_row_lap_time)).setTextColor(this.textColor);
        ((AppCompatTextView) view.findViewById(R.id.laps_row_lap_time_millis)).setTextColor(this.textColor);
        return new LapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LapViewHolder holder, int position) {
        // The row label is 1-based, so position 0 shows #1. Times are zero-padded; e.g. a total of
        // 65,230 ms shows 00:01:05 and :23.
        StopwatchModel.Lap currentLap = this.laps.get(position);
        ((AppCompatTextView) holder.getRootView().findViewById(R.id.laps_row_number)).setText("#" + (position + 1));
        ((AppCompatTextView) holder.getRootView().findViewById(R.id.laps_row_total_time)).setText(String.format("%02d:%02d:%02d", currentLap.getTotalTime().getHours(), currentLap.getTotalTime().getMinutes(), currentLap.getTotalTime().getSeconds()));
        ((AppCompatTextView) holder.getRootView().findViewById(R.id.laps_row_total_time_millis)).setText(String.format(":%02d", currentLap.getTotalTime().getHundredths()));
        ((AppCompatTextView) holder.getRootView().findViewById(R.id.laps_row_lap_time)).setText(String.format("%02d:%02d:%02d", currentLap.getLapTime().getHours(), currentLap.getLapTime().getMinutes(), currentLap.getLapTime().getSeconds()));
        ((AppCompatTextView) holder.getRootView().findViewById(R.id.laps_row_lap_time_millis)).setText(String.format(":%02d", currentLap.getLapTime().getHundredths()));
    }

    @Override
    public int getItemCount() {
        return this.laps.size();
    }

    /**
     * Empties the list and redraws; setLaps with an empty list has the same effect through its
     * full-refresh branch.
     */
    public void clearLaps() {
        this.laps.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the row's root view, and binding looks up the text views from it each time.
     */
    public final class LapViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;

        public LapViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        public final View getRootView() {
            return this.rootView;
        }
    }
}
