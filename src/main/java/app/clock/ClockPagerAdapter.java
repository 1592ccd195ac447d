/*
 * Pager adapter for the clock screen's two tabs, timer at position 0 and stopwatch at position 1,
 * taking titles and fragment classes from ClockSubmoduleType. Page fragments are created by
 * reflection from those classes, so each class needs a public no-argument constructor.
 */
package app.clock;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.ClockSubmoduleType;

import java.util.Objects;

public final class ClockPagerAdapter extends FragmentPagerAdapter {
     private final Context context;

     @Override
     public int getCount() {
          // Fixed at two pages, matching the two ClockSubmoduleType constants.
          return 2;
     }

     @Override
     public CharSequence getPageTitle(int position) {
          Context it;
          CharSequence title;
          switch(position) {
          case 0:
               it = this.context;
               // Without a context the title is null.
               title = it != null ? it.getString(ClockSubmoduleType.TIMER.getTitleRes()) : null;
               break;
          case 1:
               it = this.context;
               title = it != null ? it.getString(ClockSubmoduleType.STOPWATCH.getTitleRes()) : null;
               break;
          default:
               // Positions outside 0 and 1 get the literal title "unknown", while getItem falls
               // back to the timer page for them.
               title = "unknown";
          }

          return title;
     }

     @Override
     public Fragment getItem(int position) {
          try {
               Fragment fragment;
               if (position != 0) {
                    switch(position) {
                    case 1:
                         // newInstance throws checked reflection exceptions when the class cannot
                         // be instantiated; they reach the caller unwrapped through sneakyThrow.
                         fragment = ClockSubmoduleType.STOPWATCH.getFragmentClass().newInstance();
                         break;
                    default:
                         fragment = ClockSubmoduleType.TIMER.getFragmentClass().newInstance();
                    }
               } else {
                    fragment = ClockSubmoduleType.TIMER.getFragmentClass().newInstance();
               }

               return fragment;
          } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
          }
     }

     // Rethrows checked reflection exceptions without wrapping them
     private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
          throw (T) thrown;
     }

     public ClockPagerAdapter(Context context, FragmentManager fragmentManager) {
          // With this behaviour only the visible page's fragment is moved to RESUMED; pages beside
          // it stop at STARTED.
          super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
          Objects.requireNonNull(fragmentManager);
          this.context = context;
     }
}
