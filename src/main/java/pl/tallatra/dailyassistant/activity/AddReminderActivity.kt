/*
 * Screen for creating or editing a reminder. It collects text, repeat mode, start date and time,
 * interval and selected days, and hands itself to ReminderPresenter, exposing that state through
 * the ReminderView getters. Each repeat mode has its own scene layout swapped into one container.
 * Entering a scene inflates fresh views, so every switch re-registers click listeners and repaints
 * buttons and labels from the activity's fields. onCreate must build the scenes before
 * populateFields runs. Saving checks the text and, for weekly or monthly modes, at least one
 * selected day before calling presenter.onSave and finishing.
 */
package pl.tallatra.dailyassistant.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.AutoTransition
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.model.RepeatMode
import app.presenter.ReminderPresenter
import app.util.TimeFormatter
import app.view.ReminderView
import at.markushi.ui.CircleButton
import com.jaredrummler.materialspinner.MaterialSpinner
import com.shawnlin.numberpicker.NumberPicker
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import es.dmoral.toasty.Toasty
import pl.tallatra.dailyassistant.R
import java.util.Calendar
import java.util.Date

/**
 * The activity is its own click listener for every picker and day button, so onClick is where all
 * of those taps are dispatched.
 */
class AddReminderActivity : AnimatedActivity<ReminderPresenter, ReminderView>(), ReminderView, View.OnClickListener {

    companion object {

        /**
         * Intent extra key. onCreate reads it as a Long with -1 as the default, and a value above
         * -1 switches the toolbar title to the edit string.
         */
        val BUNDLE_REMINDER_ID = "reminder_id"
    }

    /**
     * Null until the first setReminderType call, so that first call always performs a scene
     * switch.
     */
    private var currentScene: Scene? = null
    /**
     * These four scene fields are assigned in createScenes. Reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sceneOnce: Scene
    private lateinit var sceneEveryday: Scene
    private lateinit var sceneEveryWeek: Scene
    private lateinit var sceneEveryMonth: Scene
    /**
     * Defaults to ONCE and is changed only in setReminderType and populateFields.
     */
    private var reminderType: RepeatMode = RepeatMode.ONCE
    /**
     * Days of the month, 1 to 31, kept apart from the week-day set. Neither set is cleared on a
     * mode change, so switching modes keeps both selections.
     */
    private val selectedDays = HashSet<Int>()
    /**
     * Week days as Calendar.DAY_OF_WEEK values, filled by toggleWeekDay and read back by
     * updateWeekDayButtons.
     */
    private val selectedWeekDays = HashSet<Int>()
    /**
     * Holds both the start date and the time of day. The date picker and the time picker each
     * replace only their own half.
     */
    private var selectedDate: Date = createDefaultDate()
    /**
     * Repeat interval shown by updateIntervalText. It stays 1 unless the interval dialog or a
     * loaded reminder changes it.
     */
    private var interval = 1

    /**
     * Returns the next full hour after now. For example, 14:37:12.345 becomes 15:00:00.000. At
     * 23:37 the hour add rolls the calendar into the next day, giving 00:00 there.
     */
    private fun createDefaultDate(): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.HOUR_OF_DAY, 1)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    /**
     * Splits selectedDate into picker fields in the default time zone. The month is Calendar's
     * zero-based value, which the date picker takes and returns unchanged.
     */
    private fun getSelectedTime(): SelectedTime {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        return SelectedTime(
            year = calendar.get(Calendar.YEAR),
            month = calendar.get(Calendar.MONTH),
            day = calendar.get(Calendar.DAY_OF_MONTH),
            hour = calendar.get(Calendar.HOUR_OF_DAY),
            minute = calendar.get(Calendar.MINUTE)
        )
    }

    /**
     * Views come from the currently entered scene. The casts assume these ids are CircleButtons,
     * and an unknown id or a null view falls through without any action.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.remind_interval_picker -> showIntervalPicker()
            R.id.remind_date_picker -> showDatePicker()
            R.id.remind_time_picker -> showTimePicker()
            // All seven week-day ids share one handler. The day value comes from the button's tag,
            // not from its id.
            R.id.monday_button,
            R.id.tuesday_button,
            R.id.wednesday_button,
            R.id.thursday_button,
            R.id.friday_button,
            R.id.saturday_button,
            R.id.sunday_button -> toggleWeekDay(view as CircleButton)
            // Month-day ids 1 to 31 likewise route to toggleDay, which reads the number from the
            // tag.
            R.id.day1_button,
            R.id.day2_button,
            R.id.day3_button,
            R.id.day4_button,
            R.id.day5_button,
            R.id.day6_button,
            R.id.day7_button,
            R.id.day8_button,
            R.id.day9_button,
            R.id.day10_button,
            R.id.day11_button,
            R.id.day12_button,
            R.id.day13_button,
            R.id.day14_button,
            R.id.day15_button,
            R.id.day16_button,
            R.id.day17_button,
            R.id.day18_button,
            R.id.day19_button,
            R.id.day20_button,
            R.id.day21_button,
            R.id.day22_button,
            R.id.day23_button,
            R.id.day24_button,
            R.id.day25_button,
            R.id.day26_button,
            R.id.day27_button,
            R.id.day28_button,
            R.id.day29_button,
            R.id.day30_button,
            R.id.day31_button ->
                toggleDay(view as CircleButton)
        }
    }

    /**
     * Returns the one field that both pickers edit, so the date and the time of day travel
     * together.
     */
    override fun getStartDate(): Date = selectedDate
    /**
     * Returns the live set, not a copy. WEEK_DAYS gets the week-day set; every other mode,
     * including ONCE and EVERYDAY, gets the month-day set.
     */
    override fun getSelectedDays(): HashSet<Int> {
        return if(reminderType == RepeatMode.WEEK_DAYS) selectedWeekDays else selectedDays
    }
    override val activity: Activity get() = this

    /**
     * Read from the edit text on every call, so the value is whatever is on screen at that moment.
     */
    override fun getText(): String = findViewById<AppCompatEditText>(R.id.reminder_text).text.toString()

    override fun getInterval(): Int = interval

    override fun getReminderType(): RepeatMode = reminderType

    /**
     * Builds a new ReminderPresenter each time it is called.
     */
    override fun providePresenter(): ReminderPresenter = ReminderPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_reminder)
        val container = findViewById<ScrollView>(R.id.reminder_main_container)
        animateScroll(container, AnimatedActivity.ScrollDirection.FROM_TOP)
        // With no extras, reminderId is null; with extras but no key, it is -1. Either case keeps
        // the new-reminder title.
        val reminderId : Long? = intent?.extras?.getLong(AddReminderActivity.BUNDLE_REMINDER_ID, -1)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitle(getString(if (reminderId != null && reminderId > -1) R.string.edit_reminder else R.string.new_reminder))
        // At this point setupDayButtons binds only the buttons already in the activity's layout.
        // Each later scene switch calls it again for the views that scene inflates.
        createScenes()
        setupTypeSpinner()
        setupDayButtons()
        // Item order comes from R.array.reminder_types and must match the positions that
        // setupTypeSpinner maps to modes.
        populateTypeSpinner()
        updateIntervalText()
        updateDateTimeViews()
        // This must run after createScenes(), because populateFields calls setReminderType, which
        // reads the lateinit scene fields and would throw if they were not yet assigned.
        if(presenter.getReminder() != null) populateFields()
    }

    /**
     * Runs super's colouring first, then recolours the parts specific to this screen. Label
     * colours are also reapplied after each scene switch, because new scene views start with their
     * layout colours.
     */
    override fun applyColors() {
        super.applyColors()
        updateLabelColors()
        val spinnerCard = findViewById<CardView>(R.id.reminder_type_spinner_card)
        spinnerCard.setCardBackgroundColor(getBackgroundColor())
        val container = findViewById<ScrollView>(R.id.reminder_main_container)
        container.setBackgroundColor(getBackgroundColor())
        val spinner = findViewById<MaterialSpinner>(R.id.reminder_type_spinner)
        spinner.setBackgroundColor(getBackgroundColor())
        spinner.setTextColor(getTextColor())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_reminder, menu)
        return true
    }

    /**
     * Returns super's result for every item, including the ones handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
            R.id.action_save_reminder -> {
                // Empty text is rejected first, then an empty day set for WEEK_DAYS or MONTH_DAYS.
                // ONCE and EVERYDAY need no days, and only input that passes both checks reaches
                // presenter.onSave.
                if(!hasReminderText()) Toasty.warning(this, getString(R.string.warn_enter_reminder_text), Toast.LENGTH_LONG, true).show()
                else {
                    val type = reminderType
                    // hasSelectedDays looks only at the set for the current mode. For example,
                    // week days picked before switching to MONTH_DAYS do not satisfy this check.
                    if((type == RepeatMode.WEEK_DAYS || type == RepeatMode.MONTH_DAYS) && !hasSelectedDays()) {
                        Toasty.warning(this, getString(R.string.warn_select_some_days), Toast.LENGTH_LONG, true).show()
                    } else {
                        presenter.onSave(this)
                        finish()
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Passes this view to the presenter whenever the activity is destroyed, whether after save,
     * home or a configuration change. The getters are therefore read after super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.updateReminderFromView(this)
    }

    /**
     * Copies a loaded reminder into the fields and views. The saved day list is added to both
     * sets, so whichever set getSelectedDays returns for the loaded type holds those days. addAll
     * keeps any entries already present.
     */
    override fun populateFields() {
        val reminder = presenter.getReminder()
        if(reminder != null) {
            interval = reminder.interval
            // A null start date keeps the default next-full-hour value.
            selectedDate = reminder.startDate ?: selectedDate
            reminderType = reminder.type
            selectedWeekDays.addAll(reminder.getSelectedDaysList())
            selectedDays.addAll(reminder.getSelectedDaysList())
            val calendar = Calendar.getInstance()
            calendar.time = selectedDate
            // The date and time labels are written here directly. They therefore show the loaded
            // value even when setReminderType finds the scene unchanged and skips its own refresh.
            findViewById<TextView>(R.id.remind_date_text).text = TimeFormatter().formatDate(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            findViewById<TextView>(R.id.remind_time_text).text = TimeFormatter().formatTime(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)
            val editText = findViewById<AppCompatEditText>(R.id.reminder_text)
            editText.setText(reminder.text)
            val spinner = findViewById<MaterialSpinner>(R.id.reminder_type_spinner)
            // The index is type.value, which must equal the position setupTypeSpinner maps back to
            // the same mode. For example, WEEK_DAYS needs value 2 to round-trip through position
            // 2.
            spinner.setSelectedIndex(reminder.type.value)
            // Called last, after both day sets are filled, so the refresh inside setReminderType
            // paints the loaded selection onto the new scene's buttons.
            setReminderType(reminder.type)
        }
    }

    /**
     * Sets the mode and enters its scene when that scene differs from the current one. Entering a
     * scene replaces the container's children with newly inflated views, so the calls that follow
     * reapply listeners, colours and texts from the fields. When the scene is unchanged, only
     * reminderType changes.
     */
    private fun setReminderType(type: RepeatMode, transition: Transition? = null) {
        reminderType = type
        val scene = getSceneForType(type)
        if(currentScene != scene) {
            currentScene = scene
            // With no transition, as in populateFields, the scene switch happens immediately.
            // Otherwise it animates over 500 ms.
            transition?.setDuration(500)
            transition?.setInterpolator(FastOutSlowInInterpolator())
            // The container's previous children go away here, which is why the refresh calls below
            // must come after this line.
            TransitionManager.go(scene, transition)
            setupDayButtons()
            updateLabelColors()
            updateIntervalText()
            updateDateTimeViews()
            updateWeekDayButtons()
            updateDayButtons()
        }
    }

    /**
     * The when has no else branch, so a new RepeatMode value fails to compile here until a scene
     * is mapped for it.
     */
    private fun getSceneForType(type: RepeatMode): Scene {
        return when(type) {
            RepeatMode.ONCE -> sceneOnce
            RepeatMode.EVERYDAY -> sceneEveryday
            RepeatMode.WEEK_DAYS -> sceneEveryWeek
            RepeatMode.MONTH_DAYS -> sceneEveryMonth
        }
    }

    /**
     * getSceneForLayout only records the container and the layout; the layout is inflated when the
     * scene is entered. All four scenes share one container, so one scene's views exist at a time.
     */
    private fun createScenes() {
        val container = findViewById<FrameLayout>(R.id.add_reminder_scene_container)
        sceneOnce = Scene.getSceneForLayout(container, R.layout.scene_remind_once, this)
        sceneEveryday = Scene.getSceneForLayout(container, R.layout.scene_remind_everyday, this)
        sceneEveryWeek = Scene.getSceneForLayout(container, R.layout.scene_remind_every_week, this)
        sceneEveryMonth = Scene.getSceneForLayout(container, R.layout.scene_remind_every_month, this)
    }

    /**
     * Opens at selectedDate's day. The callback writes the date label, then stores the chosen day
     * through setDate, which keeps the current time of day.
     */
    private fun showDatePicker() {
        val time = getSelectedTime()
        val dialog = DatePickerDialog.newInstance({ _, year, month, day ->
            val textView = findViewById<TextView>(R.id.remind_date_text)
            textView.text = TimeFormatter().formatDate(this, year, month, day)
            setDate(day, month, year)
        },
                time.year,
                time.month,
                time.day)
        dialog.show(fragmentManager, null)
    }

    /**
     * Replaces only the year, month and day; hour and minute carry over. For example, a value at
     * 15:00 given day 9 of month index 3 becomes day 9 of the fourth month at 15:00:00.000.
     */
    private fun setDate(day: Int, month: Int, year: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        calendar.set(year, month, day)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        selectedDate = calendar.time
        updateDateTimeViews()
    }

    /**
     * Only the positive button writes interval. Cancel dismisses the dialog and leaves the value
     * unchanged.
     */
    private fun showIntervalPicker() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_number_picker, null)
        val numberPicker = dialogView.findViewById<NumberPicker>(R.id.dialog_number_picker_picker)
        numberPicker.setTextColor(getTextColor())
        numberPicker.setSelectedTextColor(getTextColor())
        numberPicker.setDividerColor(getAccentColor())
        val alertDialogBuilder = AlertDialog.Builder(this).apply {
            setView(dialogView)
            setTitle(R.string.reminder_interval)
            setPositiveButton(R.string.save, DialogInterface.OnClickListener { dialog, which ->
                val taggedPicker = dialogView.findViewWithTag<NumberPicker>("dialog_number_picker")
                interval = taggedPicker?.value ?: 1
                updateIntervalText()
            })
            setNegativeButton(R.string.cancel, null)
        }
        alertDialogBuilder.show()
    }

    /**
     * Opens at selectedDate's hour and minute with seconds at 0, and uses 12- or 24-hour input
     * according to the device setting. The seconds the picker returns are ignored.
     */
    private fun showTimePicker() {
        val time = getSelectedTime()
        val dialog = TimePickerDialog.newInstance({ _, hour, minute, second ->
            val textView = findViewById<TextView>(R.id.remind_time_text)
            textView.text = TimeFormatter().formatTime(this, hour, minute, true)
            setTime(hour, minute)
        }, time.hour, time.minute,0,  DateFormat.is24HourFormat(this))
        dialog.show(fragmentManager, null)
    }

    /**
     * Mirror of setDate: keeps the day and replaces the time. For example, picking 8 and 30 on a
     * value at 15:00 gives the same day at 08:30:00.000.
     */
    private fun setTime(hour: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        selectedDate = calendar.time
        updateDateTimeViews()
    }

    /**
     * Counts any character, so text made only of spaces passes this check.
     */
    private fun hasReminderText(): Boolean = findViewById<AppCompatEditText>(R.id.reminder_text).length() > 0

    /**
     * Checks the set that getSelectedDays picks for the current mode.
     */
    private fun hasSelectedDays(): Boolean = getSelectedDays().isNotEmpty()

    /**
     * Each selection passes a new AutoTransition, so the scene change animates, and positions
     * outside 0 to 3 do nothing. Selecting the current mode again leaves the scene as it is,
     * because setReminderType compares scenes.
     */
    private fun setupTypeSpinner() {
        val spinner = findViewById<MaterialSpinner>(R.id.reminder_type_spinner)
        spinner.setOnItemSelectedListener { view, position, id, item ->
            when(position) {
                0 -> setReminderType(RepeatMode.ONCE, AutoTransition())
                1 -> setReminderType(RepeatMode.EVERYDAY, AutoTransition())
                2 -> setReminderType(RepeatMode.WEEK_DAYS, AutoTransition())
                3 -> setReminderType(RepeatMode.MONTH_DAYS, AutoTransition())
            }
        }
    }

    /**
     * Flips the tagged day in the week-day set and paints the button to match. The tag must be a
     * String holding an integer, or the cast or toInt throws, and it must use
     * updateWeekDayButtons' numbering.
     */
    private fun toggleWeekDay(view: CircleButton) {
        val day = (view.tag as String).toInt()
        val color = if(selectedWeekDays.contains(day)) {
            selectedWeekDays.remove(day)
            getNeutralColor()
        } else {
            selectedWeekDays.add(day)
            getAccentColor()
        }
        view.setColor(color)
    }

    /**
     * The same toggle for month days. The tag must hold 1 to 31 so that updateDayButtons repaints
     * the same button after a scene switch.
     */
    private fun toggleDay(view: CircleButton) {
        val day = (view.tag as String).toInt()
        val color = if(selectedDays.contains(day)) {
            selectedDays.remove(day)
            getNeutralColor()
        } else {
            selectedDays.add(day)
            getAccentColor()
        }
        view.setColor(color)
    }

    /**
     * Binds this activity as the click listener for every picker and day button found. Ids absent
     * from the current views return null and are skipped. Runs in onCreate and after every scene
     * switch, since newly inflated views carry no listeners.
     */
    private fun setupDayButtons() {
        findViewById<CircleButton>(R.id.remind_interval_picker)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.remind_date_picker)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.remind_time_picker)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.monday_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.tuesday_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.wednesday_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.thursday_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.friday_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.saturday_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.sunday_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day1_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day2_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day3_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day4_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day5_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day6_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day7_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day8_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day9_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day10_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day11_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day12_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day13_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day14_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day15_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day16_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day17_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day18_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day19_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day20_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day21_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day22_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day23_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day24_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day25_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day26_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day27_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day28_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day29_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day30_button)?.setOnClickListener(this)
        findViewById<CircleButton>(R.id.day31_button)?.setOnClickListener(this)
    }

    /**
     * The positions of these strings are the indices that setupTypeSpinner and populateFields
     * translate to RepeatMode values.
     */
    private fun populateTypeSpinner() {
        val spinner = findViewById<MaterialSpinner>(R.id.reminder_type_spinner)
        val types = resources.getStringArray(R.array.reminder_types)
        spinner.setItems(types.asList())
    }

    /**
     * Both labels are looked up without a null check, so any view state in which this runs must
     * contain them, or assigning text throws.
     */
    private fun updateDateTimeViews() {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        findViewById<TextView>(R.id.remind_date_text).text = TimeFormatter().formatDate(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        findViewById<TextView>(R.id.remind_time_text).text = TimeFormatter().formatTime(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)
    }

    /**
     * Formats a per-mode plural resource with interval as both quantity and argument. For example,
     * EVERYDAY with interval 3 picks the quantity-3 form and fills in 3. ONCE gets an empty
     * string, and the null check covers scenes without the label.
     */
    private fun updateIntervalText() {
        val textView = findViewById<TextView>(R.id.remind_interval_text)
        if(textView != null) {
            val text = when(reminderType) {
                RepeatMode.EVERYDAY -> resources.getQuantityString(R.plurals.remind_every_day_plural, interval, interval)
                RepeatMode.WEEK_DAYS -> resources.getQuantityString(R.plurals.remind_every_week_plural, interval, interval)
                RepeatMode.MONTH_DAYS -> resources.getQuantityString(R.plurals.remind_every_month_plural, interval, interval)
                else -> ""
            }
            textView.text = text
        }
    }

    /**
     * Repaints all 31 month-day buttons from selectedDays, with each button number matching its
     * tag. Buttons missing from the current scene are skipped in setDayChecked.
     */
    private fun updateDayButtons() {
        setDayChecked(findViewById<CircleButton>(R.id.day1_button), selectedDays.contains(1))
        setDayChecked(findViewById<CircleButton>(R.id.day2_button), selectedDays.contains(2))
        setDayChecked(findViewById<CircleButton>(R.id.day3_button), selectedDays.contains(3))
        setDayChecked(findViewById<CircleButton>(R.id.day4_button), selectedDays.contains(4))
        setDayChecked(findViewById<CircleButton>(R.id.day5_button), selectedDays.contains(5))
        setDayChecked(findViewById<CircleButton>(R.id.day6_button), selectedDays.contains(6))
        setDayChecked(findViewById<CircleButton>(R.id.day7_button), selectedDays.contains(7))
        setDayChecked(findViewById<CircleButton>(R.id.day8_button), selectedDays.contains(8))
        setDayChecked(findViewById<CircleButton>(R.id.day9_button), selectedDays.contains(9))
        setDayChecked(findViewById<CircleButton>(R.id.day10_button), selectedDays.contains(10))
        setDayChecked(findViewById<CircleButton>(R.id.day11_button), selectedDays.contains(11))
        setDayChecked(findViewById<CircleButton>(R.id.day12_button), selectedDays.contains(12))
        setDayChecked(findViewById<CircleButton>(R.id.day13_button), selectedDays.contains(13))
        setDayChecked(findViewById<CircleButton>(R.id.day14_button), selectedDays.contains(14))
        setDayChecked(findViewById<CircleButton>(R.id.day15_button), selectedDays.contains(15))
        setDayChecked(findViewById<CircleButton>(R.id.day16_button), selectedDays.contains(16))
        setDayChecked(findViewById<CircleButton>(R.id.day17_button), selectedDays.contains(17))
        setDayChecked(findViewById<CircleButton>(R.id.day18_button), selectedDays.contains(18))
        setDayChecked(findViewById<CircleButton>(R.id.day19_button), selectedDays.contains(19))
        setDayChecked(findViewById<CircleButton>(R.id.day20_button), selectedDays.contains(20))
        setDayChecked(findViewById<CircleButton>(R.id.day21_button), selectedDays.contains(21))
        setDayChecked(findViewById<CircleButton>(R.id.day22_button), selectedDays.contains(22))
        setDayChecked(findViewById<CircleButton>(R.id.day23_button), selectedDays.contains(23))
        setDayChecked(findViewById<CircleButton>(R.id.day24_button), selectedDays.contains(24))
        setDayChecked(findViewById<CircleButton>(R.id.day25_button), selectedDays.contains(25))
        setDayChecked(findViewById<CircleButton>(R.id.day26_button), selectedDays.contains(26))
        setDayChecked(findViewById<CircleButton>(R.id.day27_button), selectedDays.contains(27))
        setDayChecked(findViewById<CircleButton>(R.id.day28_button), selectedDays.contains(28))
        setDayChecked(findViewById<CircleButton>(R.id.day29_button), selectedDays.contains(29))
        setDayChecked(findViewById<CircleButton>(R.id.day30_button), selectedDays.contains(30))
        setDayChecked(findViewById<CircleButton>(R.id.day31_button), selectedDays.contains(31))
    }

    // Week day values follow Calendar.DAY_OF_WEEK, where Sunday is 1
    private fun updateWeekDayButtons() {
        // Monday through Saturday are checked against 2 through 7. These numbers must match the
        // ones toggleWeekDay parses from each button's tag.
        setDayChecked(findViewById<CircleButton>(R.id.monday_button), selectedWeekDays.contains(2))
        setDayChecked(findViewById<CircleButton>(R.id.tuesday_button), selectedWeekDays.contains(3))
        setDayChecked(findViewById<CircleButton>(R.id.wednesday_button), selectedWeekDays.contains(4))
        setDayChecked(findViewById<CircleButton>(R.id.thursday_button), selectedWeekDays.contains(5))
        setDayChecked(findViewById<CircleButton>(R.id.friday_button), selectedWeekDays.contains(6))
        setDayChecked(findViewById<CircleButton>(R.id.saturday_button), selectedWeekDays.contains(7))
        setDayChecked(findViewById<CircleButton>(R.id.sunday_button), selectedWeekDays.contains(1))
    }

    /**
     * Uses the same accent and neutral colours as the toggle methods, so repainted buttons look as
     * they did when tapped. A null button, one not in the current views, is ignored.
     */
    private fun setDayChecked(button: CircleButton?, isChecked: Boolean) {
        if(button != null) {
            button.setColor(
                if(isChecked) {
                    getAccentColor()
                } else {
                    getNeutralColor()
                }
            )
        }
    }

    /**
     * Pickers get the accent colour, labels the label colour and values the text colour, while the
     * days label uses the text colour. Every lookup tolerates a view being absent from the current
     * scene.
     */
    private fun updateLabelColors() {
        findViewById<CircleButton>(R.id.remind_interval_picker)?.setColor(getAccentColor())
        findViewById<CircleButton>(R.id.remind_date_picker)?.setColor(getAccentColor())
        findViewById<CircleButton>(R.id.remind_time_picker)?.setColor(getAccentColor())
        findViewById<TextView>(R.id.remind_interval_label)?.setTextColor(getLabelColor())
        findViewById<TextView>(R.id.remind_interval_text)?.setTextColor(getTextColor())
        findViewById<TextView>(R.id.remind_date_label)?.setTextColor(getLabelColor())
        findViewById<TextView>(R.id.remind_date_text)?.setTextColor(getTextColor())
        findViewById<TextView>(R.id.remind_time_label)?.setTextColor(getLabelColor())
        findViewById<TextView>(R.id.remind_time_text)?.setTextColor(getTextColor())
        findViewById<TextView>(R.id.remind_days_label)?.setTextColor(getTextColor())
    }

    /**
     * Month is zero-based as Calendar.MONTH returns it, and hour runs 0 to 23 from HOUR_OF_DAY.
     * getSelectedTime builds this with named arguments, so the day-month-year parameter order does
     * not affect it.
     */
    data class SelectedTime(val day: Int, val month: Int, val year: Int, val hour: Int, val minute: Int)
}
