/*
 * Plays the timer_ring.wav asset on a loop through the alarm stream, together with a repeating
 * vibration, both held by a ViewModel. start builds the player, fetches the vibrator, loads and
 * starts the sound, then vibrates, and does nothing while a player already exists. stop stops and
 * releases the player and cancels the vibration.
 */
package pl.tallatra.dailyassistant.clock.timer.alert;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.lifecycle.ViewModel;

public final class TimerAlarmPlayer extends ViewModel {
   private MediaPlayer mediaPlayer;
   private Vibrator vibrator;

   private final void initVibrator(Context context) {
      this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
   }

   /**
    * Works only on the player already in the field, so initPlayer must run first. The offset and
    * declared length limit playback to the asset's own bytes inside the packaged file. Any failure
    * is printed and swallowed, so a missing asset leaves the player silent while start still goes
    * on to vibrate.
    */
   private final void loadAndPlay(Context context) {
      // The descriptor is closed when the block ends; the player keeps its own copy.
      try (AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("timer_ring.wav")) {
         MediaPlayer mediaPlayer = this.mediaPlayer;
         if (mediaPlayer != null) {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
         }

         if (mediaPlayer != null) {
            mediaPlayer.prepare();
         }

         if (mediaPlayer != null) {
            mediaPlayer.start();
         }

         if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Plays through the alarm stream so the sound follows the alarm volume.
   private final void initPlayer() {
      this.mediaPlayer = new MediaPlayer();
      // Lollipop and later take AudioAttributes with the alarm usage; older devices only accept
      // the legacy stream type.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         MediaPlayer mediaPlayer = this.mediaPlayer;
         if (mediaPlayer != null) {
            AudioAttributes audioAttr = (new AudioAttributes.Builder()).setLegacyStreamType(AudioManager.STREAM_ALARM)
                    .setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttr);
         }
      } else {
         MediaPlayer mediaPlayer = this.mediaPlayer;
         if (mediaPlayer != null)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
      }
   }

   // Repeats the 500 ms pattern until the vibrator is cancelled.
   private final void startVibration() {
      // The array reads as 500 ms off then 500 ms on, and repeat index 0 loops back to its first
      // entry; Oreo and later wrap it in a VibrationEffect.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         Vibrator vibrator = this.vibrator;
         if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{500L, 500L}, 0));
         }
      } else {
         Vibrator vibrator = this.vibrator;
         if (vibrator != null) {
            vibrator.vibrate(new long[]{500L, 500L}, 0);
         }
      }
   }

   /**
    * The steps must run in this order: loadAndPlay and startVibration each skip silently on their
    * null checks if the player or vibrator has not been set up yet.
    */
   public final void start(Context context) {
      if (this.mediaPlayer == null) {
         this.initPlayer();
         this.initVibrator(context);
         this.loadAndPlay(context);
         this.startVibration();
      }
   }

   public final void stop() {
      MediaPlayer mediaPlayer = this.mediaPlayer;
      if (mediaPlayer != null)
         mediaPlayer.stop();

      mediaPlayer = this.mediaPlayer;
      if (mediaPlayer != null)
         mediaPlayer.release();

      Vibrator vibrator = this.vibrator;
      if (vibrator != null) {
         vibrator.cancel();
      }
   }
}
