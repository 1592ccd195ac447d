package pl.tallatra.dailyassistant.activity

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.resources.ViewIds
import app.alarm.AdConsentManager
import app.alarm.ui.FabBackHandler
import app.model.ClockSubmoduleType
import app.model.NewItemType
import app.presenter.ModulesPresenter
import app.view.MainView
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import es.dmoral.toasty.Toasty
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.changelog.ChangelogActivity
import pl.tallatra.dailyassistant.guide.BatterySaverActivity
import pl.tallatra.dailyassistant.service.AlarmJobService
import pl.tallatra.dailyassistant.settings.SettingsActivity
import rateprompt.RatePrompt
import java.util.concurrent.TimeUnit

/**
 * Hosts the main screen: a ViewPager of module pages kept in sync both ways with a TabLayout of
 * module icons, plus a navigation drawer, a floating action button, ads and a rate prompt.
 * ModulesPresenter supplies the modules, builds each page and caches fragments by position.
 * currentPosition is used to route back presses and FAB clicks to the shown page's cached
 * fragment. onCreate also schedules a persisted periodic job. The start-module intent extra is
 * read once, on the first window focus, to jump to that page.
 */
class MainActivity : AnimatedActivity<ModulesPresenter, MainView>(),
    MainView, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Starts at 0 and changes only in updateFab, once a scroll settles on a page.
     */
    private var currentPosition: Int = 0
    /**
     * Once-only guards, so the intent extras are applied once per activity instance rather than on
     * every focus gain.
     */
    private var startModuleConsumed: Boolean = false
    private var startSubmoduleConsumed: Boolean = false

    override fun providePresenter(): ModulesPresenter {
        return ModulesPresenter()
    }

    override val activity: Activity
        get() = this

    override fun applyColors() {
        super.applyColors()
        val fab = findViewById<FloatingActionButton>(ViewIds.fab)
        fab.backgroundTintList = ColorStateList.valueOf(accentColor)
        findViewById<AdView>(ViewIds.ad_view).setBackgroundColor(backgroundColor)
    }

    override fun onBackPressed() {
        // Back is first offered to the shown page's cached fragment. If it returns true, the press
        // is consumed; otherwise the default behaviour runs.
        val handler = presenter.getCachedFragment(currentPosition) as FabBackHandler?
        if (handler != null && handler.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)



        findViewById<ViewPager>(ViewIds.view_pager).adapter = ModulePagerAdapter(supportFragmentManager)
        // Pager-to-tabs sync here and tabs-to-pager sync below make swipes and tab taps drive each
        // other. PageChangeListener also keeps the FAB in step with the page.
        findViewById<ViewPager>(ViewIds.view_pager)
                .addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(ViewIds.tabs)))
        findViewById<ViewPager>(ViewIds.view_pager)
                .addOnPageChangeListener(PageChangeListener())
        findViewById<TabLayout>(ViewIds.tabs)
                .addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPager>(ViewIds.view_pager)))

        val fab = findViewById<FloatingActionButton>(ViewIds.fab)
        fab.setOnClickListener(FabClickListener())

        // Changes the global Toasty configuration, so every info toast uses the theme's primary
        // color.
        val toastyConfig = Toasty.Config.getInstance()
        toastyConfig.setInfoColor(primaryColor)
        toastyConfig.apply()


        val drawer = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(ViewIds.drawer_layout).addDrawerListener(toggle)
        // Syncs the toolbar's drawer indicator with the drawer's current open or closed state.
        toggle.syncState()

        findViewById<NavigationView>(ViewIds.nav_view).setNavigationItemSelectedListener(this)

        // Runs on each creation. JobScheduler replaces an existing job with the same id, so
        // repeated calls keep a single job.
        scheduleAlarmJob()
        // Tabs are added after the adapter is set, one per module, so the tab count matches the
        // adapter's getCount.
        populateTabs()
        setupRateDialog()
        setupAds()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            findViewById<TextView>(ViewIds.nav_header_version).text =
                    resources.getString(R.string.nav_version, "1.2.3")
            findViewById<CardView>(ViewIds.nav_header_beta_card).setCardBackgroundColor(accentColor)
            findViewById<ConstraintLayout>(ViewIds.nav_header_layout).setBackgroundColor(primaryColor)
            findViewById<NavigationView>(ViewIds.nav_view).setBackgroundColor(backgroundColor)
            // Consumed on the first focus gain only. Later focus changes, such as after a dialog
            // closes, leave the user's current page alone.
            val startModule = consumeStartModule()
            if (startModule != null) {
                val index = presenter.indexOfModule(startModule)
                // indexOfModule yields null for a module not in the list, and then no jump is
                // made.
                if (index != null) {
                    findViewById<ViewPager>(ViewIds.view_pager).setCurrentItem(index, true)
                }
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each branch either yields an Intent, started after the when, or returns early. The store
        // entries try the store app's URI first and fall back to a web Intent on
        // ActivityNotFoundException. Settings opens animated from (0, 0), closes the drawer and
        // finishes this activity. Unknown ids do nothing but still report the item as handled.
        val intent = when (item.itemId) {
            R.id.nav_rate -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.dailyassistant")))
                    return true
                } catch (e: ActivityNotFoundException) {
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dailyassistant"))
                }
            }
            R.id.nav_share -> Intent(this, ShareActivity::class.java)
            R.id.nav_more_apps -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Studio")))
                    return true
                } catch (e: ActivityNotFoundException) {
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"))
                }
            }
            R.id.nav_battery_saver -> Intent(this, BatterySaverActivity::class.java)
            R.id.nav_settings -> {
                startActivityFromPoint(Intent(this, SettingsActivity::class.java), 0, 0)
                findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawer(Gravity.START)
                finish()
                return true
            }
            R.id.nav_changelog -> Intent(this, ChangelogActivity::class.java)
            R.id.nav_credits -> Intent(this, CreditsActivity::class.java)
            else -> {
                return true
            }
        }

        startActivity(intent)
        return true
    }


    /**
     * The prompt becomes due after 3 days and 5 launches, and reminds again 1 day after "later".
     * Ratings of 4 stars or more lead to the store. showIfDue displays it only when those
     * conditions are met.
     */
    private fun setupRateDialog() {
        val rateDialog = RatePrompt(this, "com.example.dailyassistant")
        rateDialog.enableStarRating()
        rateDialog.setFeedbackEmail("contact@developer.example")
        rateDialog.setMinStarsForStore(4)
        rateDialog.setTimeUntilPrompt(TimeUnit.DAYS, 3)
        rateDialog.setRemindAfterDays(1)
        rateDialog.setLaunchesUntilPrompt(5)
        rateDialog.setNeverText(resources.getString(R.string.rate_app_never))
        rateDialog.setLaterText(resources.getString(R.string.rate_app_later))
        rateDialog.setOkText(resources.getString(R.string.rate_app_ok))
        rateDialog.setMessage(resources.getString(R.string.rate_app_message))
        rateDialog.showIfDue()
    }


    private fun populateTabs() {
        presenter.modules.forEach { module ->
            findViewById<TabLayout>(ViewIds.tabs).addTab(
                    findViewById<TabLayout>(ViewIds.tabs).newTab().apply { setIcon(module.moduleType.iconRes) })
        }
    }

    /**
     * Asks for a job every 15 minutes that survives reboots. It requires some network connection
     * and does not wait for the device to be idle.
     */
    private fun scheduleAlarmJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val job = JobInfo.Builder(
                    150, ComponentName(this, AlarmJobService::class.java))
                    .setRequiresDeviceIdle(false)
                    .setPeriodic(TimeUnit.MINUTES.toMillis(15))
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build()
            jobScheduler.schedule(job)
        }
    }

    /**
     * Warns about battery saving. The positive button opens BatterySaverActivity, and the negative
     * one just closes the dialog.
     */
    override fun requestPermissions() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.battery_saver_warning)
        builder.setMessage(R.string.battery_saver_text1)
        builder.setPositiveButton(R.string.battery_saver_read_more,
                { dialog: DialogInterface, which: Int ->
                    startActivity(
                            Intent(this, BatterySaverActivity::class.java))
                })
        builder.setNegativeButton(R.string.battery_saver_close, null)
        builder.show()
    }

    private fun setupAds() {
        // Ads are initialized before consent is requested for the layout's ad view.
        val adConsentManager = AdConsentManager(this)
        adConsentManager.initializeAds()
        adConsentManager.requestConsent(findViewById(ViewIds.ad_view))
    }


    /**
     * Returns the start module extra on the first call and null afterwards, even if the extra is
     * absent the first time.
     */
    private fun consumeStartModule(): NewItemType? {
        if (!startModuleConsumed) {
            startModuleConsumed = true
            return intent.getSerializableExtra(PARAM_START_MODULE) as NewItemType?
        } else {
            return null
        }
    }


    /**
     * Modules with no activityClass hide the FAB. Others show it with the module's icon. The
     * isOrWillBe checks avoid restarting a show or hide that is already under way.
     */
    private fun updateFab(position: Int) {
        currentPosition = position
        if (presenter.getModule(position).moduleType.activityClass == null) {
            if (!findViewById<FloatingActionButton>(ViewIds.fab).isOrWillBeHidden) {
                findViewById<FloatingActionButton>(ViewIds.fab).hide()
            }
        } else {
            findViewById<FloatingActionButton>(ViewIds.fab).setImageDrawable(resources.getDrawable(presenter.getModule(position).moduleType.iconRes))
            if (!findViewById<FloatingActionButton>(ViewIds.fab).isOrWillBeShown) {
                findViewById<FloatingActionButton>(ViewIds.fab).show()
            }
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; neighbouring
     * pages stay at most started.
     */
    inner class ModulePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


        override fun getItem(position: Int): Fragment {
            return presenter.createFragment(position)
        }

        override fun getCount(): Int {
            return presenter.modules.size
        }

        // After a configuration change the FragmentManager restores the pages without getItem.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Caching here rather than in getItem registers both newly created and restored
            // fragments, so getCachedFragment can find either.
            return super.instantiateItem(container, position).also { presenter.holdFragment(position, it as Fragment) }
        }


    }

    inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
           // no-op
        }

        override fun onPageSelected(position: Int) {
           // no-op
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // An offset of 0 means the pager rests exactly on `position`. For example, swiping
            // from page 0 to 1 passes offsets like 0.3 and 0.8, then reports position 1 with
            // offset 0, and only that call updates the FAB.
            if (positionOffset == 0f) {
                updateFab(position)
            }
        }
    }

    /**
     * Same once-only pattern for the clock submodule extra, and public so that code outside this
     * activity can read it.
     */
    fun consumeStartSubmodule(): ClockSubmoduleType? {
        if (!startSubmoduleConsumed) {
            startSubmoduleConsumed = true
            return intent.getSerializableExtra(PARAM_START_SUBMODULE) as ClockSubmoduleType?
        } else {
            return null
        }
    }

    inner class FabClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val fragment = presenter.getCachedFragment(
                    currentPosition
            )
            // Clicks do nothing when no fragment is cached for the position or it is not a
            // FabBackHandler.
            if (fragment is FabBackHandler) {
                fragment.onFabClick(v as FloatingActionButton)
            }
        }

    }

    companion object {
        /**
         * Keys for the intent extras. They carry a serializable NewItemType and ClockSubmoduleType
         * respectively.
         */
        const val PARAM_START_MODULE = "start_module"
        const val PARAM_START_SUBMODULE = "start_submodule"
    }

}
