/*
 * Builds an alert dialog holding a date picker above a 24-hour time picker, both set from the
 * given date or from the current time. Pressing 确定 copies the picked fields into the same Calendar
 * and passes one string in yyyy-MM-dd HH:mm form to the dispatcher. Pressing 取消 only dismisses the
 * dialog, and the dispatcher is not called.
 */
package com.melbebex.propertycloud_mv.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.melbebex.propertycloud_mv.service.api.Dispatcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框，确定后派遣 "yyyy-MM-dd HH:mm" 格式的文字
 */
public class DateTimePickerDialog {

    /**
     * @param date 初始时间，为 null 时取当前时间
     */
    public static void showDateTimeDialog(Context context, final Dispatcher dispatcher, Date date) {
        // Final because the 确定 handler writes the result into this same calendar.
        final Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        final DatePicker datePicker = new DatePicker(context);
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        // The 24-hour view matches HOUR_OF_DAY, so for example 21:05 shows as 21 and not as 9 PM.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);

        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds and milliseconds stay those of the starting time, but the format
                        // below drops them.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        // The dispatcher gets one string parameter; a time of 9:05 is written as
                        // 09:05 after the date.
                        dispatcher.dispatch(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
