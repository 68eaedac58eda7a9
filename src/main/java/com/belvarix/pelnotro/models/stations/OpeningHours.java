/*
 * Decides whether a station is open at a given moment from three hour strings (weekdays, Saturday,
 * Sunday), each holding an opening and a closing time such as "06.00-22.00". The day of week of
 * the supplied Calendar picks the string, and the nested HoursRange parses it into minutes since
 * midnight. isOpen combines today's range with yesterday's so that ranges running past midnight
 * are handled. Instances are filled by Gson through the serialized names or through the setters
 * and constructor, and hold no other state.
 */
package com.belvarix.pelnotro.models.stations;

import com.belvarix.pelnotro.utils.StringUtils;

import java.util.Calendar;

import com.google.gson.annotations.SerializedName;
import logging.Logger;

public class OpeningHours {

    /**
     * Matched only as the whole-week shortcut in isAlwaysOpen; a single day holding it still
     * parses as 0 to 1440 minutes, which covers every minute 0..1439, so isOpen gives true for
     * that day either way.
     */
    private static final String SERVER_24_HOURS_FORMAT = "00.00-24.00";

    @SerializedName("saturdays")
    private String openSaturdays;
    @SerializedName("sundays")
    private String openSundays;
    @SerializedName("weekdays")
    private String openWeekdays;

    /**
     * Leaves all three strings null, which isValid rejects and which parse as having no valid
     * times.
     */
    public OpeningHours() {
    }

    /**
     * Works on a copy so the caller's Calendar is not moved back a day; the copy keeps the same
     * instant but takes the default time zone from Calendar.getInstance(), and subtracting from
     * DAY_OF_YEAR rolls across month and year ends.
     */
    private Calendar getYesterdayCalendar(final Calendar today) {
        final Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.setTime(today.getTime());
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        return yesterdayCalendar;
    }

    /**
     * True only when yesterday's range parses, wraps past midnight (close earlier than open) and
     * its close is still ahead of nowMins; e.g. yesterday "18.00-02.00" gives close 120, so at
     * 01:30 (90) this returns true and at 02:00 (120) false.
     */
    private boolean isOpenFromYesterday(final Calendar now, final int nowMins) {
        HoursRange hoursRange = new HoursRange(getOpeningHoursString(getYesterdayCalendar(now)));
        return hoursRange.hasValidTimes() && hoursRange.closeMinutes < hoursRange.openMinutes && hoursRange.closeMinutes > nowMins;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final OpeningHours that = (OpeningHours) o;

        if (openSaturdays != null ? !openSaturdays.equals(that.openSaturdays) : that.openSaturdays != null) return false;
        if (openSundays != null ? !openSundays.equals(that.openSundays) : that.openSundays != null) return false;
        if (openWeekdays != null ? !openWeekdays.equals(that.openWeekdays) : that.openWeekdays != null) return false;

        return true;
    }

    /**
     * Returns the raw text after the dash of today's range, e.g. "22.00" from "06.00-22.00", or
     * null when the string has no usable dash; it is not checked as a time, so "ab-cd" yields
     * "cd".
     */
    public String getClosingTime(final Calendar now) {
        return new HoursRange(getOpeningHoursString(now)).closingTime;
    }

    /**
     * Sunday and Saturday have their own strings and every other DAY_OF_WEEK value falls to the
     * weekday string; the result may be null or unparseable.
     */
    public String getOpeningHoursString(final Calendar now) {
        String hours;

        switch (now.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                hours = getOpenSundays();
                break;
            case Calendar.SATURDAY:
                hours = getOpenSaturdays();
                break;
            default:
                hours = getOpenWeekdays();
                break;
        }

        return hours;
    }

    @Override
    public int hashCode() {
        int result = openSaturdays != null ? openSaturdays.hashCode() : 0;
        result = 31 * result + (openSundays != null ? openSundays.hashCode() : 0);
        result = 31 * result + (openWeekdays != null ? openWeekdays.hashCode() : 0);
        return result;
    }

    public boolean isAlwaysOpen() {
        return SERVER_24_HOURS_FORMAT.equalsIgnoreCase(openSaturdays) &&
                SERVER_24_HOURS_FORMAT.equalsIgnoreCase(openSundays) &&
                SERVER_24_HOURS_FORMAT.equalsIgnoreCase(openWeekdays);
    }

    /**
     * The order of the checks matters: the early-morning tail of yesterday's overnight range must
     * be tested before today's own range can report closed.
     */
    public boolean isOpen(final Calendar now) {
        if (isAlwaysOpen()) {
            return true;
        }

        // E.g. 07:45 gives 7*60+45 = 465; seconds are ignored.
        int nowMins = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

        HoursRange hoursRange = new HoursRange(getOpeningHoursString(now));

        // the actual day has no opening times, but there is a possibility that the opening times from previous day extend to next day.
        if (!hoursRange.hasValidTimes()) {
            return isOpenFromYesterday(now, nowMins);
        }

        // the opening times from previous day extend to next day and we are now in next day before closing time.
        if (nowMins < hoursRange.openMinutes && isOpenFromYesterday(now, nowMins)) {
            return true;
        }

        // closing time lies past midnight: open from opening time until the end of the day
        if (hoursRange.closeMinutes < hoursRange.openMinutes) {
            return nowMins >= hoursRange.openMinutes;
        }

        // Plain same-day range with an exclusive close: "06.00-22.00" is open from 360 up to 1319;
        // equal open and close, such as "00.00-00.00", never satisfies both tests and reads as
        // closed.
        return nowMins < hoursRange.closeMinutes && nowMins >= hoursRange.openMinutes;
    }

    /**
     * Checks only that all three strings are present, not that they parse.
     */
    public boolean isValid() {
        return !StringUtils.isEmpty(openSundays) && !StringUtils.isEmpty(openSaturdays) && !StringUtils.isEmpty(openWeekdays);
    }

    public OpeningHours(final String openSaturdays, final String openSundays, final String openWeekdays) {
        this.openSaturdays = openSaturdays;
        this.openSundays = openSundays;
        this.openWeekdays = openWeekdays;
    }

    public String getOpenSaturdays() {
        return openSaturdays;
    }

    public String getOpenSundays() {
        return openSundays;
    }

    public String getOpenWeekdays() {
        return openWeekdays;
    }

    public void setOpenSaturdays(final String openSaturdays) {
        this.openSaturdays = openSaturdays;
    }

    public void setOpenSundays(final String openSundays) {
        this.openSundays = openSundays;
    }

    public void setOpenWeekdays(final String openWeekdays) {
        this.openWeekdays = openWeekdays;
    }

    /**
     * Parsed form of one "HH.MM-HH.MM" string; -1 in either minute field marks it as unusable.
     */
    private static class HoursRange {
        final int openMinutes;
        final int closeMinutes;
        final String closingTime;

        HoursRange(final String openingHoursString) {
            String[] times = splitRange(openingHoursString);
            if (times == null) {
                // No dash, or only one side present: both minutes become -1 and there is no
                // closing text.
                this.closeMinutes = this.openMinutes = -1;
                this.closingTime = null;
                return;
            }

            String openingTime = times[0];
            String closingTime = times[1];

            // Each side is parsed on its own, so one bad side gives -1 there while closingTime
            // still keeps the raw closing text.
            this.openMinutes = parseMinutes(openingTime, "\\.");
            this.closeMinutes = parseMinutes(closingTime, "\\.");
            this.closingTime = closingTime;
        }

        private String[] splitRange(final String openingHours) {
            if (openingHours != null && !StringUtils.isEmpty(openingHours) && openingHours.contains("-")) {
                // Parts beyond the first two are ignored, and a trailing dash as in "06.00-"
                // yields a single part because split drops trailing empty strings.
                String[] parts = openingHours.split("-");
                // both an opening and a closing time are needed
                if (parts.length >= 2) {
                    return parts;
                }
            }

            return null;
        }

        /**
         * Splits on a literal dot (the pattern is a regex) and returns hour*60+minute, e.g.
         * "08.30" gives 510; no range check is made, so "25.70" gives 1570.
         */
        private int parseMinutes(final String time, final String pattern) {
            String[] hourMin = time.split(pattern);
            // A time without a dot, such as "0830", is unusable.
            if (hourMin.length < 2) {
                return -1;
            }
            try {
                int hour = Integer.parseInt(hourMin[0]);
                int minute = Integer.parseInt(hourMin[1]);
                return (hour * 60) + minute;
            } catch (NumberFormatException e) {
                Logger.d(e);
                return -1;
            }
        }

        boolean hasValidTimes() {
            return openMinutes >= 0 && closeMinutes >= 0;
        }
    }
}
