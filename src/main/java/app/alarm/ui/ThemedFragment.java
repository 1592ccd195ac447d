package app.alarm.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.alarm.ThemeColors;

import pl.tallatra.dailyassistant.R;

/**
 * Base fragment that reads theme colors from ThemeColors in onStart and paints the view with id
 * background once between each onStart and onStop.
 */
public abstract class ThemedFragment extends Fragment {
   private boolean backgroundApplied;

   /**
    * These are opaque defaults used until onStart runs.
    */
   private int accentColor = Color.BLUE;
   private int textColor = Color.BLACK;
   private int dividerColor = Color.GRAY;
   private int backgroundColor = Color.WHITE;
   private int iconColor = Color.GRAY;
   private int hintColor = Color.GRAY;

   protected final int getAccentColor() {
      return this.accentColor;
   }

   protected final int getTextColor() {
      return this.textColor;
   }

   protected final int getDividerColor() {
      return this.dividerColor;
   }

   protected final int getBackgroundColor() {
      return this.backgroundColor;
   }

   protected final int getIconColor() {
      return this.iconColor;
   }

   protected final int getHintColor() {
      return this.hintColor;
   }

   protected void applyBackgroundColor() {
      // The flag is set before the lookups, so a missing root or background view is not retried
      // until onStop clears it.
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

   public abstract void clearViewCache();

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onStart() {
      super.onStart();
      // Every lookup throws if getContext() gives null, so onStart must only run while getContext() gives a context.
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
      this.accentColor = ThemeColors.INSTANCE.getPrimaryColor(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      this.textColor = ThemeColors.INSTANCE.getTextColor(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      this.dividerColor = ThemeColors.INSTANCE.getTextColorDisabled(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      ThemeColors.INSTANCE.getGreyBackground(context);
      context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }
      this.backgroundColor = ThemeColors.INSTANCE.getCardColor(context);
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
      // Colors are assigned before this call, so an override of applyBackgroundColor sees the new
      // values.
      if (!this.backgroundApplied) {
         this.applyBackgroundColor();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      // Reset so that the next onStart paints the background again.
      this.backgroundApplied = false;
   }
}
