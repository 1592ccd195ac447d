/*
 * Runs the stopwatch through a separate StopwatchService and mirrors what that service reports
 * into LiveData for the screen. start() launches the service, binds to it and posts RUNNING
 * straight away. Once the connection arrives, the service and binder are kept and this ViewModel
 * registers as their listener. From then on, service callbacks are posted into the time, state and
 * lap LiveData. The pause, resume, lap and stop commands are forwarded to the bound service.
 * onCleared() drops the listener and the binding, but the service keeps running.
 */
package pl.tallatra.dailyassistant.clock.stopwatch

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

class StopwatchViewModel : ViewModel(), ClockService.StopwatchCallback {

    /**
     * Starts with an empty StopwatchModel, so observers get a value before the service sends its
     * first update.
     */
    private val stopwatchTime by lazy {
        MutableLiveData<StopwatchModel>().also { it.value = StopwatchModel() }
    }
    /**
     * Seeded from the service's current state, so a recreated screen shows a running or paused
     * stopwatch before the binding completes.
     */
    private val stopwatchState by lazy { MutableLiveData<StopwatchService.StopwatchState>().also { it.value = StopwatchService.Companion!!.state } }
    private val stopwatchLaps by lazy { MutableLiveData<List<StopwatchModel.Lap>>().also { it.value = ArrayList() } }

    private var service: StopwatchService? = null
    private var binder: StopwatchService.StopwatchBinder? = null
    private var serviceConnection: ServiceConnection? = null
    private var boundContext: Context? = null

    /**
     * Reads the service's state directly rather than the LiveData, so it is current even while
     * unbound.
     */
    val isStarted: Boolean
        get() = StopwatchService.Companion!!.state != StopwatchService.StopwatchState.INITIALIZED

    fun start(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(createIntent(context))
        } else {
            context.startService(createIntent(context))
        }
        bindService(context)
        // Posted at once instead of waiting for the service's callback; a later
        // onStopwatchStateChanged overwrites it.
        stopwatchState.postValue(StopwatchService.StopwatchState.RUNNING)
    }

    private fun createIntent(context: Context) = Intent(context, StopwatchService::class.java)

    fun bindService(context: Context) {
        // A binding from an earlier call is released first, so one binding is held at a time.
        unbindService()
        val serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                // Only the service is cleared; the binder and connection stay set so
                // unbindService() can still unregister and unbind.
                service = null
            }

            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                val service = (binder as StopwatchService.StopwatchBinder).service
                this@StopwatchViewModel.service = service
                this@StopwatchViewModel.binder = binder
                binder.registerListener(this@StopwatchViewModel)
            }
        }
        // Flags 0 means no BIND_AUTO_CREATE, so this only connects to a service that is already
        // running. The application context holds the binding, as this ViewModel outlives screens.
        this.serviceConnection = serviceConnection
        boundContext = context.applicationContext
        boundContext!!.bindService(Intent(context, StopwatchService::class.java), serviceConnection, 0)
    }

    private fun unbindService() {
        // The listener is removed before unbinding so the service stops calling back. On the first
        // call every field is null, so this does nothing.
        binder?.unregisterListener(this)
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
     * postValue lets these callbacks come from any thread; if several are posted before the main
     * thread runs, observers see only the latest.
     */
    override fun onStopwatchUpdate(stopwatchTime: StopwatchModel) {
        this.stopwatchTime.postValue(stopwatchTime)
    }

    override fun onStopwatchStateChanged(stopwatchState: StopwatchService.StopwatchState) {
        this.stopwatchState.postValue(stopwatchState)
    }

    override fun onLapsChanged(lapsHistory: List<StopwatchModel.Lap>) {
        this.stopwatchLaps.postValue(lapsHistory)
    }

    val time: LiveData<StopwatchModel>
        get() = stopwatchTime

    val state: LiveData<StopwatchService.StopwatchState>
        get() = stopwatchState

    /**
     * Commands are silently dropped while no service is bound, that is before onServiceConnected
     * or after a disconnect.
     */
    fun pause() {
        service?.pause()
    }

    fun resume() {
        service?.resume()
    }

    /**
     * Reset and stop both call the service's stop(), so they act the same here.
     */
    fun reset() {
        service?.stop()
    }

    fun lap() {
        service?.addLap()
    }

    fun stop() {
        service?.stop()
    }

    val laps: LiveData<List<StopwatchModel.Lap>>
        get() = stopwatchLaps


}
