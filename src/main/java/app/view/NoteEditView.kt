package app.view

import android.net.Uri
import com.rm.freedrawview.FreeDrawSerializableState
import com.rm.freedrawview.FreeDrawView

/** The note editor, as NotePresenter drives it. */
interface NoteEditView : ActivityHost {
    fun resetPlayback()
    fun setPlaybackTime(time: String)
    fun showIdle()
    fun showImage(uri: Uri)
    fun showPhoto(uri: Uri)
    fun captureDrawing(listener: FreeDrawView.DrawCreatorListener)
    fun getNoteText(): String
    fun getDrawingSerializable(): FreeDrawSerializableState?
}
