/*
 * Rings one alarm as a foreground service. onStartCommand loads the alarm by id, shows its
 * notification, clears its snooze date and starts vibration and, if enabled, a looping ringtone at
 * zero volume. A handler loop then runs once per second, raising ringtone volume and vibration
 * length with the tick count until the gentle time is reached, and stops once onDestroy sets
 * destroyed. The alarm stream is raised to its maximum while ringing, and the saved level is put
 * back on destroy. A playback failure switches the shared alarm object to full vibration, which
 * the tick loop picks up.
 */
package pl.tallatra.dailyassistant.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.alarm.AlarmNotifier;
import app.alarm.AlarmScheduler;

import pl.tallatra.dailyassistant.database.Alarm;

public final class AlarmService extends Service {
    /**
     * The alarm being rung. The tick loop and the duration and volume helpers read it, and the
     * fallbacks in startRingtone and applyPlayerVolume write to this same object.
     */
    private Alarm alarm;
    private AudioManager audioManager;
    /**
     * Set only in onDestroy. The tick runnable checks it before each tick and stops reposting
     * itself once it is true.
     */
    private boolean destroyed;
    private MediaPlayer mediaPlayer;
    private Integer savedVolume;
    /**
     * Seconds since ringing began, counted from 0 by the tick runnable and reset by scheduleTicks.
     */
    private int tickCount;
    private Vibrator vibrator;

    private final void vibrate(long duration) {
        try {
            // VibrationEffect exists from API 26; older versions use the plain duration overload.
            // A zero duration, as tick 0 gives, makes createOneShot throw, and the catch absorbs
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (this.vibrator != null) {
                    this.vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                if (this.vibrator != null) {
                    this.vibrator.vibrate(duration);
                }
            }
        } catch (Exception e) {
        }
    }

    private final void initVibrator() {
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private final void applyAlarmEffects(Alarm alarm, int tick) {
        // Both flags are read on each tick, so a fallback that turns vibration on takes effect on
        // the next tick.
        if (alarm.getVibrationEnabled()) {
            vibrate(vibrationDuration(tick));
        }
        if (alarm.getRingtoneEnabled()) {
            applyPlayerVolume(computeRingVolume(tick));
        }
    }

    private final void scheduleTicks(final Alarm alarm) {
        this.tickCount = 0;
        // The first tick fires one second after start with tick 0. Each run then reposts itself
        // one second later, so the loop ends only through destroyed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    int tick = tickCount;
                    tickCount = tick + 1;
                    applyAlarmEffects(alarm, tick);
                    new Handler().postDelayed(this, 1000L);
                }
            }
        }, 1000);
    }

    private final long vibrationDuration(int tick) {
        long duration = 500L;
        try {
            int time;
            Alarm currentAlarm = this.alarm;
            if (currentAlarm != null && currentAlarm.getGentleEnabled()) {
                Alarm gentleAlarm = this.alarm;
                if (gentleAlarm != null) {
                    time = gentleAlarm.getGentleTime();
                } else {
                    time = 1;
                }
            } else {
                time = 1;
            }
            // Example: gentle time 10, tick 5 and intensity 80 give 50 percent, a base of 250 ms
            // and a duration of 200 ms. Without gentle mode, time is 1, so tick 0 gives 0 ms and
            // every later tick gives 500 ms scaled by intensity.
            float timePercent = ((float) tick) / time * 100.0f;
            if (timePercent > 100.0f) {
                timePercent = 100.0f;
            }
            float base = 500L * (timePercent / 100.0f);
            Alarm intensityAlarm = this.alarm;
            duration = (long) (base * ((intensityAlarm != null ? intensityAlarm.getVibrationIntensity() : 1) / 100.0f));
        } catch (Exception e) {
        }
        return duration;
    }

    private final float computeRingVolume(int tick) {
        float volume = 100.0f;
        try {
            float time;
            Alarm currentAlarm = this.alarm;
            if (currentAlarm != null && currentAlarm.getGentleEnabled()) {
                Alarm gentleAlarm = this.alarm;
                if (gentleAlarm != null) {
                    time = (float) gentleAlarm.getGentleTime();
                } else {
                    time = 1.0f;
                }
            } else {
                time = 1.0f;
            }
            Alarm volumeAlarm = this.alarm;
            if (volumeAlarm != null) {
                volume = (float) volumeAlarm.getRingtoneVolume();
            }
            // Volume ramps linearly up to the alarm's ringtone volume and is capped there. Gentle
            // time 10, volume 60 and tick 3 give 18, and from tick 10 on it stays at 60. Without
            // gentle mode it reaches the full level at tick 1.
            float scaledVolume = ((float) tick) / time * volume;
            if (!(scaledVolume > volume)) {
                volume = scaledVolume;
            }
        } catch (Exception e) {
        }
        return volume;
    }

    private final void initMediaPlayer() {
        // The player of an alarm that is still ringing is let go before the next one takes over.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        this.mediaPlayer = new MediaPlayer();
        if (this.mediaPlayer != null) {
            // The alarm stream is the one that muteAndSaveVolume raises and restoreVolume
            // puts back.
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_ALARM).setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        }
    }

    private final void initAudioManager() {
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private final void startRingtone(Alarm alarm) {
        try {
            // The URI is checked through AlarmScheduler, but the data source is parsed from the
            // alarm's own stored string.
            if (new AlarmScheduler().getRingtoneUri(this, alarm) != null) {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.setDataSource(this, Uri.parse(alarm.getRingtoneUri()));
                }
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.prepare();
                }
                if (this.mediaPlayer != null) {
                    // Playback starts silent, and applyPlayerVolume raises it on each tick.
                    this.mediaPlayer.setVolume(0.0f, 0.0f);
                }
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.start();
                }
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.setLooping(true);
                }
            }
        } catch (Exception e) {
            // Any failure while loading or starting the ringtone turns vibration on at full
            // intensity on the alarm object, which the tick loop then uses. Nothing is saved here.
            alarm.setVibrationEnabled(true);
            alarm.setVibrationIntensity(100);
        }
    }

    private final void startAlarm(Alarm alarm) {
        initVibrator();
        if (alarm.getRingtoneEnabled()) {
            initMediaPlayer();
            initAudioManager();
            muteAndSaveVolume();
            startRingtone(alarm);
        }
        scheduleTicks(alarm);
    }

    private final void applyPlayerVolume(float volume) {
        try {
            // Squaring maps the 0 to 100 scale onto MediaPlayer's 0 to 1 range on a curve: 60
            // gives 3600/10000 = 0.36 and 100 gives 1.0. Anything above 100 is capped at 1.0.
            float progress = (float) Math.pow(volume, 2.0d);
            if (progress > 10000.0f) {
                progress = 10000.0f;
            }
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setVolume(progress / 10000.0f, progress / 10000.0f);
            }
        } catch (Exception e) {
            Alarm currentAlarm = this.alarm;
            if (currentAlarm != null) {
                currentAlarm.setVibrationEnabled(true);
            }
            if (currentAlarm != null) {
                currentAlarm.setVibrationIntensity(100);
            }
        }
    }

    /**
     * Saves the current alarm stream volume, then sets the stream to its maximum. savedVolume stays
     * null when audioManager is null, and restoreVolume then skips. A volume saved by an alarm that
     * is still ringing is kept, as the stream is at its maximum by then.
     */
    private final void muteAndSaveVolume() {
        try {
            if (this.savedVolume == null) {
                this.savedVolume = this.audioManager != null ? Integer.valueOf(this.audioManager.getStreamVolume(AudioManager.STREAM_ALARM)) : null;
            }
            if (this.audioManager != null) {
                int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                this.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);
            }
        } catch (Exception e) {
        }
    }

    private final void restoreVolume() {
        try {
            // Puts back the level saved by muteAndSaveVolume; with nothing saved, it does nothing.
            if (this.savedVolume != null) {
                int savedVol = this.savedVolume.intValue();
                if (this.audioManager != null) {
                    this.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedVol, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long alarmId;
        if (intent != null) {
            // A missing intent or extra gives -1, which is passed to findAlarm as it is.
            alarmId = intent.getLongExtra("alarm_id", -1);
        } else {
            alarmId = -1;
        }
        Alarm alarm = new AlarmScheduler().findAlarm(alarmId);
        // When no alarm is found nothing rings, but the alarms are still rescheduled below.
        if (alarm != null) {
            this.alarm = alarm;
            startForeground(67459, AlarmNotifier.NotificationFactory.createNotification(this, alarm));
            // The cleared snooze date is saved before reschedule runs, so rescheduling sees no
            // snooze for this alarm.
            alarm.setScheduledSnoozeDate(null);
            alarm.save();
            startAlarm(alarm);
        }
        new AlarmScheduler().reschedule(this);
        // START_NOT_STICKY keeps the system from recreating the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyed is set first so the next tick run stops. The volume is restored before the
        // player is stopped and released.
        this.destroyed = true;
        restoreVolume();
        try {
            if (this.mediaPlayer != null) {
                // A player that never got prepared cannot stop; it is released all the same.
                try {
                    this.mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
            }
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            if (this.vibrator != null) {
                this.vibrator.cancel();
            }
        } catch (Exception e) {
        }
    }
}
