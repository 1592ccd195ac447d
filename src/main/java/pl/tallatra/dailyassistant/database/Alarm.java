/*
 * Persisted alarm record, stored through SugarRecord, holding the ring time, seven weekday flags,
 * and ringtone, vibration, gentle and snooze settings. The weekday flags are read through Calendar
 * day numbers, Sunday 1 to Saturday 7. isCalendarDayEnabled maps a number to its flag,
 * getEnabledDays lists the set ones, and getNearestDate walks forward from today through
 * isCalendarDayEnabled to find the next ring time. enableAlarmForNearestDay sets the flag of the
 * day on which hour and minute next occur.
 */
package pl.tallatra.dailyassistant.database;

import androidx.annotation.Keep;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Keep
public final class Alarm extends SugarRecord {
   /**
    * Independent of the weekday flags: clearing every day does not change this value.
    */
   private boolean enabled = true;
   private String name = "";
   private boolean friday;
   private int gentleTime;
   private int hour;
   private int minute;
   private boolean gentleEnabled;
   private boolean monday;
   private boolean ringtoneEnabled;
   private boolean saturday;
   /**
    * Both scheduled dates stay null until a caller sets them; nothing in this class fills them in.
    */
   private Date scheduledAlarmDate;
   private Date scheduledSnoozeDate;
   private boolean sunday;
   private boolean thursday;
   private boolean tuesday;
   private boolean vibrationEnabled;
   private int vibrationIntensity;
   private boolean wednesday;
   private String ringtoneUri = "";
   private int ringtoneVolume = 80;
   private int snoozeTime = 5;
   private boolean snoozeEnabled = true;
   private String ringtoneName = "";

   /**
    * Defaults to 07:00, since minute stays 0, with ringtone and gentle mode on and no weekday set.
    */
   public Alarm() {
      this.hour = 7;
      this.ringtoneEnabled = true;
      this.gentleEnabled = true;
      this.vibrationIntensity = 70;
      this.gentleTime = 120;
   }

   /**
    * Sets exactly one flag and clears none, so it adds a day to any existing selection. Example:
    * on a Tuesday at 08:00, an alarm for 07:00 is already past, so the calendar moves one day and
    * wednesday is set; at 06:00 tuesday is set instead.
    */
   public final void enableAlarmForNearestDay() {
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.HOUR_OF_DAY, this.hour);
      calendar.set(Calendar.MINUTE, this.minute);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      Date time = calendar.getTime();
      if (time != null) {
         Date now = new Date();
         // A time equal to now, down to the millisecond, is not before now and stays on today.
         if (time.before(now)) {
            calendar.add(Calendar.DAY_OF_WEEK, 1);
         }
      }

      // Cases follow the Calendar constants, 1 being Sunday through 7 being Saturday.
      switch(calendar.get(Calendar.DAY_OF_WEEK)) {
      case 2:
         this.monday = true;
         break;
      case 3:
         this.tuesday = true;
         break;
      case 4:
         this.wednesday = true;
         break;
      case 7:
         this.saturday = true;
         break;
      case 5:
         this.thursday = true;
         break;
      case 6:
         this.friday = true;
         break;
      case 1:
         this.sunday = true;
      }

   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   /**
    * Returns Calendar day constants in Monday-to-Sunday order; the list is empty when no flag is
    * set.
    */
   public final List<Integer> getEnabledDays() {
      List<Integer> days = new ArrayList();
      if (this.monday) {
         days.add(Calendar.MONDAY);
      }

      if (this.tuesday) {
         days.add(Calendar.TUESDAY);
      }

      if (this.wednesday) {
         days.add(Calendar.WEDNESDAY);
      }

      if (this.thursday) {
         days.add(Calendar.THURSDAY);
      }

      if (this.friday) {
         days.add(Calendar.FRIDAY);
      }

      if (this.saturday) {
         days.add(Calendar.SATURDAY);
      }

      if (this.sunday) {
         days.add(Calendar.SUNDAY);
      }

      return days;
   }

   public final boolean getFriday() {
      return this.friday;
   }

   public final boolean getGentleEnabled() {
      return this.gentleEnabled;
   }

   public final int getGentleTime() {
      return this.gentleTime;
   }

   public final int getHour() {
      return this.hour;
   }

   /**
    * Minutes since midnight, e.g. 7:30 gives 7 * 60 + 30 = 450.
    */
   public final int getHourAsMinutes() {
      return this.hour * 60 + this.minute;
   }

   public final int getMinute() {
      return this.minute;
   }

   public final boolean getMonday() {
      return this.monday;
   }

   public final String getName() {
      return this.name;
   }

   // Searches today and the following week for the first enabled day still in the future.
   public final Date getNearestDate() {
      Date now = new Date();

      Calendar calendar = Calendar.getInstance();
      calendar.setTime(now);
      calendar.set(Calendar.HOUR_OF_DAY, this.hour);
      calendar.set(Calendar.MINUTE, this.minute);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);

      // Eight passes cover today and the same weekday one week later. Example: only Monday
      // enabled, now Monday 08:00, alarm 07:00. Pass 1 is today but already past, passes 2 to 7
      // are disabled days, and pass 8 lands on next Monday at 07:00.
      for(int i = 1; i <= 8; ++i) {
         int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
         if (this.isCalendarDayEnabled(dayOfWeek) && now.before(calendar.getTime())) {
            Date time = calendar.getTime();
            return time;
         }

         // Adding to DAY_OF_WEEK moves the date forward one day, rolling into the next month or
         // year as needed.
         calendar.add(Calendar.DAY_OF_WEEK, 1);
      }

      // Reached only when no day is enabled, so callers get the current moment instead of null.
      return now;
   }

   public final boolean getRingtoneEnabled() {
      return this.ringtoneEnabled;
   }

   public final String getRingtoneName() {
      return this.ringtoneName;
   }

   public final String getRingtoneUri() {
      return this.ringtoneUri;
   }

   public final int getRingtoneVolume() {
      return this.ringtoneVolume;
   }

   public final boolean getSaturday() {
      return this.saturday;
   }

   public final Date getScheduledAlarmDate() {
      return this.scheduledAlarmDate;
   }

   public final Date getScheduledSnoozeDate() {
      return this.scheduledSnoozeDate;
   }

   public final boolean getSnoozeEnabled() {
      return this.snoozeEnabled;
   }

   public final int getSnoozeTime() {
      return this.snoozeTime;
   }

   public final boolean getSunday() {
      return this.sunday;
   }

   public final boolean getThursday() {
      return this.thursday;
   }

   public final boolean getTuesday() {
      return this.tuesday;
   }

   public final boolean getVibrationEnabled() {
      return this.vibrationEnabled;
   }

   public final int getVibrationIntensity() {
      return this.vibrationIntensity;
   }

   public final boolean getWednesday() {
      return this.wednesday;
   }

   public final boolean isAnyDayEnabled() {
      if (!this.monday && !this.tuesday && !this.wednesday && !this.thursday && !this.friday && !this.saturday && !this.sunday) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Numbers outside 1 to 7 give false.
    */
   public final boolean isCalendarDayEnabled(int calendarDay) {
      switch(calendarDay) {
      case 1:
         return this.sunday;
      case 2:
         return this.monday;
      case 3:
         return this.tuesday;
      case 4:
         return this.wednesday;
      case 5:
         return this.thursday;
      case 6:
         return this.friday;
      case 7:
         return this.saturday;
      default:
         return false;
      }
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setFriday(boolean friday) {
      this.friday = friday;
   }

   public final void setGentleEnabled(boolean gentleEnabled) {
      this.gentleEnabled = gentleEnabled;
   }

   public final void setGentleTime(int gentleTime) {
      this.gentleTime = gentleTime;
   }

   public final void setHour(int hour) {
      this.hour = hour;
   }

   public final void setMinute(int minute) {
      this.minute = minute;
   }

   public final void setMonday(boolean monday) {
      this.monday = monday;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void setRingtoneEnabled(boolean ringtoneEnabled) {
      this.ringtoneEnabled = ringtoneEnabled;
   }

   public final void setRingtoneName(String ringtoneName) {
      this.ringtoneName = ringtoneName;
   }

   public final void setRingtoneUri(String ringtoneUri) {
      this.ringtoneUri = ringtoneUri;
   }

   public final void setRingtoneVolume(int ringtoneVolume) {
      this.ringtoneVolume = ringtoneVolume;
   }

   public final void setSaturday(boolean saturday) {
      this.saturday = saturday;
   }

   public final void setScheduledAlarmDate(Date scheduledAlarmDate) {
      this.scheduledAlarmDate = scheduledAlarmDate;
   }

   public final void setScheduledSnoozeDate(Date scheduledSnoozeDate) {
      this.scheduledSnoozeDate = scheduledSnoozeDate;
   }

   public final void setSnoozeEnabled(boolean snoozeEnabled) {
      this.snoozeEnabled = snoozeEnabled;
   }

   public final void setSnoozeTime(int snoozeTime) {
      this.snoozeTime = snoozeTime;
   }

   public final void setSunday(boolean sunday) {
      this.sunday = sunday;
   }

   public final void setThursday(boolean thursday) {
      this.thursday = thursday;
   }

   public final void setTuesday(boolean tuesday) {
      this.tuesday = tuesday;
   }

   public final void setVibrationEnabled(boolean vibrationEnabled) {
      this.vibrationEnabled = vibrationEnabled;
   }

   public final void setVibrationIntensity(int vibrationIntensity) {
      this.vibrationIntensity = vibrationIntensity;
   }

   public final void setWednesday(boolean wednesday) {
      this.wednesday = wednesday;
   }
}
