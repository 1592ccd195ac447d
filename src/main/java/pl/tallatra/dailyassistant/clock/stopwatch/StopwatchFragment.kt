/*
 * Shows a stopwatch whose state, elapsed time and laps come from a StopwatchViewModel as LiveData;
 * the fragment renders them and passes button presses back to the view model. After the layout is
 * inflated, onViewCreated builds two transition scenes in one container plus the laps list, and a
 * posted callback starts observing. Each state change swaps the scene, sets new icons and click
 * handlers on the two circle buttons, and caches the four time text views again, because entering
 * a layout scene replaces the container's children. displayTime writes only through those cached
 * views, so it shows nothing until applyState has run once.
 */
package pl.tallatra.dailyassistant.clock.stopwatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.ThemedFragment
import app.resources.ViewIds
import at.markushi.ui.CircleButton
import androidx.transition.AutoTransition
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import pl.tallatra.dailyassistant.R

class StopwatchFragment : ThemedFragment()
{
    private lateinit var viewModel : StopwatchViewModel

    private var currentScene: Scene? = null

    private lateinit var stopwatchInitScene: Scene
    private lateinit var stopwatchRunningScene: Scene

    private var lapAdapter: LapsAdapter? = null

    private var timeText: TextView? = null
    private var timeMillisText: TextView? = null
    private var lapText: TextView? = null
    private var lapMillisText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        super.onCreateView(inflater, container, savedInstanceState)
        // Scoped to this fragment, so the view model, and with it a running stopwatch, outlives a
        // recreated view.
        viewModel = ViewModelProviders.of(this).get(StopwatchViewModel::class.java)
        return inflater.inflate(R.layout.fragment_stopwatch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        setupScenes()
        setupLapsRecycler()

        // Posted so that it runs after the view is attached. By then the fragment may have been
        // removed or detached, or have lost its view, so it checks before touching the view model.
        view.post {
            if (!isRemoving && !isDetached && isAdded && getView() != null) {
                // When the stopwatch was already started, it reconnects to the service and jumps
                // to the running scene with no animation. The state observer then asks for the
                // same scene, and switchScene skips it.
                if (viewModel.isStarted) {
                    viewModel.bindService(context!!)
                    switchScene(stopwatchRunningScene, null)
                }

                // Observers tied to viewLifecycleOwner are dropped when the view is destroyed, so
                // they never touch stale views.
                viewModel.state.observe(viewLifecycleOwner, { applyState(it) })
                viewModel.time.observe(viewLifecycleOwner, { displayTime(it) })
                viewModel.laps.observe(viewLifecycleOwner, { setLaps(it) })
            }
        }
    }

    override fun clearViewCache()
    {
    }

    private fun setupLapsRecycler()
    {
        lapAdapter = LapsAdapter(context!!)
        val lapRecyclerView: RecyclerView = requireView().findViewById(ViewIds.stopwatch_laps_recycler)!!
        val linearLayoutManager = LinearLayoutManager(lapRecyclerView.context)
        // With reverseLayout the last lap in the list is drawn at the top, and stackFromEnd pins
        // the items to that end.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true
        lapRecyclerView.layoutManager = linearLayoutManager
        lapRecyclerView.adapter = lapAdapter
    }

    private fun setupScenes()
    {
        val sceneRoot = requireView().findViewById<FrameLayout>(ViewIds.stopwatch_scene_container)!!
        // Both scenes share one root, so entering one removes the other's views.
        stopwatchInitScene = Scene.getSceneForLayout(sceneRoot, R.layout.scene_stopwatch_init, context!!)
        stopwatchRunningScene = Scene.getSceneForLayout(sceneRoot, R.layout.scene_stopwatch_running, context!!)
    }

    private fun lap()
    {
        viewModel.lap()
    }

    private fun pause()
    {
        viewModel.pause()
    }

    private fun resume()
    {
        viewModel.resume()
    }

    private fun start()
    {
        // Guards against a second start while the view model already reports a started stopwatch.
        if (!viewModel.isStarted)
            viewModel.start(context!!)
    }

    private fun reset()
    {
        viewModel.reset()
    }

    /**
     * Must run after every scene change, because the buttons and text views it colors are new
     * views each time a scene is entered.
     */
    private fun updateButtonColors()
    {
        //Update button and text colors.
        (view?.findViewById<View>(R.id.stopwatch_start_button) as CircleButton).setColor(getAccentColor())
        (view?.findViewById<View>(R.id.stopwatch_stop_button) as CircleButton).setColor(getAccentColor())
        view?.findViewById<TextView>(R.id.stopwatch_time_text)?.setTextColor(getTextColor())
        view?.findViewById<TextView>(R.id.stopwatch_time_millis_text)?.setTextColor(getTextColor())
        view?.findViewById<TextView>(R.id.stopwatch_lap_text)?.setTextColor(getTextColor())
        view?.findViewById<TextView>(R.id.stopwatch_lap_millis_text)?.setTextColor(getTextColor())
    }

    private fun cacheTextViews()
    {
        timeText = view?.findViewById(R.id.stopwatch_time_text)
        timeMillisText = view?.findViewById(R.id.stopwatch_time_millis_text)
        lapText = view?.findViewById(R.id.stopwatch_lap_text)
        lapMillisText = view?.findViewById(R.id.stopwatch_lap_millis_text)
    }

    private fun setLaps(laps: List<StopwatchModel.Lap>)
    {
        lapAdapter?.setLaps(laps)
        if (laps.isNotEmpty()) {
            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.stopwatch_laps_recycler)!!
            // Posted so the scroll runs after the adapter's update has been laid out. Index size -
            // 1 is the newest lap, shown at the top.
            recyclerView.post { recyclerView.scrollToPosition(laps.size - 1) }
        }
    }

    override fun applyBackgroundColor()
    {
        super.applyBackgroundColor()
        updateButtonColors()
    }

    private fun switchScene(newScene: Scene?, transition: Transition?)
    {
        // Skips repeated requests for the scene already shown. Going from RUNNING to PAUSED stays
        // in the running scene, so nothing is animated and the views, listeners aside, stay as
        // they are.
        if (currentScene != newScene) {
            currentScene = newScene

            if (newScene != null) {
                // A null transition, as passed when the view is restored, lets
                // TransitionManager.go swap the scene without animating.
                transition?.duration = 500L
                transition?.interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()

                TransitionManager.go(newScene, transition)
            }

            updateButtonColors()
        }
    }

    private fun applyState(state: StopwatchService.StopwatchState)
    {
        when (state) {
            // Laps are cleared here straight away, without waiting for the laps LiveData to
            // deliver an empty list.
            StopwatchService.StopwatchState.INITIALIZED -> {
                switchScene(stopwatchInitScene, AutoTransition())

                //Clear laps.
                lapAdapter?.clearLaps()

                //Update start button logic and image.
                val startButton = view?.findViewById<CircleButton>(R.id.stopwatch_start_button)
                startButton?.setImageResource(R.drawable.ic_play)
                startButton?.setOnClickListener { start() }
            }
            // While running, the left button pauses and the right button records a lap.
            StopwatchService.StopwatchState.RUNNING -> {
                switchScene(stopwatchRunningScene, AutoTransition())

                //Update start button logic and image.
                val startButton = view?.findViewById<CircleButton>(R.id.stopwatch_start_button)
                startButton?.setImageResource(R.drawable.ic_pause)
                startButton?.setOnClickListener { pause() }

                //Update stop button logic and image.
                val stopButton = view?.findViewById<CircleButton>(R.id.stopwatch_stop_button)
                stopButton?.setImageResource(R.drawable.ic_lap)
                stopButton?.setOnClickListener { lap() }
            }
            // While paused, the left button resumes and the right button resets to the initial
            // state.
            StopwatchService.StopwatchState.PAUSED -> {
                switchScene(stopwatchRunningScene, AutoTransition())

                //Update start button logic and image.
                val startButton = view?.findViewById<CircleButton>(R.id.stopwatch_start_button)
                startButton?.setImageResource(R.drawable.ic_play)
                startButton?.setOnClickListener { resume() }

                //Update stop button logic and image.
                val stopButton = view?.findViewById<CircleButton>(R.id.stopwatch_stop_button)
                stopButton?.setImageResource(R.drawable.ic_clear)
                stopButton?.setOnClickListener { reset() }
            }
        }
        // Done after the switch so the cached references point at the text views of the scene now
        // shown.
        cacheTextViews()
    }

    private fun displayTime(model: StopwatchModel)
    {
        // Each field is zero-padded to two digits, for example 1 h 5 min 9 s gives "01:05:09".
        // Values of 100 or more print in full.
        timeText?.text = String.format("%02d:%02d:%02d", model.totalTime.hours, model.totalTime.minutes, model.totalTime.seconds)
        lapText?.text = String.format("%02d:%02d:%02d", model.lapTime.hours, model.lapTime.minutes, model.lapTime.seconds)

        // Hundredths are shown separately, so 7 becomes ":07".
        timeMillisText?.text = String.format(":%02d", model.totalTime.hundredths)
        lapMillisText?.text = String.format(":%02d", model.lapTime.hundredths)
    }
}
