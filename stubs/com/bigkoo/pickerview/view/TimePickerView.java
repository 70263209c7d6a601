package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView (not served here): show() opens Android's date
 * picker, starting at the last date picked or today, and hands the picked day (at 00:00) to the
 * listener. It is not in dialog mode, so getDialog() gives null, as in the library's default.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Dialog getDialog() {
        return null;
    }

    public void show() {
        new DatePickerDialog(context, (picker, year, month, day) -> {
            date.clear();
            date.set(year, month, day);
            listener.onTimeSelect(date.getTime(), null);
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }
}
