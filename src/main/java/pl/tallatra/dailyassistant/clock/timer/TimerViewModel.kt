package pl.tallatra.dailyassistant.clock.timer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.clock.ClockService

class TimerViewModel : ViewModel(), ClockService.TimerCallback {

    private val timerTime: MutableLiveData<TimerState> by lazy { MutableLiveData<TimerState>().also { it.value = TimerState() } }
    /**
     * Starts from the service's class-level state, so a new ViewModel shows a timer that is
     * already running.
     */
    private val timerState: MutableLiveData<TimerService.TimerState> by lazy { MutableLiveData<TimerService.TimerState>().also { it.value = TimerService.getCurrentState() } }
    private var service: TimerService? = null
    private var binder: TimerService.TimerBinder? = null
    private var serviceConnection: ServiceConnection? = null
    private var boundContext: Context? = null



    val isStarted: Boolean
        get() = TimerService.getCurrentState() != TimerService.TimerState.INITIALIZED

    fun bindService(context: Context) {
        // A binding from an earlier start is released first, so one binding is held at a time.
        unbindService()
        val serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                service = null
            }

            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                // Throws ClassCastException if the binder is not a TimerService.TimerBinder;
                // after this, service callbacks reach this ViewModel.
                val service = (binder as TimerService.TimerBinder).service
                this@TimerViewModel.service = service
                this@TimerViewModel.binder = binder
                binder.setListener(this@TimerViewModel)
            }
        }

        // Flags 0 means the binding only connects once the service is running, so start() starts
        // it first. The application context holds the binding, as this ViewModel outlives screens.
        this.serviceConnection = serviceConnection
        boundContext = context.applicationContext
        boundContext!!.bindService(Intent(context, TimerService::class.java), serviceConnection, 0)
    }

    private fun unbindService() {
        binder?.removeListener(this)
        serviceConnection?.let { boundContext?.unbindService(it) }
        binder = null
        serviceConnection = null
    }

    /**
     * The service keeps running without this ViewModel: it stops calling it, and the binding is
     * released.
     */
    override fun onCleared() {
        unbindService()
    }

    /**
     * Hours, minutes and seconds are passed on unchecked, so 0, 90, 0 reaches the service as is.
     */
    fun start(context: Context, hours: Int, minutes: Int, seconds: Int) {
        val sdkVersion = Build.VERSION.SDK_INT
        val intent = createIntent(context, hours, minutes, seconds)
        if (sdkVersion >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
        bindService(context)
        // Set immediately so the UI shows running before the service reports.
        this.timerState.postValue(TimerService.TimerState.RUNNING)
    }

    private fun createIntent(
        context: Context, hours: Int, minutes: Int, seconds: Int): Intent {
        val intent = Intent(context, TimerService::class.java)
        // TimerDto travels as an intent extra, so it must be Parcelable or Serializable, and
        // whoever reads the extra needs this same key.
        intent.putExtra("timer_start_dto", TimerDto(hours, minutes, seconds))
        return intent
    }

    override fun onTimerUpdate(timerTime: TimerState) {
        this.timerTime.postValue(timerTime)
    }

    override fun onTimerStateChanged(timerState: TimerService.TimerState) {
        this.timerState.postValue(timerState)
    }

    fun resume() {
        service?.resume()
    }

    fun reset() {
        service?.stop()
    }

    fun pause() {
        service?.pause()
    }

    val time: LiveData<TimerState>
        get() = timerTime

    val state: LiveData<TimerService.TimerState>
        get() = timerState
}
