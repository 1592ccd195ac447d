/*
 * Interface for fragments that react to the shared floating action button and to back presses,
 * with static default behaviour in a nested helper class.
 */
package app.alarm.ui;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public interface FabBackHandler {
	boolean onBackPressed();
	void onFabClick(FloatingActionButton fab);

     public static final class FabBackHandlerDefaults {
          /**
           * Always returns false, so callers treat the back press as not handled.
           */
          public static boolean backPressedDefault(FabBackHandler handler) {
               return false;
          }

          /**
           * Only checks that fab is non-null, throwing NullPointerException otherwise; it starts
           * nothing.
           */
          public static void fabClickDefault(FabBackHandler handler, FloatingActionButton fab) {
               Objects.requireNonNull(fab);
          }
     }
}
