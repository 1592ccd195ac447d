package app.alarm.ui;

import android.content.Context;
import android.view.View;

import j.a.a.f_2;
import j.a.a.i_2;
import j.a.a.j_2;

import app.alarm.ThemeColors;

import pl.tallatra.dailyassistant.R;

/**
 * Counterpart of ThemedFragment for the f_2 base, keeping only text, icon and hint colors.
 * Subclasses supply clearViewCache, which i0 calls after super.i0.
 */
public abstract class PresenterFragment<P extends i_2<V>, V extends j_2> extends f_2<P, V> {

   private boolean backgroundApplied;

   /**
    * Opaque ARGB defaults until n0 runs, e.g. -7829368 is 0xFF888888, a mid grey.
    */
   private int textColor = -16777216;
   private int iconColor = -7829368;
   private int hintColor = -7829368;

   protected final int getTextColor() {
      return this.textColor;
   }

   protected final int getIconColor() {
      return this.iconColor;
   }

   protected final int getHintColor() {
      return this.hintColor;
   }

   protected void applyBackgroundColor() {
      // The flag is set first, so missing views are not retried until o0.
      this.backgroundApplied = true;
      View root = this.U();
      if (root != null) {
         View background = root.findViewById(R.id.background);
         if (background != null) {
            ThemeColors colors = ThemeColors.INSTANCE;
            Context context = this.x();
            if (context == null) {
               throw new NullPointerException();
            }

            background.setBackgroundColor(colors.getGreyBackground(context));
         }
      }

   }

   public abstract void clearViewCache();

   @Override
   public void i0() {
      super.i0();
      this.clearViewCache();
   }

   @Override
   public void n0() {
      super.n0();
      // This throws if x() gives null at any lookup, so n0 needs a context to be present.
      Context context = this.x();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.isDarkTheme(context);
      context = this.x();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getWindowBackground(context);
      context = this.x();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getPrimaryColor(context);
      context = this.x();
      if (context == null) {
         throw new NullPointerException();
      }
      this.textColor = ThemeColors.INSTANCE.getTextColor(context);
      context = this.x();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getTextColorDisabled(context);
      context = this.x();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getGreyBackground(context);
      context = this.x();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getCardColor(context);
      context = this.x();
      if (context == null) {
         throw new NullPointerException();
      }
      this.iconColor = ThemeColors.INSTANCE.getDisabledColor(context);
      context = this.x();
      if (context == null) {
         throw new NullPointerException();
      }
      this.hintColor = ThemeColors.INSTANCE.getSeparatorColor(context);
      // iconColor and hintColor are set before this, so ReminderListFragment's override tints with
      // the theme's values.
      if (!this.backgroundApplied) {
         this.applyBackgroundColor();
      }
   }

   @Override
   public void o0() {
      super.o0();
      // Lets the next n0 repaint the background.
      this.backgroundApplied = false;
   }
}
