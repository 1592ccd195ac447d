package app.util

import android.content.Context
import android.text.format.DateFormat
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

/** Texts of dates, times, week days, month days and playback times, in the device's format. */
class TimeFormatter {

    fun formatDate(context: Context, date: Date): String = DateFormat.getDateFormat(context).format(date)

    /** The month counts from 0, as in Calendar. */
    fun formatDate(context: Context, year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        return formatDate(context, calendar.time)
    }

    /** The short form joins the AM/PM marker of a 12-hour clock to the minutes. */
    fun formatTime(context: Context, date: Date, isShort: Boolean = false): String {
        val pattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else if (isShort) "h:mma" else "h:mm a"
        return DateFormat.format(pattern, date).toString()
    }

    fun formatTime(context: Context, hour: Int, minute: Int, isShort: Boolean): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        return formatTime(context, calendar.time, isShort)
    }

    fun formatNearestDate(context: Context, date: Date): String =
            "${formatDate(context, date)} ${formatTime(context, date)}"

    /** Seconds as minutes and seconds, e.g. 75 as 1:15. */
    fun formatTime(seconds: Int): String = String.format("%d:%02d", seconds / 60, seconds % 60)

    fun formatTime(position: Int, total: Int): String = "${formatTime(position)} / ${formatTime(total)}"

    /** Calendar week days (Calendar.SUNDAY = 1) as short day names. */
    fun formatWeekDays(context: Context, days: List<Int>): String {
        val names = DateFormatSymbols.getInstance(context.resources.configuration.locale).shortWeekdays
        return days.joinToString(", ") { names[it] }
    }

    fun formatMonthDays(context: Context, days: List<Int>): String = days.joinToString(", ")
}
