/*
 * Defines the clock screen's two sub-pages, each with a position index, the fragment class used to
 * build it, and a title string resource. ClockPagerAdapter uses these constants at positions 0 and
 * 1 to build its pages.
 */
package app.model;

import androidx.fragment.app.Fragment;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.clock.stopwatch.StopwatchFragment;
import pl.tallatra.dailyassistant.clock.timer.TimerFragment;

public enum ClockSubmoduleType {
     TIMER(0, TimerFragment.class, R.string.timer_timer),
     STOPWATCH(1, StopwatchFragment.class, R.string.timer_stopwatch);

     /**
      * Matches the pager position, TIMER 0 and STOPWATCH 1.
      */
     private final int index;
     /**
      * Instantiated by reflection, so the class needs a public no-argument constructor.
      */
     private final Class<? extends Fragment> fragmentClass;
     private final int titleRes;

     public final Class<? extends Fragment> getFragmentClass() {
          return this.fragmentClass;
     }

     public final int getTitleRes() {
          return this.titleRes;
     }

     public final int getIndex() {
          return this.index;
     }

     private ClockSubmoduleType(int index, Class<? extends Fragment> fragmentClass, int titleRes) {
          this.index = index;
          this.fragmentClass = fragmentClass;
          this.titleRes = titleRes;
     }
}
