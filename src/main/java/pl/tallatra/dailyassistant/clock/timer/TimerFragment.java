/*
 * Shows a countdown timer as two scenes that swap inside one container: a picker scene for
 * choosing hours, minutes and seconds, and a running scene with countdown text and a circular
 * progress bar. The fragment observes two LiveData streams from the view model. State changes pick
 * the scene and rebind the start button to start, pause or resume. Time updates refresh the text
 * and progress. Entering a scene inflates fresh views, so every scene change rewires the stop
 * button and reapplies theme colors. Lookups go through a per-view id cache that is emptied in
 * onDestroyView.
 */
package pl.tallatra.dailyassistant.clock.timer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.resources.ViewIds;
import app.alarm.ui.ThemedFragment;

import at.markushi.ui.CircleButton;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import androidx.transition.AutoTransition;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.HashMap;
import java.util.Objects;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import pl.tallatra.dailyassistant.R;

public final class TimerFragment extends ThemedFragment {

    private Scene timerSelectionScene;
    private Scene timerRunningScene;
    /**
     * Last scene passed to transitionTo, null until the first one; comparing against it stops
     * repeated states from re-entering and re-inflating the same scene.
     */
    private Scene currentScene;

    private TimerViewModel viewModel;

    /**
     * Needs the fragment's view, because findCachedView reads getView(); requireNonNull throws if
     * the fragment has no context.
     */
    private void initScenes() {
        FrameLayout timerContainer = (FrameLayout) findCachedView(ViewIds.timer_scene_container);
        timerSelectionScene = Scene.getSceneForLayout(timerContainer, R.layout.scene_timer_selection, Objects.requireNonNull(getContext()));
        timerRunningScene = Scene.getSceneForLayout(timerContainer, R.layout.scene_timer_running, Objects.requireNonNull(getContext()));
    }

    private void pauseTimer() {
        viewModel.pause();
    }

    private void resumeTimer() {
        viewModel.resume();
    }

    /**
     * A picker missing from the current view counts as 0, so the total is read from whatever the
     * picker scene shows.
     */
    private void startTimer() {
        View view = getView();
        NumberPicker hoursPicker = (view == null) ? null : (NumberPicker) view.findViewById(R.id.timer_picker_hour);
        int hours = (hoursPicker == null) ? 0 : hoursPicker.getValue();

        view = getView();
        NumberPicker minutesPicker = (view == null) ? null : (NumberPicker) view.findViewById(R.id.timer_picker_minute);
        int minutes = (minutesPicker == null) ? 0 : minutesPicker.getValue();

        view = getView();
        NumberPicker secondsPicker = (view == null) ? null : (NumberPicker) view.findViewById(R.id.timer_picker_second);
        int seconds = (secondsPicker == null) ? 0 : secondsPicker.getValue();

        // An all-zero choice is ignored: 0:00:00 does nothing, while 0:01:00 starts. A timer that
        // is already started is not started again. The scene change comes later, through the state
        // observer.
        if (hours > 0 || minutes > 0 || seconds > 0) {
            if(!viewModel.isStarted()) {
                viewModel.start(Objects.requireNonNull(getContext()), hours, minutes, seconds);
            }
        }
    }

    /**
     * Only the view model is reset; the fragment changes scene only when the observed state
     * changes.
     */
    private void stopTimer() {
        viewModel.reset();
    }

    /**
     * Views are looked up fresh through getView() rather than the cache, because scene changes
     * replace them. A view absent from the current scene comes back null and is skipped, so this
     * works in either scene.
     */
    private void applyColors() {
        View view = getView();
        CircleButton startBtn = (view == null) ? null : (CircleButton) view.findViewById(R.id.timer_picker_start_button);
        if (startBtn != null) startBtn.setColor(getAccentColor());

        view = getView();
        CircleButton stopBtn = (view == null) ? null : (CircleButton) view.findViewById(R.id.timer_picker_stop_button);
        if (stopBtn != null) stopBtn.setColor(getAccentColor());

        view = getView();
        CircularSeekBar progressBar = (view == null) ? null : (CircularSeekBar) view.findViewById(R.id.timer_progress_bar);
        if (progressBar != null) progressBar.setCircleProgressColor(getAccentColor());

        view = getView();
        TextView countdownText = (view == null) ? null : (TextView) view.findViewById(R.id.timer_countdown_text);
        if (countdownText != null) countdownText.setTextColor(getTextColor());

        view = getView();
        TextView hourText = (view == null) ? null : (TextView) view.findViewById(R.id.hour_text);
        if(hourText != null) hourText.setTextColor(getTextColor());

        view = getView();
        TextView minuteText = (view == null) ? null : (TextView) view.findViewById(R.id.minute_text);
        if(minuteText != null) minuteText.setTextColor(getTextColor());

        view = getView();
        TextView secondText = (view == null) ? null : (TextView) view.findViewById(R.id.second_text);
        if(secondText != null) secondText.setTextColor(getTextColor());


        applyPickerColors();
    }

    /**
     * The same null skipping applies to each picker; text and selected text use the text color and
     * dividers use the accent color.
     */
    private void applyPickerColors() {

        View view  = getView();
        NumberPicker hourPicker = (view == null) ? null : view.findViewById(R.id.timer_picker_hour);
        if(hourPicker != null){
            hourPicker.setTextColor(getTextColor());
        }

        hourPicker = (view == null) ? null : view.findViewById(R.id.timer_picker_hour);
        if(hourPicker != null){
            hourPicker.setSelectedTextColor(getTextColor());
        }

        hourPicker = (view == null) ? null : view.findViewById(R.id.timer_picker_hour);
        if(hourPicker != null){
            hourPicker.setDividerColor(getAccentColor());
        }

        NumberPicker minutePicker = (view == null) ? null : view.findViewById(R.id.timer_picker_minute);
        if(minutePicker != null){
            minutePicker.setTextColor(getTextColor());
        }

        minutePicker = (view == null) ? null : view.findViewById(R.id.timer_picker_minute);
        if(minutePicker != null){
            minutePicker.setSelectedTextColor(getTextColor());
        }

        minutePicker = (view == null) ? null : view.findViewById(R.id.timer_picker_minute);
        if(minutePicker != null){
            minutePicker.setDividerColor(getAccentColor());
        }

        NumberPicker secondPicker = (view == null) ? null : view.findViewById(R.id.timer_picker_second);
        if(secondPicker != null){
            secondPicker.setTextColor(getTextColor());
        }

        secondPicker = (view == null) ? null : view.findViewById(R.id.timer_picker_second);
        if(secondPicker != null){
            secondPicker.setSelectedTextColor(getTextColor());
        }

        secondPicker = (view == null) ? null : view.findViewById(R.id.timer_picker_second);
        if(secondPicker != null){
            secondPicker.setDividerColor(getAccentColor());
        }


    }

    /**
     * Must run after every scene change, because the newly inflated stop button has no listener.
     */
    private void setupStopButton() {
        View view = getView();
        View stopButton = (view == null) ? null : view.findViewById(R.id.timer_picker_stop_button);
        if(stopButton != null) stopButton.setOnClickListener(stopAlarmClickListener);
    }

    private final View.OnClickListener stopAlarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopTimer();
        }
    };

    /**
     * Re-entering the current scene is a no-op, so RUNNING and PAUSED, which share the running
     * scene, keep its views. A null transition changes the scene without animation. A null scene
     * only records the change and rewires.
     */
    private void transitionTo(Scene scene, Transition transition) {
        if (currentScene != scene) {
            currentScene = scene;
            if (scene != null) {
                if(transition != null) {
                    transition.setDuration(500);
                }
                if(transition != null) {
                    transition.setInterpolator(new FastOutSlowInInterpolator());
                }
                TransitionManager.go(scene, transition);
            }
            // Wiring and coloring run after TransitionManager.go, so they reach the views the new
            // scene just inflated.
            setupStopButton();
            applyColors();
        }

    }

    /**
     * Update the UI for the given timer state.
     *
     * @param timerState {@link TimerService.TimerState}
     */
    private void updateForState(TimerService.TimerState timerState) {
        View view;
        CircleButton circleButton;
        // Each case transitions first and then looks up the start button, since the transition may
        // have replaced it. INITIALIZED and PAUSED show play, RUNNING shows pause. States not
        // listed here leave the UI unchanged.
        switch (timerState) {
            case INITIALIZED:
                transitionTo(timerSelectionScene, new AutoTransition());
                view = getView();
                circleButton = (view == null) ? null : (CircleButton) view.findViewById(R.id.timer_picker_start_button);
                // Without a start button in the current view, the method returns early and no
                // click action is bound.
                if (circleButton == null) return;
                circleButton.setImageResource(R.drawable.ic_play);
                circleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTimer();
                    }
                });
                break;
            case RUNNING:
                transitionTo(timerRunningScene, new AutoTransition());
                view = getView();
                circleButton = (view == null) ? null : (CircleButton) view.findViewById(R.id.timer_picker_start_button);
                if (circleButton == null) return;
                circleButton.setImageResource(R.drawable.ic_pause);
                circleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pauseTimer();
                    }
                });
                break;
            case PAUSED:
                transitionTo(timerRunningScene, new AutoTransition());
                view = getView();
                circleButton = (view == null) ? null : (CircleButton) view.findViewById(R.id.timer_picker_start_button);
                if (circleButton == null) return;
                circleButton.setImageResource(R.drawable.ic_play);
                circleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resumeTimer();
                    }
                });
                break;
        }
    }

    /**
     * Fields are zero-padded to two digits, e.g. hours 1, minutes 5, seconds 9 become "01:05:09".
     * The progress value goes to the seek bar unchanged.
     */
    private void updateCountdown(pl.tallatra.dailyassistant.clock.timer.TimerState timerState){
        View view = getView();
        TextView textView = (view == null) ? null : (TextView) view.findViewById(R.id.timer_countdown_text);
        if (textView != null) textView.setText(String.format("%02d:%02d:%02d",timerState.getHours(), timerState.getMinutes(), timerState.getSeconds()));

        view = getView();
        CircularSeekBar progressBar = (view == null) ? null : (CircularSeekBar) view.findViewById(R.id.timer_progress_bar);
        if (progressBar != null) progressBar.setProgress(timerState.getProgress());
    }

    // Drops all cached views.
    @Override
    public void clearViewCache() {
        // Keys are Integer view ids and values are View objects, possibly null.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    protected void applyBackgroundColor() {
        // Themed views are recolored after the background, so they follow a theme change.
        super.applyBackgroundColor();
        applyColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // ViewModelProviders.of(this) scopes the model to this fragment, so it outlives
        // configuration changes while the view is rebuilt.
        viewModel = ViewModelProviders.of(this).get(TimerViewModel.class);
        return inflater.inflate(R.layout.fragment_timer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scenes are built before the posted runnable, which may call transitionTo.
        initScenes();
        // Deferred until the view has been attached, so getView() and the scene container are
        // available; a view already destroyed by then is skipped.
        view.post(new Runnable() {

            @Override
            public void run() {
                // The posted work is skipped if the fragment has left or its view is gone by the
                // time it runs.
                if(!isRemoving() && !isDetached() && isAdded() && getView() != null){
                    // When the view is rebuilt while a timer is started, the service is bound
                    // again and the running scene is shown at once, with no animation.
                    if(viewModel.isStarted()){
                        viewModel.bindService(Objects.requireNonNull(getContext()));
                        transitionTo(timerRunningScene, null);
                    }

                    // Observers are tied to the view lifecycle and removed with the view. LiveData
                    // hands them its latest value when they become active, so the UI catches up
                    // with the current state.
                    viewModel.getState().observe(getViewLifecycleOwner(), new Observer<TimerService.TimerState>() {
                        @Override
                        public void onChanged(TimerService.TimerState timerState) {
                            updateForState(timerState);
                        }
                    });

                    viewModel.getTime().observe(getViewLifecycleOwner(), new Observer<pl.tallatra.dailyassistant.clock.timer.TimerState>() {
                        @Override
                        public void onChanged(pl.tallatra.dailyassistant.clock.timer.TimerState timerState) {
                            updateCountdown(timerState);
                        }
                    });
                }
            }
        });
    }

    /**
     * Created lazily by findCachedView; maps view id to the looked-up view.
     */
    private HashMap viewCache;

    // Looks a view up by id and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A stored null counts as a miss and is looked up again. Without a fragment view, the
        // method returns null and stores nothing.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = getView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(id);
            // Whatever findViewById returns is stored, including null.
            viewCache.put(id, view);

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; clearing them stops a rebuilt view from
        // getting stale references.
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Debug logging of lifecycle transitions only.
        Log.d("FragmentTest", "resumed: " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("FragmentTest", "paused: " + this);
    }
}
