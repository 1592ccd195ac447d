/*
 * Tints a switch from theme colors. When unchecked, the thumb takes the disabled color and the
 * track a darker shade of it. When checked, the thumb takes the primary color and the track the
 * primary color at half opacity.
 */
package pl.tallatra.dailyassistant.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import androidx.core.graphics.ColorUtils;

import app.alarm.ThemeColors;

public final class CustomSwitch extends SwitchCompat {
   public CustomSwitch(Context context, AttributeSet attrs) {
      super(context, attrs);
      int primary = ThemeColors.INSTANCE.getPrimaryColor(context);
      int disabled = ThemeColors.INSTANCE.getDisabledColor(context);
      int thumbUnchecked = disabled;
      int trackUnchecked = darkenColor(disabled);
      int trackChecked = colorWithAlpha(primary);
      // The negated attribute matches any unchecked view, so the two state sets cover every case
      // and pair by index with the color arrays.
      int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
      int[] thumbColors = new int[]{thumbUnchecked, primary};

      int[] trackColors = new int[]{trackUnchecked, trackChecked};
      this.setThumbTintList(new ColorStateList(states, thumbColors));
      this.setTrackTintList(new ColorStateList(states, trackColors));
   }

   private final int colorWithAlpha(int color) {
      return ColorUtils.setAlphaComponent(color, 128);
   }

   /**
    * Scales HSV brightness to 90%, e.g. 0.8 becomes 0.72, keeping hue and saturation.
    */
   private final int darkenColor(int color) {
      float[] hsv = new float[3];
      Color.colorToHSV(color, hsv);
      float brightness = hsv[2];
      hsv[2] = 0.9F * brightness;
      return Color.HSVToColor(hsv);
   }
}
