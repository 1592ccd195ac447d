/*
 * Hosts a ViewPager of clock pages built by ClockPagerAdapter, with a TabLayout bound to it and
 * themed to match. Views are looked up on every access through requireView, so they are usable
 * only while the fragment has a view. On each resume the fragment asks MainActivity for a start
 * submodule and, when one comes back, scrolls the pager to its index. FAB and back handling use
 * the FabBackHandler defaults.
 */
package app.clock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.alarm.ui.FabBackHandler
import app.alarm.ui.ThemedFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.activity.MainActivity

class ClockFragment : ThemedFragment(), FabBackHandler {
    /**
     * Each access calls findViewById again. requireView throws outside the view's lifetime, and !!
     * throws if the layout lacks the id.
     */
    private val fragment_clock_tabs: TabLayout get() = requireView().findViewById(R.id.fragment_clock_tabs)!!
    private val fragment_clock_view_pager: ViewPager get() = requireView().findViewById(R.id.fragment_clock_view_pager)!!

    override fun applyBackgroundColor() {
        super.applyBackgroundColor()
        // Reads the tabs view, so this works only once the view exists.
        fragment_clock_tabs.setBackgroundColor(getBackgroundColor())
        fragment_clock_tabs.setSelectedTabIndicatorColor(getTextColor())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_clock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager nests the page fragments inside this one. The adapter must be set
        // before setupWithViewPager, which builds the tabs from it.
        fragment_clock_view_pager.adapter = ClockPagerAdapter(context, childFragmentManager)
        fragment_clock_tabs.setupWithViewPager(fragment_clock_view_pager)
    }

    override fun onFabClick(fab: FloatingActionButton) = FabBackHandler.FabBackHandlerDefaults.fabClickDefault(this, fab)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean = FabBackHandler.FabBackHandlerDefaults.backPressedDefault(this)

    override fun clearViewCache() {
    }

    override fun onResume() {
        super.onResume()
        val startSubmodule = (activity as MainActivity).consumeStartSubmodule()
        if (startSubmodule != null) {
            // Runs on every resume, so the pager jumps only when MainActivity returns a non-null
            // submodule.
            fragment_clock_view_pager.setCurrentItem(startSubmodule.index, true)
        }
    }
}
