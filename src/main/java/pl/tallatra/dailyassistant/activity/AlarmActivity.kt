/*
 * Shows a full-screen ringing alarm above the lock screen. It offers a stop slider, a snooze
 * slider that the presenter can reveal, and a pulsing icon. While it lives, it binds AlarmService
 * and listens for a local ACTION_FINISH broadcast. Stopping, snoozing or receiving that broadcast
 * marks the alarm handled and finishes the activity. If the activity stops while unhandled after
 * its window has had focus, it snoozes instead. onDestroy releases the binding and receiver and
 * stops AlarmService, whatever way the screen was left.
 */
package pl.tallatra.dailyassistant.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.resources.ViewIds
import app.presenter.RingingAlarmPresenter
import app.view.AlarmView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ncorti.slidetoact.SlideToActView
import com.github.florent37.viewanimator.ViewAnimator
import pl.tallatra.dailyassistant.R
import net.grandcentrix.thirtyinch.TiActivity
import pl.tallatra.dailyassistant.service.AlarmService

class AlarmActivity : TiActivity<RingingAlarmPresenter, AlarmView>(), AlarmView {

    /**
     * Set by both sliders and by the finish broadcast, so that onStop does not snooze an alarm
     * that was already dealt with.
     */
    private var handled = false
    /**
     * Only ever set to true. onStop snoozes only once the window has had focus at least once.
     */
    private var windowFocused = false
    private var serviceConnection: AlarmServiceConnection? = null
    private var finishReceiver: BroadcastReceiver? = null

    override val activity: Activity
        get() = this

    override fun showSnoozeButton() {
        val snoozeSlider = findViewById<SlideToActView>(ViewIds.alarm_snooze_slider)
        snoozeSlider.visibility = View.VISIBLE
        // Falls back to 1 when the presenter has no alarm or the alarm has no snooze time. The
        // value is formatted into the alarm_snooze string.
        val snoozeTime = presenter.alarm?.snoozeTime ?: 1
        snoozeSlider.text = getString(R.string.alarm_snooze, snoozeTime)
    }

    override fun providePresenter(): RingingAlarmPresenter {
        return RingingAlarmPresenter()
    }

    override fun setAlarmName(alarmName: String) {
        findViewById<TextView>(ViewIds.alarm_name).text = alarmName
    }

    override fun setTimeText(time: String) {
        findViewById<TextView>(ViewIds.alarm_time).text = time
    }


    override fun onBackPressed() {
        // no-op
    }

    private fun bindAlarmService() {
        val serviceIntent = Intent(this, AlarmService::class.java)
        // The binding lasts as long as the activity, which releases it in onDestroy. Its callbacks
        // do nothing.
        bindService(serviceIntent, AlarmServiceConnection().also { serviceConnection = it }, Context.BIND_IMPORTANT)
    }

    /**
     * The receiver is registered through LocalBroadcastManager, so only in-process broadcasts of
     * ACTION_FINISH reach it. Setting `handled` first keeps the onStop that follows finish from
     * snoozing.
     */
    private fun registerFinishReceiver() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    handled = true
                    finish()
                }
            }.also { finishReceiver = it }, IntentFilter(ACTION_FINISH))
    }

    /**
     * setContentView must come first, because setupSliders and startIconAnimation look up views
     * from this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm)
        showOverLockscreen()
        setupSliders()
        startIconAnimation()
        bindAlarmService()
        registerFinishReceiver()
    }

    private fun startIconAnimation() {
        // A pulse of 1000 ms that repeats indefinitely until the activity goes away.
        val animation = ViewAnimator.animate(findViewById<ImageView>(ViewIds.alarm_icon))
        animation.pulse()
        animation.duration(1000L)
        animation.repeatCount(ValueAnimator.INFINITE)
        animation.start()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            windowFocused = true
        }
        Log.d("AlarmTest", "onWindowFocusChanged: $hasFocus")
    }

    /**
     * For example, leaving with Home while the alarm rings gives handled false and windowFocused
     * true, so the alarm is snoozed and the screen closes. After a slider or the broadcast,
     * `handled` is true and nothing happens here.
     */
    override fun onStop() {
        super.onStop()
        Log.d("AlarmTest", "onStop $handled $windowFocused")
        if (!handled && windowFocused) {
            presenter.onSnoozeClicked(this)
            // The activity may already be finishing, in which case it is not finished a second
            // time.
            if (!isFinishing) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The connection and receiver are null if onCreate did not reach their registration, so
        // each release is skipped then.
        serviceConnection?.let { unbindService(it) }
        finishReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        // Stops AlarmService on every destroy, whether the alarm was dismissed, snoozed or closed
        // by broadcast.
        stopService(Intent(this, AlarmService::class.java))
    }

    private fun setupSliders() {
        findViewById<SlideToActView>(ViewIds.alarm_stop_slider).onSlideCompleteListener =
            object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    handled = true
                    presenter.onDismissClicked(this@AlarmActivity)
                    finish()
                }
            }
        findViewById<SlideToActView>(ViewIds.alarm_snooze_slider).onSlideCompleteListener =
            object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    handled = true
                    presenter.onSnoozeClicked(this@AlarmActivity)
                    finish()
                }
            }
    }

    /**
     * Uses the activity methods on newer APIs and also sets the deprecated window flags, which
     * older versions rely on.
     */
    @Suppress("DEPRECATION")
    private fun showOverLockscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager =
                getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // Asks the system to dismiss the keyguard, with no callback for the outcome.
            manager.requestDismissKeyguard(this, null)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    }

    companion object {
        /**
         * Action other components broadcast locally to close this screen. The screen treats it as
         * handled, so no snooze follows.
         */
        const val ACTION_FINISH = "finish_alarm_action"
    }
}
