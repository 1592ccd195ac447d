/*
 * A ServiceConnection with empty callbacks, used only to hold a binding open; the binder is never
 * kept.
 */
package pl.tallatra.dailyassistant.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class AlarmServiceConnection : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName?) {
        // no-op
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // no-op
    }

}
