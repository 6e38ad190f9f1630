package com.brarovia.Gmdss.Database;

import android.widget.DatePicker;

import androidx.room.TypeConverter;

import java.util.Calendar;
import java.util.Date;

/**
 * Room stores dates as epoch milliseconds; null stays null both ways. The DatePicker helpers work
 * in the default time zone at midnight.
 */
public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    public static Date datePickerToDate(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTime();
    }

    /**
     * A null date (a transceiver without one) leaves the picker on its current date.
     */
    public static void PopulateDatePickerFromDate(Date date, DatePicker datePicker) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
