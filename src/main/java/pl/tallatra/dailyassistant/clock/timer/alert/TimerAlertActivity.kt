/*
 * Shows a full-screen alert when the timer finishes, waking the screen and showing over the lock
 * screen. The icon pulses while TimerAlarmPlayer, started in onStart, plays the alarm. Completing
 * the slider stops the player and closes the alert. Leaving the screen does the same, and Back is
 * ignored.
 */
package pl.tallatra.dailyassistant.clock.timer.alert

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.resources.ViewIds
import com.ncorti.slidetoact.SlideToActView
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.activity.BaseActivity

class TimerAlertActivity : BaseActivity(){

    /**
     * Obtained through ViewModelProviders, so the player survives configuration changes such as
     * rotation.
     */
    private lateinit var viewModel: TimerAlarmPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timer_alert)

        // Must be set before setupSlider() and onStart(), which both use it.
        viewModel = ViewModelProviders.of(this).get(TimerAlarmPlayer::class.java)
        showOverLockscreen()
        setupSlider()
        startIconPulse()
    }

    private fun startIconPulse() {
        // One pulse per second, repeated without end while the activity exists.
        val pulse = com.github.florent37.viewanimator.ViewAnimator.animate(findViewById<ImageView>(ViewIds.timer_alert_icon))
        pulse.pulse()
        pulse.duration(DateUtils.SECOND_IN_MILLIS)
        pulse.repeatCount(Animation.INFINITE)
        pulse.start()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible.
        viewModel.start(this)
    }

    private fun showOverLockscreen() {
        // On API 27+ the activity methods are used; the window flags below are added on every
        // version as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val keyguardManager =
                getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // A null callback means the outcome of the dismiss request is ignored.
            keyguardManager.requestDismissKeyguard(this, null)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    }

    private fun setupSlider() {
        val slider = findViewById<SlideToActView>(ViewIds.timer_alert_slider)

        slider.onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
            override fun onSlideComplete(view: SlideToActView) {
                viewModel.stop()
                finish()
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen dismisses the alert
        if (!isFinishing) {
            viewModel.stop()
            finish()
        }
    }

    override fun applyThemeColors() {
        super.applyThemeColors()
        // The !! throws if the layout has no slider.
        findViewById<SlideToActView>(ViewIds.timer_alert_slider)!!.outerColor = primaryColor
        findViewById<ImageView>(ViewIds.timer_alert_icon).setColorFilter(textColor)
        findViewById<TextView>(ViewIds.timer_alert_name).setTextColor(textColor)
        findViewById<TextView>(ViewIds.timer_alert_time).setTextColor(textColor)
    }

    override fun onBackPressed() {
        // Back is ignored; the alert is dismissed with the slider
    }

}
