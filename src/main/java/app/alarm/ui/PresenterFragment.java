/*
 * Builds on the thirtyinch TiFragment and reads theme colors from the ThemeColors singleton on
 * every onStart, keeping the text, icon and hint colors for subclasses to read. onStart fills
 * those colors first and only then calls applyBackgroundColor, so an override of that method
 * already sees the theme values. The view with id background is painted at most once between a
 * start and the next onStop, which clears the flag. onDestroyView runs the subclass's
 * clearViewCache after the base teardown.
 */
package app.alarm.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import net.grandcentrix.thirtyinch.TiFragment;
import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.TiView;

import app.alarm.ThemeColors;

import pl.tallatra.dailyassistant.R;

/**
 * Counterpart of ThemedFragment for the TiFragment base, keeping only text, icon and hint colors.
 * Subclasses supply clearViewCache, which onDestroyView calls after super.onDestroyView.
 */
public abstract class PresenterFragment<P extends TiPresenter<V>, V extends TiView> extends TiFragment<P, V> {

   /**
    * Set at the start of applyBackgroundColor and cleared by onStop; while it is true, onStart
    * does not paint again.
    */
   private boolean backgroundApplied;

   /**
    * Opaque defaults until onStart runs.
    */
   private int textColor = Color.BLACK;
   /**
    * Icon and hint share the same grey default, so before the first onStart they cannot be told
    * apart.
    */
   private int iconColor = Color.GRAY;
   private int hintColor = Color.GRAY;

   /**
    * Each getter returns the value stored by the latest onStart, or the default if onStart has not
    * run yet.
    */
   protected final int getTextColor() {
      return this.textColor;
   }

   protected final int getIconColor() {
      return this.iconColor;
   }

   protected final int getHintColor() {
      return this.hintColor;
   }

   /**
    * Paints with getGreyBackground. It does nothing when there is no root view or no child with id
    * background, and throws NullPointerException if that child exists but getContext() gives null.
    */
   protected void applyBackgroundColor() {
      // The flag is set first, so missing views are not retried until onStop.
      this.backgroundApplied = true;
      View root = this.getView();
      if (root != null) {
         View background = root.findViewById(R.id.background);
         if (background != null) {
            ThemeColors colors = ThemeColors.INSTANCE;
            Context context = this.getContext();
            if (context == null) {
               throw new NullPointerException();
            }

            background.setBackgroundColor(colors.getGreyBackground(context));
         }
      }

   }

   /**
    * Subclasses release views they hold here, because onDestroyView calls this after the view
    * hierarchy has been torn down.
    */
   public abstract void clearViewCache();

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onStart() {
      super.onStart();
      // This throws if getContext() gives null at any lookup, so onStart needs a context to be present.
      Context context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.isDarkTheme(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getWindowBackground(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getPrimaryColor(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      // textColor comes from getTextColor, iconColor from getDisabledColor and hintColor from
      // getSeparatorColor, and all three are set before the background step below.
      this.textColor = ThemeColors.INSTANCE.getTextColor(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getTextColorDisabled(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getGreyBackground(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getCardColor(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      this.iconColor = ThemeColors.INSTANCE.getDisabledColor(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      this.hintColor = ThemeColors.INSTANCE.getSeparatorColor(context);
      // True only on the first start after construction or after onStop.
      if (!this.backgroundApplied) {
         this.applyBackgroundColor();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      // Lets the next onStart repaint the background.
      this.backgroundApplied = false;
   }
}
