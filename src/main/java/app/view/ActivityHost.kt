package app.view

import android.app.Activity
import net.grandcentrix.thirtyinch.TiView

/** A view that hands its presenter the activity it runs in. */
interface ActivityHost : TiView {
    val activity: Activity
}
