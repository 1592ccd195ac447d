/*
 * Settings hub screen. The modules, colors and widgets cards each open a page, added as a fragment
 * on top of the main content under one shared tag. The ads card shows the consent form, and the
 * round button opens an email chooser. The shared tag lets back handling, color-picker callbacks
 * and the title restore in onCreate find the page that is open. Every onStop reschedules alarms
 * and reminders and refreshes widgets, so changed settings take effect. Theme colors from
 * BaseActivity are applied to the cards, texts and chevrons.
 */
package pl.tallatra.dailyassistant.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.alarm.AdConsentManager
import app.alarm.AlarmScheduler
import app.alarm.ReminderScheduler
import app.resources.ViewIds
import at.markushi.ui.CircleButton
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.activity.BaseActivity
import pl.tallatra.dailyassistant.activity.MainActivity
import pl.tallatra.dailyassistant.settings.colors.ColorSettingsFragment
import pl.tallatra.dailyassistant.settings.components.ModulesSettingsFragment
import pl.tallatra.dailyassistant.settings.widget.WidgetSettingsFragment
import pl.tallatra.dailyassistant.widgets.BaseWidgetProvider

class SettingsActivity : BaseActivity(), ColorPickerDialogListener {

    companion object {
        /**
         * Tag of whichever settings page is shown. popSettingsFragment, onColorSelected and
         * onCreate look the page up by it.
         */
        private const val SETTINGS_FRAGMENT_TAG = "settings_fragment"
    }

    /**
     * These getters call findViewById on every access and cache nothing. The `!!` throws if the id
     * is absent, so they are usable only after setContentView.
     */
    private val settings_main_container get() = findViewById<View>(ViewIds.settings_main_container)!!
    private val toolbar get() = findViewById<Toolbar>(ViewIds.toolbar)!!
    private val settings_modules_button get() = findViewById<CardView>(ViewIds.settings_modules_button)!!
    private val settings_colors_button get() = findViewById<CardView>(ViewIds.settings_colors_button)!!
    private val settings_widgets_button get() = findViewById<CardView>(ViewIds.settings_widgets_button)!!
    private val settings_ads_button get() = findViewById<CardView>(ViewIds.settings_ads_button)!!
    private val settings_email_button get() = findViewById<CircleButton>(ViewIds.settings_email_button)!!
    private val settings_modules_text get() = findViewById<TextView>(ViewIds.settings_modules_text)!!
    private val settings_colors_text get() = findViewById<TextView>(ViewIds.settings_colors_text)!!
    private val settings_widgets_text get() = findViewById<TextView>(ViewIds.settings_widgets_text)!!
    private val settings_ads_text get() = findViewById<TextView>(ViewIds.settings_ads_text)!!
    private val settings_modules_chevron get() = findViewById<ImageView>(ViewIds.settings_modules_chevron)!!
    private val settings_colors_chevron get() = findViewById<ImageView>(ViewIds.settings_colors_chevron)!!
    private val settings_widgets_chevron get() = findViewById<ImageView>(ViewIds.settings_widgets_chevron)!!
    private val settings_ads_chevron get() = findViewById<ImageView>(ViewIds.settings_ads_chevron)!!
    private val settings_more_customization_text get() = findViewById<TextView>(ViewIds.settings_more_customization_text)!!

    private fun showModulesFragment() {
        val fragment = ModulesSettingsFragment()
        showFragment(fragment)
        toolbar.title = getString(R.string.modules)
    }

    private fun showColorsFragment() {
        val fragment = ColorSettingsFragment()
        showFragment(fragment)
        toolbar.title = getString(R.string.colors)
    }

    private fun showWidgetsFragment() {
        val fragment = WidgetSettingsFragment()
        showFragment(fragment)
        toolbar.title = getString(R.string.widgets)
    }

    private fun showAds() {
        AdConsentManager(this).showConsentFormWithoutAd()
    }

    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.settings_in, R.anim.settings_out)
        // The page is added rather than replaced, so the main content stays underneath it. No
        // back-stack entry is made, so onBackPressed removes the page itself.
        transaction.add(R.id.settings_fragment_container, fragment, SETTINGS_FRAGMENT_TAG)
        transaction.commit()
    }

    private fun popSettingsFragment() {
        // Does nothing when no page is open. Removal uses the same animations as showing.
        val fragment = supportFragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG)
        fragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.settings_in, R.anim.settings_out)
            transaction.remove(fragment)
            transaction.commit()
        }
    }

    private fun sendEmail() {
        val intent = Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "contact@mail.example", null)).apply {
            // The message/rfc822 type narrows the chooser to apps that handle email messages. The
            // recipient is passed through EXTRA_EMAIL.
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@mail.example"))
        }
        // A null title leaves the chooser with the system default heading.
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Runs once from onCreate. Each card opens one page, and the email button opens the chooser.
     */
    private fun setupClickListeners() {
        settings_modules_button.setOnClickListener {
            showModulesFragment()
        }
        settings_colors_button.setOnClickListener {
            showColorsFragment()
        }
        settings_widgets_button.setOnClickListener {
            showWidgetsFragment()
        }
        settings_ads_button.setOnClickListener {
            showAds()
        }
        settings_email_button.setOnClickListener {
            sendEmail()
        }
    }

    override fun applyThemeColors() {
        // cardColor, textColor and accentColor are inherited. The base theming runs first, and
        // then this screen's own views are colored.
        super.applyThemeColors()
        settings_modules_button.setCardBackgroundColor(cardColor)
        settings_colors_button.setCardBackgroundColor(cardColor)
        settings_widgets_button.setCardBackgroundColor(cardColor)
        settings_ads_button.setCardBackgroundColor(cardColor)

        settings_modules_text.setTextColor(textColor)
        settings_modules_chevron.setColorFilter(textColor)
        settings_colors_text.setTextColor(textColor)
        settings_colors_chevron.setColorFilter(textColor)
        settings_widgets_text.setTextColor(textColor)
        settings_widgets_chevron.setColorFilter(textColor)
        settings_ads_text.setTextColor(textColor)
        settings_ads_chevron.setColorFilter(textColor)

        settings_more_customization_text.setTextColor(accentColor)

        settings_email_button.setColor(accentColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Runs after setContentView, because the view getters need the inflated layout.
        runSlideAnimation(settings_main_container, SlideDirection.FROM_TOP)
        setSupportActionBar(toolbar)
        // The up arrow is handled in onOptionsItemSelected, which routes it to onBackPressed.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupClickListeners()
        // A page restored after a theme reload keeps its title.
        when (supportFragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG)) {
            is ModulesSettingsFragment -> toolbar.title = getString(R.string.modules)
            is ColorSettingsFragment -> toolbar.title = getString(R.string.colors)
            is WidgetSettingsFragment -> toolbar.title = getString(R.string.widgets)
        }
    }

    /**
     * Runs whenever the screen leaves the foreground, including when the email chooser or the
     * consent form opens. Schedules and widgets are refreshed then too.
     */
    override fun onStop() {
        super.onStop()
        AlarmScheduler().reschedule(this)
        ReminderScheduler().rescheduleAll(this)
        (BaseWidgetProvider.Companion as BaseWidgetProvider.Companion).updateEverything(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            // Sending home through onBackPressed means an open page closes first, before the
            // screen is left.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onColorSelected(dialogId: Int, color: Int) {
        val fragment = supportFragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG)
        // The page open when a color is picked must implement ColorPickerDialogListener, or this
        // cast throws. With no page open, the pick is dropped.
        fragment?.let {
            (fragment as ColorPickerDialogListener).onColorSelected(dialogId, color)
        }
    }

    /**
     * Dismissing the dialog needs no action.
     */
    override fun onDialogDismissed(dialogId: Int) {
    }

    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        // Any fragment in the manager counts as an open page. For example, with Colors open, Back
        // removes it and restores the settings title. A second Back starts MainActivity and
        // finishes this screen.
        if (fragments.isNotEmpty()) {
            popSettingsFragment()
            toolbar.title = getString(R.string.title_activity_settings)
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

}
