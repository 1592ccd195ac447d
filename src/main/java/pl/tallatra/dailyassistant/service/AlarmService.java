package pl.tallatra.dailyassistant.service;

import android.app.Service;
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

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.alarm.AlarmNotifier;
import app.alarm.AlarmScheduler;

import pl.tallatra.dailyassistant.database.Alarm;

/**
 * Service that rings and/or vibrates one alarm. Strength rises once per second until the service
 * is destroyed.
 */
public final class AlarmService extends Service {
    // Kotlin companion object
    static {
        new Companion((DefaultConstructorMarker) null);
    }

    private Alarm alarm;
    private AudioManager audioManager;
    private boolean destroyed;
    private MediaPlayer mediaPlayer;
    private Integer savedVolume;
    private int tickCount;
    private Vibrator vibrator;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Exceptions from the vibrator are swallowed. A null vibrator makes this do nothing.
     */
    private final void vibrate(long duration) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                Vibrator vibrator2 = this.vibrator;
                if (vibrator2 != null) {
                    vibrator2.vibrate(VibrationEffect.createOneShot(duration, -1));
                }
            } else {
                Vibrator vibrator3 = this.vibrator;
                if (vibrator3 != null) {
                    vibrator3.vibrate(duration);
                }
            }
        } catch (Exception e) {
        }
    }

    private final void initVibrator() {
        this.vibrator = (Vibrator) getSystemService("vibrator");
    }

    /**
     * tick counts from 0. Vibration and volume are each applied only when enabled on the alarm.
     */
    private final void applyAlarmEffects(Alarm alarm, int tick) {
        if (alarm.getVibrationEnabled()) {
            vibrate(vibrationDuration(tick));
        }
        if (alarm.getRingtoneEnabled()) {
            applyPlayerVolume(computeRingVolume(tick));
        }
    }

    /**
     * Resets tickCount, runs the first tick after 1 s, then each later tick 1 s after the previous
     * one. The loop stops only through destroyed, which onDestroy sets.
     */
    private final void scheduleTicks(final Alarm alarm) {
        this.tickCount = 0;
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

    /**
     * Vibration length in ms grows with tick, up to 500 scaled by the intensity percent. Without
     * gentle mode time is 1, so tick 0 gives 0 ms and later ticks give the full length. Example:
     * gentleTime 10, tick 5, intensity 80: 50% of 500 = 250, times 0.8 = 200 ms.
     */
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
            // A gentle time of 0 gives NaN at tick 0, which the long cast turns into 0 ms. Later
            // ticks give Infinity, which the clamp cuts to 100%.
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

    /**
     * Volume figure rising linearly from 0 to the alarm's ringtone volume over the gentle time.
     * Example: gentleTime 30, volume 80, tick 15: 15/30 × 80 = 40, and from tick 30 on it stays
     * 80. Without gentle mode, tick 0 gives 0 and later ticks give the full volume.
     */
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
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        if (mediaPlayer2 != null) {
            // Stream type 4 matches the stream that muteAndSaveVolume raises and restoreVolume
            // puts back.
            mediaPlayer2.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(4).setUsage(4).setContentType(2).build());
        }
    }

    private final void initAudioManager() {
        this.audioManager = (AudioManager) getSystemService("audio");
    }

    /**
     * Plays only when AlarmScheduler yields a ringtone URI. Playback starts at volume 0 and loops,
     * and the ticks raise the level.
     */
    private final void startRingtone(Alarm alarm) {
        try {
            if (new AlarmScheduler().getRingtoneUri(this, alarm) != null) {
                MediaPlayer mediaPlayer2 = this.mediaPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.setDataSource(this, Uri.parse(alarm.getRingtoneUri()));
                }
                MediaPlayer mediaPlayer3 = this.mediaPlayer;
                if (mediaPlayer3 != null) {
                    mediaPlayer3.prepare();
                }
                MediaPlayer mediaPlayer4 = this.mediaPlayer;
                if (mediaPlayer4 != null) {
                    mediaPlayer4.setVolume(0.0f, 0.0f);
                }
                MediaPlayer mediaPlayer5 = this.mediaPlayer;
                if (mediaPlayer5 != null) {
                    mediaPlayer5.start();
                }
                MediaPlayer mediaPlayer6 = this.mediaPlayer;
                if (mediaPlayer6 != null) {
                    mediaPlayer6.setLooping(true);
                }
            }
        } catch (Exception e) {
            // If ringtone setup fails, the alarm switches to full vibration in memory so the ticks
            // still vibrate. Nothing is saved.
            alarm.setVibrationEnabled(true);
            alarm.setVibrationIntensity(100);
        }
    }

    /**
     * The stream volume is saved and raised before playback starts. The tick loop starts even
     * without a ringtone.
     */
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

    /**
     * Squares the 0..100 input into 0..10000, then divides, so loudness follows a curve. Example:
     * 50 → 2500 → 0.25 player volume, and 100 or more → 1.0. On failure it falls back to full
     * vibration, as startRingtone does.
     */
    private final void applyPlayerVolume(float finality) {
        try {
            float progress = (float) Math.pow((double) finality, 2.0d);
            if (progress > 10000.0f) {
                progress = 10000.0f;
            }
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 != null) {
                mediaPlayer2.setVolume(progress / 10000.0f, progress / 10000.0f);
            }
        } catch (Exception e) {
            Alarm currentAlarm = this.alarm;
            if (currentAlarm != null) {
                currentAlarm.setVibrationEnabled(true);
            }
            Alarm currentAlarm2 = this.alarm;
            if (currentAlarm2 != null) {
                currentAlarm2.setVibrationIntensity(100);
            }
        }
    }

    /**
     * Saves the current stream 4 volume, then sets the stream to its maximum. savedVolume stays
     * null when audioManager is null, and restoreVolume then skips. A volume saved by an alarm that
     * is still ringing is kept, as the stream is at its maximum by then.
     */
    private final void muteAndSaveVolume() {
        try {
            AudioManager audioManager2 = this.audioManager;
            if (this.savedVolume == null) {
                this.savedVolume = audioManager2 != null ? Integer.valueOf(audioManager2.getStreamVolume(4)) : null;
            }
            AudioManager audioManager3 = this.audioManager;
            if (audioManager3 != null) {
                int maxVolume = audioManager3.getStreamMaxVolume(4);
                AudioManager audioManager4 = this.audioManager;
                if (audioManager4 != null) {
                    audioManager4.setStreamVolume(4, maxVolume, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    private final void restoreVolume() {
        try {
            Integer num = this.savedVolume;
            if (num != null) {
                int savedVol = num.intValue();
                AudioManager audioManager2 = this.audioManager;
                if (audioManager2 != null) {
                    audioManager2.setStreamVolume(4, savedVol, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or extra gives id -1.
        long alarmId;
        if (intent != null) {
            alarmId = intent.getLongExtra("alarm_id", -1);
        } else {
            alarmId = -1;
        }
        Alarm alarm = new AlarmScheduler().findAlarm(alarmId);
        if (alarm != null) {
            this.alarm = alarm;
            // The foreground notification is posted first. The snooze date is cleared and saved
            // before ringing starts.
            startForeground(67459, AlarmNotifier.NotificationFactory.createNotification(this, alarm));
            alarm.setScheduledSnoozeDate(null);
            alarm.save();
            startAlarm(alarm);
        }
        // Reschedule runs whether or not the alarm was found.
        new AlarmScheduler().reschedule(this);
        return 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyed stops the tick loop at its next run. The volume is put back before the player
        // is stopped and released.
        this.destroyed = true;
        restoreVolume();
        try {
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 != null) {
                // A player that never got prepared cannot stop; it is released all the same.
                try {
                    mediaPlayer2.stop();
                } catch (IllegalStateException e) {
                }
            }
            MediaPlayer mediaPlayer3 = this.mediaPlayer;
            if (mediaPlayer3 != null) {
                mediaPlayer3.release();
            }
            Vibrator vibrator2 = this.vibrator;
            if (vibrator2 != null) {
                vibrator2.cancel();
            }
        } catch (Exception e) {
        }
    }
}
