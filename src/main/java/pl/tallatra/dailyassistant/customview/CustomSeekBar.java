/*
 * Seek bar that shows a value range read from XML attributes (min, max, step), while the
 * underlying bar counts whole steps. It reports real values to a ProgressListener. In scaled mode
 * step 0 stands for value 0 and values under minValue are pushed up to it; in unscaled mode step 0
 * stands for minValue.
 */
package pl.tallatra.dailyassistant.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.alarm.ThemeColors;
import pl.tallatra.dailyassistant.R;

public final class CustomSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
   private int maxValue;
   private int minValue;
   private int progressColor;
   private boolean initialized;
   private CustomSeekBar.ProgressListener seekListener;
   private boolean scaled;
   private int step;

   public CustomSeekBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.progressColor = Color.BLUE;
      this.scaled = true;
      this.maxValue = 90;
      this.step = 1;
      TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomSeekBar, 0, 0);
      this.progressColor = ThemeColors.INSTANCE.getPrimaryColor(context);
      this.scaled = styledAttributes.getBoolean(R.styleable.CustomSeekBar_csb_scaled, true);
      this.minValue = styledAttributes.getInteger(R.styleable.CustomSeekBar_csb_min, 0);
      this.maxValue = styledAttributes.getInteger(R.styleable.CustomSeekBar_csb_max, 100);
      // step divides every conversion below, so a step of 0 makes the constructor throw
      // ArithmeticException.
      this.step = styledAttributes.getInteger(R.styleable.CustomSeekBar_csb_step, 1);
      // The bar itself counts in steps; the unscaled mode starts counting at minValue.
      int value;
      if (this.scaled) {
         value = this.getProgress() / this.step;
      } else {
         value = this.getProgress() / this.step - this.minValue / this.step;
      }

      this.setProgress(value);
      if (this.scaled) {
         value = this.maxValue;
      } else {
         value = this.maxValue - this.minValue;
      }

      // With min 10, max 90 and step 5, scaled mode gives 90 / 5 = 18 steps and unscaled mode
      // gives (90 - 10) / 5 = 16 steps.
      this.setMax(value / this.step);
      this.setOnSeekBarChangeListener(this);
      this.setProgressColor(this.progressColor);
      this.initialized = true;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Unscaled with min 10 and step 5: progress 3 gives 3 * 5 + 10 = 25. Scaled: progress 1
      // gives 5, which is under 10, so the bar is moved to 10 / 5 = 2 and 10 is reported.
      int value = progress * this.step;
      if (!this.scaled) {
         value += this.minValue;
      }

      int reported;
      if (value < this.minValue) {
         // The listener is detached around the correction so the forced progress change does not
         // call this method again.
         this.setOnSeekBarChangeListener(null);
         super.setProgress(this.minValue / this.step);
         this.setOnSeekBarChangeListener(this);
         reported = this.minValue;
      } else {
         reported = value;
      }

      CustomSeekBar.ProgressListener listener = this.seekListener;
      if (listener != null) {
         listener.onProgress(reported);
      }

   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   }

   public final void setOnSeekChangeListener(CustomSeekBar.ProgressListener listener) {
      this.seekListener = listener;
   }

   public final void setProgressColor(int color) {
      this.setThumbTintList(ColorStateList.valueOf(color));
      this.setProgressTintList(ColorStateList.valueOf(color));
   }

   /**
    * Before the constructor finishes, the value is taken as raw progress. After that, integer
    * division rounds down to a step, e.g. 17 with step 5 lands on progress 3. The ProgressListener
    * is not called, because the internal listener is detached.
    */
   public final void setProgressValue(int value) {
      this.setOnSeekBarChangeListener(null);
      int progress = value;
      if (this.initialized) {
         if (this.scaled) {
            progress = value / this.step;
         } else {
            progress = value / this.step - this.minValue / this.step;
         }
      }

      super.setProgress(progress);
      this.setOnSeekBarChangeListener(this);
   }

   public interface ProgressListener {
      void onProgress(int value);
   }
}
