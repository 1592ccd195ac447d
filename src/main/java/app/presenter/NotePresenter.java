/*
 * Drives the note editing screen for several note types. On first attach it opens an existing note
 * read-only when the intent carries a positive note id, or starts a new note under an optional
 * root note. Camera photos, picked images and drawings are written into the app's files directory.
 * Saving copies the view's contents into the note, stores it and closes the screen; drawings are
 * saved only once the rendered bitmap comes back through onDrawCreated. The audio recorder reports
 * back through the listener methods, which update playState and the playback time shown.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rm.freedrawview.FreeDrawView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.alarm.AudioNoteRecorder;
import app.alarm.NoteRepository;
import app.model.EditMode;
import app.model.NoteType;
import app.model.RecorderState;
import app.view.ActivityHost;
import app.view.NoteEditView;
import app.util.TimeFormatter;
import net.grandcentrix.thirtyinch.TiPresenter;
import pl.tallatra.dailyassistant.database.Note;

public final class NotePresenter extends TiPresenter<NoteEditView>
        implements AudioNoteRecorder.ProgressListener, AudioNoteRecorder.CompletionListener, FreeDrawView.DrawCreatorListener {
    /**
     * EMPTY until an existing audio note's file is handed to the recorder, then STOPPED, PLAYING
     * or RECORDING as the audio controls run.
     */
    private RecorderState playState;
    /**
     * Parent of the note; copied onto the note on every update from the view.
     */
    private Note rootNote;
    /**
     * Files captured in this session but not yet saved with a note; deleteTempFiles removes those
     * that do not match the note's type.
     */
    private Uri photoUri;
    private Uri imageUri;
    /**
     * Set on each attach; every file writer here builds its file under it.
     */
    private File filesDir;
    /**
     * READ_ONLY for loaded notes and NEW otherwise; setMode overrides it.
     */
    private EditMode mode = EditMode.NEW;
    private Note note;
    /**
     * Created lazily by initAudioRecorder; the audio calls below are skipped while it is null.
     */
    private AudioNoteRecorder audioRecorder;

    public NotePresenter() {
        this.playState = RecorderState.EMPTY;
    }

    /**
     * Only ids above zero count, so the -1 default means a new note. If the repository finds no
     * note, note stays null and the next attach tries again.
     */
    private final void loadNote(NoteEditView noteEditView) {
        EditMode editMode;
        Intent intent = noteEditView.getActivity().getIntent();
        Long noteId = intent == null ? null : Long.valueOf(intent.getLongExtra("extra_note_id", -1));
        if (noteId != null && noteId > 0) {
            this.note = new NoteRepository().findNote(noteId.longValue());
            Note loadedNote = this.note;
            this.rootNote = loadedNote == null ? null : loadedNote.getRoot();
            Note currentNote = this.note;
            // The recorder must exist before prepareAudio, which hands it the stored file.
            if ((currentNote == null ? null : currentNote.getType()) == NoteType.AUDIO) {
                initAudioRecorder(noteEditView.getActivity());
                prepareAudio();
            }
            editMode = EditMode.READ_ONLY;
        } else {
            // A new note can still be given a root through the root id extra.
            loadRootNote(noteEditView);
            this.note = new Note();
            editMode = EditMode.NEW;
        }
        this.mode = editMode;
    }

    private final void loadRootNote(NoteEditView noteEditView) {
        Intent intent = noteEditView.getActivity().getIntent();
        Long rootId = intent == null ? null : Long.valueOf(intent.getLongExtra("extra_root_id", -1));
        // Ids of zero or less, including the -1 default, leave rootNote unset.
        if (rootId != null && rootId > 0) {
            this.rootNote = new NoteRepository().findNote(rootId.longValue());
        }
    }

    private final void prepareAudio() {
        Note currentNote = this.note;
        // Notes without a stored file stay EMPTY. The state becomes STOPPED even when no recorder
        // exists.
        if (currentNote != null && currentNote.getContentUri() != null) {
            AudioNoteRecorder audioNoteRecorder = this.audioRecorder;
            if (audioNoteRecorder != null) {
                audioNoteRecorder.setFilePath(currentNote.getContentUri());
            }
            this.playState = RecorderState.STOPPED;
        }
    }

    /**
     * Called once playback reaches the end; the view resets its playback display.
     */
    public void onPlaybackFinished() {
        NoteEditView view = getView();
        if (view != null) {
            view.resetPlayback();
        }
    }

    @Override
    public void onProgress(int seconds) {
        NoteEditView view = getView();
        if (view != null) {
            // Formats the bare seconds count from the recorder.
            view.setPlaybackTime(new TimeFormatter().formatTime(seconds));
        }
    }

    /**
     * Shows the position against the total seconds.
     */
    @Override
    public void onPlaybackFinished(int position, int seconds) {
        NoteEditView view = getView();
        if (view != null) {
            view.setPlaybackTime(new TimeFormatter().formatTime(position, seconds));
        }
        // Reaching the total ends playback: for position 12 of 12 the state turns STOPPED and the
        // display shows 0 of 12 before the idle controls appear.
        if (position >= seconds) {
            this.playState = RecorderState.STOPPED;
            NoteEditView view2 = getView();
            if (view2 != null) {
                view2.setPlaybackTime(new TimeFormatter().formatTime(0, seconds));
            }
            NoteEditView view3 = getView();
            if (view3 != null) {
                view3.showIdle();
            }
            onPlaybackFinished();
        }
    }

    /**
     * Loads the picked image as a bitmap through Glide and writes it as a full-quality JPEG.
     * imageUri and the view are updated only after the write succeeds, and an IOException escapes
     * unchecked.
     */
    public final void saveImage(final Activity activity, final Uri uri) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
        requestBuilder.load(uri);
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                try {
                    // File names carry a one-second timestamp, so two saves within the same second
                    // share a name.
                    String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File file = new File(NotePresenter.this.filesDir, "image_note_" + format + ".jpg");
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                    bufferedOutputStream.close();
                    NotePresenter.this.imageUri = Uri.fromFile(file);
                    // The view call goes through the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            NoteEditView view = NotePresenter.this.getView();
                            if (view != null) {
                                Uri uri = NotePresenter.this.imageUri;
                                if (uri == null) {
                                    throw new NullPointerException();
                                }
                                view.showImage(uri);
                            }
                        }
                    });
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }
        });
    }

    public final void initAudioRecorder(Context context) {
        // Keeps the first recorder; later calls with another context change nothing.
        if (this.audioRecorder == null) {
            this.audioRecorder = new AudioNoteRecorder(context);
        }
    }

    /** Receives the rendered drawing, stores it as a PNG and closes the screen. */
    @Override
    public void onDrawCreated(Bitmap bitmap) {
        try {
            Note currentNote = this.note;
            // With no note or no bitmap, nothing is written and the screen stays open.
            if (currentNote != null && bitmap != null) {
                String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File file = new File(this.filesDir, "draw_note_" + format + ".png");
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                bufferedOutputStream.close();
                // The URI is set before save so the stored note points at the new PNG; this
                // replaces the null that updateNoteFromView left for drawings.
                currentNote.setContentUri(Uri.fromFile(file).toString());
                currentNote.save();
                ActivityHost view = getView();
                if (view != null) {
                    Activity activity = view.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final void setMode(EditMode editMode) {
        this.mode = editMode;
    }

    @Override
    protected void onAttachView(NoteEditView noteEditView) {
        super.onAttachView(noteEditView);
        // Refreshed on every attach. loadNote runs only while no note is held, so a note being
        // edited is kept across later attaches.
        this.filesDir = noteEditView.getActivity().getFilesDir();
        if (this.note == null) {
            loadNote(noteEditView);
        }
    }

    /**
     * View contents are copied to the note first. Drawings are saved later in onDrawCreated(Bitmap), which
     * also closes the screen, so this returns without saving them.
     */
    public final void onSave(NoteEditView noteEditView) {
        updateNoteFromView(noteEditView);
        Note currentNote = this.note;
        if (currentNote != null) {
            // The view is asked to capture the drawing and report it to this presenter's
            // onDrawCreated.
            if (currentNote.getType() == NoteType.DRAWING) {
                noteEditView.captureDrawing(this);
                return;
            }
            // Other types are stored right away and the screen closes.
            currentNote.save();
            noteEditView.getActivity().finish();
        }
    }

    /**
     * The content URI is overwritten for every type. Types that do not set it end up with null
     * here.
     */
    public final void updateNoteFromView(NoteEditView noteEditView) {
        int i;
        Note currentNote = this.note;
        if (currentNote != null) {
            // Root and text are copied for every type.
            currentNote.setRoot(this.rootNote);
            currentNote.setText(noteEditView.getNoteText());
            String contentUri = null;
            switch (currentNote.getType()) {
                case AUDIO: {
                    // Audio takes the recorder's file; with no recorder or no file the URI becomes
                    // null.
                    AudioNoteRecorder audioNoteRecorder = this.audioRecorder;
                    if (audioNoteRecorder != null) {
                        Uri fileUri = audioNoteRecorder.getFileUri();
                        if (fileUri != null) {
                            contentUri = fileUri.toString();
                        }
                    }
                    break;
                }
                // A photo or image captured in this session wins; otherwise the stored URI is
                // kept.
                case PHOTO:
                    if (this.photoUri != null) {
                        contentUri = String.valueOf(this.photoUri);
                    } else {
                        contentUri = currentNote.getContentUri();
                    }
                    break;
                case IMAGE:
                    if (this.imageUri != null) {
                        contentUri = String.valueOf(this.imageUri);
                    } else {
                        contentUri = currentNote.getContentUri();
                    }
                    break;
                default:
                    // Drawings get their file once the rendered bitmap arrives.
                    break;
            }
            currentNote.setContentUri(contentUri);
            // For audio length, a recorder count of 0 or more is used, while -1 or less, or no
            // recorder, keeps the stored value; for example, no recorder and 42 stored leaves 42.
            if (currentNote.getType() == NoteType.AUDIO) {
                AudioNoteRecorder audioNoteRecorder2 = this.audioRecorder;
                if (audioNoteRecorder2 != null) {
                    i = audioNoteRecorder2.getSeconds();
                } else {
                    i = -1;
                }
                if (i <= -1) {
                    i = currentNote.getAudioSeconds();
                }
                currentNote.setAudioSeconds(i);
            }
            if (currentNote.getType() == NoteType.DRAWING) {
                // Drawings also keep the view's serializable drawing data alongside the image
                // file.
                currentNote.setDrawingSerializable(noteEditView.getDrawingSerializable());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public final RecorderState getPlayState() {
        return this.playState;
    }

    public final Note getNote() {
        return this.note;
    }

    public final EditMode getMode() {
        return this.mode;
    }

    public final void startPlayback() {
        // The state is set even when no recorder exists; the recorder gets this presenter as its
        // listener.
        this.playState = RecorderState.PLAYING;
        AudioNoteRecorder audioNoteRecorder = this.audioRecorder;
        if (audioNoteRecorder != null) {
            audioNoteRecorder.startPlayback(this);
        }
    }

    /**
     * Stops any playback or recording, then removes files the note will not keep: the recording
     * unless it is an audio note, the photo unless it is a photo note, the image unless it is an
     * image note. With no note, all three go. For an image note with an earlier photo, the photo
     * file is deleted and the image is kept.
     */
    public final void deleteTempFiles() {
        AudioNoteRecorder audioNoteRecorder = this.audioRecorder;
        if (audioNoteRecorder != null && audioNoteRecorder.isPlaying()) {
            AudioNoteRecorder audioNoteRecorder2 = this.audioRecorder;
            if (audioNoteRecorder2 != null) {
                audioNoteRecorder2.stopPlayback();
            }
        }
        AudioNoteRecorder audioNoteRecorder3 = this.audioRecorder;
        if (audioNoteRecorder3 != null && audioNoteRecorder3.isRecording()) {
            AudioNoteRecorder audioNoteRecorder4 = this.audioRecorder;
            if (audioNoteRecorder4 != null) {
                audioNoteRecorder4.stopRecording();
            }
        }
        Note currentNote = this.note;
        NoteType noteType = currentNote == null ? null : currentNote.getType();
        if (noteType != NoteType.AUDIO) {
            AudioNoteRecorder audioNoteRecorder5 = this.audioRecorder;
            if (audioNoteRecorder5 != null) {
                audioNoteRecorder5.deleteRecording();
            }
        }
        Note photoNote = this.note;
        if ((photoNote == null ? null : photoNote.getType()) != NoteType.PHOTO) {
            Uri uri = this.photoUri;
            if (uri != null) {
                new File(uri.getPath()).delete();
                // Clearing the URI stops the deleted file from being referenced again.
                this.photoUri = null;
            }
        }
        Note imageNote = this.note;
        if ((imageNote == null ? null : imageNote.getType()) != NoteType.IMAGE) {
            Uri uri2 = this.imageUri;
            if (uri2 != null) {
                new File(uri2.getPath()).delete();
                this.imageUri = null;
            }
        }
    }

    public final void startRecording() {
        AudioNoteRecorder audioNoteRecorder = this.audioRecorder;
        // Ignored while already recording. If the recorder cannot start, the state is left as it
        // was and the view returns to idle.
        if (audioNoteRecorder != null && !audioNoteRecorder.isRecording()) {
            if (audioNoteRecorder.startRecording(this)) {
                this.playState = RecorderState.RECORDING;
            } else {
                NoteEditView view = getView();
                if (view != null) {
                    view.showIdle();
                }
            }
        }
    }

    public final void stopAudio() {
        AudioNoteRecorder audioNoteRecorder = this.audioRecorder;
        if (audioNoteRecorder != null) {
            audioNoteRecorder.isRecording();
        }
        AudioNoteRecorder audioNoteRecorder2 = this.audioRecorder;
        if (audioNoteRecorder2 != null) {
            audioNoteRecorder2.stopRecording();
        }
        AudioNoteRecorder audioNoteRecorder3 = this.audioRecorder;
        if (audioNoteRecorder3 != null) {
            audioNoteRecorder3.isPlaying();
        }
        AudioNoteRecorder audioNoteRecorder4 = this.audioRecorder;
        if (audioNoteRecorder4 != null) {
            audioNoteRecorder4.stopPlayback();
        }
        // Afterwards the display shows 0 against the recorder's seconds, or 0 of 0 without a
        // recorder.
        this.playState = RecorderState.STOPPED;
        NoteEditView view = getView();
        if (view != null) {
            TimeFormatter timeFormatter = new TimeFormatter();
            AudioNoteRecorder audioNoteRecorder5 = this.audioRecorder;
            int i = 0;
            if (audioNoteRecorder5 != null) {
                i = audioNoteRecorder5.getSeconds();
            }
            view.setPlaybackTime(timeFormatter.formatTime(0, i));
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the same exception object propagates unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) throwable;
    }

    /**
     * Receives camera pictures. The bytes are written on a new thread so the callback returns at
     * once. Nothing is written when no view or activity is attached at that moment, and the photo
     * is shown to the view on the UI thread.
     */
    public final class PhotoCallback extends com.otaliastudios.cameraview.CameraListener {
        @Override
        public void onPictureTaken(final byte[] pictureData) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ActivityHost view = NotePresenter.this.getView();
                        if (view != null) {
                            Activity activity = view.getActivity();
                            if (activity != null) {
                                String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                File file = new File(NotePresenter.this.filesDir, "photo_note_" + format + ".jpg");
                                // openFileOutput takes only the file name and writes into the
                                // app's files directory, the same one filesDir holds, so the URI
                                // below points at this file. MODE_PRIVATE overwrites any old file.
                                FileOutputStream outputStream = activity.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                                try {
                                    outputStream.write(pictureData);
                                } finally {
                                    outputStream.close();
                                }
                                // photoUri is set only after the stream is closed, so it names a
                                // complete file.
                                NotePresenter.this.photoUri = Uri.fromFile(file);
                                NotePresenter.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        NoteEditView view = NotePresenter.this.getView();
                                        if (view != null) {
                                            Uri uri = NotePresenter.this.photoUri;
                                            if (uri == null) {
                                                throw new NullPointerException();
                                            }
                                            view.showPhoto(uri);
                                        }
                                    }
                                });
                            }
                        }
                    } catch (IOException e) {
                        throw sneakyThrow(e);
                    }
                }
            }).start();
        }
    }
}
