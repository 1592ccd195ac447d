/*
 * Records microphone audio to an AAC file in an MPEG-4 container inside the app's private files
 * directory, and plays a chosen file back with MediaPlayer. While recording or playing, a Runnable
 * posted to a Handler re-posts itself every second, increments a counter and reports it through
 * ProgressListener or CompletionListener, until the isRecording or isPlaying flag is cleared. The
 * seconds field is shared: recording counts it up from -1, and playback overwrites it with the
 * file's length. audioFile is shared as well, since startRecording replaces it, setFilePath points
 * it at an existing file and startPlayback reads it.
 */
package app.alarm;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class AudioNoteRecorder(mContext: Context) {

    private val context: Context
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null

    private var completionListener: CompletionListener? = null

    private var audioFile: File? = null

    /**
     * During recording, the first timer tick raises this from -1 to 0. During playback it holds
     * the duration in whole seconds, for example 4500 ms becomes 4.
     */
    var seconds = -1
        private set
    /**
     * This counts playback ticks from -1, so the first report is position 0.
     */
    private var position = -1
    var isRecording = false
        private set
    var isPlaying = false
    private var recordTimerRunning = false
    private var playbackTimerRunning = false

    private var progressListener: ProgressListener? = null

    init {
        context = mContext
    }

    /**
     * The value is null until a recording is started or setFilePath is called.
     */
    val fileUri: Uri?
        get() {
            return if (audioFile != null) {
                Uri.fromFile(audioFile)
            } else {
                null
            }
        }

    interface CompletionListener {
        fun onPlaybackFinished(position: Int, seconds: Int)
    }

    interface ProgressListener {
        fun onProgress(seconds: Int)
    }

    private fun createOutputFile(): File {
        // Create an output file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val audioFileName = "audio_note_" + timeStamp

        val storageDir = context.filesDir

        // createTempFile adds random characters between the prefix and the suffix, so two
        // recordings in the same second still get different files.
        return File.createTempFile(
                audioFileName,  /* prefix */
                ".mp4",  /* suffix */
                storageDir      /* directory */
        )
    }

    // Reports the playback position once a second while playing.
    private fun startPlaybackTimer() {

        if (!playbackTimerRunning) {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one, such as the main thread.
            Handler().post(object : Runnable {
                override fun run() {
                    if (isPlaying) {
                        playbackTimerRunning = true
                        if (completionListener != null) {
                            position++
                            completionListener!!.onPlaybackFinished(position, seconds)
                        }
                        // The loop ends on the first tick after isPlaying turns false, which can
                        // be up to a second after playback stops.
                        Handler().postDelayed(this, 1000.toLong())
                    } else {
                        playbackTimerRunning = false
                    }
                }
            })
        }
    }

    // Reports the recorded length once a second while recording.
    private fun startRecordTimer() {

        if (!recordTimerRunning) {
            Handler().post(object : Runnable {
                override fun run() {
                    if (isRecording) {
                        recordTimerRunning = true
                        if (progressListener != null) {
                            // seconds only advances while a listener is set; with a null listener
                            // it stays at -1.
                            seconds++
                            progressListener!!.onProgress(seconds)
                        }
                        Handler().postDelayed(this, 1000.toLong())
                    } else {
                        recordTimerRunning = false
                    }
                }
            })
        }
    }

    fun deleteRecording() {
        audioFile?.delete()
    }

    fun setFilePath(filePath: String) {
        audioFile = File(Uri.parse(filePath)?.path)
    }

    fun startPlayback(completionListenerArg: CompletionListener?) {

        isPlaying = true
        position = -1
        completionListener = completionListenerArg
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer

        try {
            mediaPlayer.setDataSource(audioFile!!.absolutePath)
            mediaPlayer.prepare()
            mediaPlayer.start()
            // Integer division rounds the length down, so 999 ms gives 0.
            seconds = mediaPlayer.duration / 1000

            mediaPlayer.setOnCompletionListener {

                // On completion, seconds is passed as both position and length, so the caller sees
                // the progress as full.
                completionListener?.onPlaybackFinished(seconds, seconds)
                isPlaying = false
                player?.release()
                player = null
            }

            startPlaybackTimer()

        } catch (e: Exception) {
            e.printStackTrace()

            // A failed start is reported the same way as a finished playback, so the caller can
            // reset its state.
            completionListener?.onPlaybackFinished(seconds, seconds)
            isPlaying = false
            player?.release()
            player = null
        }
    }

    fun startRecording(listener: ProgressListener?): Boolean {

        isRecording = true
        seconds = -1
        progressListener = listener

        // Any earlier recording file is deleted from storage before the new file is created.
        if (audioFile != null) {
            deleteRecording()
        }

        audioFile = createOutputFile()

        val mediaRecorder = MediaRecorder()

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder.setOutputFile(audioFile!!.absolutePath)

        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder.setAudioEncodingBitRate(128000)
        // The recorder uses 128 kbit/s AAC sampled at 96000 Hz.
        mediaRecorder.setAudioSamplingRate(96000)

        try {
            mediaRecorder.prepare()
            mediaRecorder.start()

        } catch (e: Exception) {
            e.printStackTrace()
            isRecording = false
        }

        // If start failed, isRecording is already false, so the first posted tick clears the timer
        // flag and stops.
        startRecordTimer()

        recorder = mediaRecorder
        return isRecording
    }

    fun stopPlayback() {

        // The completion listener is not called here; the playback timer simply stops on its next
        // tick.
        player?.release()
        player = null
        isPlaying = false
    }

    fun stopRecording() {

        recorder?.apply {
            try {
                // stop() throws a RuntimeException when no audio was captured. The exception is
                // logged, and the recorder is still released and its reference dropped below.
                stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            release()
        }

        recorder = null
        isRecording = false
    }

}
