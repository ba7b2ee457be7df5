// Stand-in for Android-PickerView 4.1: the platform DatePickerDialog (then TimePickerDialog if hours/minutes are asked for) from setDate within setRangDate; OK -> onTimeSelect(date, null).
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {

    private final PickerOptions mPickerOptions;

    public TimePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
    }

    public void show() {
        final Calendar selected = Calendar.getInstance();
        if (mPickerOptions.date != null) {
            selected.setTimeInMillis(mPickerOptions.date.getTimeInMillis());
        }
        boolean hasRange = mPickerOptions.startDate != null && mPickerOptions.endDate != null
                && !mPickerOptions.startDate.after(mPickerOptions.endDate);
        if (hasRange) {
            if (selected.before(mPickerOptions.startDate)) {
                selected.setTimeInMillis(mPickerOptions.startDate.getTimeInMillis());
            } else if (selected.after(mPickerOptions.endDate)) {
                selected.setTimeInMillis(mPickerOptions.endDate.getTimeInMillis());
            }
        }
        // Platform date and time dialogs replace the library's wheel popup.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mPickerOptions.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                selected.set(year, month, dayOfMonth);
                if (mPickerOptions.type[3] || mPickerOptions.type[4]) {
                    showTime(selected);
                } else {
                    selected.set(Calendar.HOUR_OF_DAY, 0);
                    selected.set(Calendar.MINUTE, 0);
                    onSelected(selected);
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        if (hasRange) {
            datePickerDialog.getDatePicker().setMinDate(mPickerOptions.startDate.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(mPickerOptions.endDate.getTimeInMillis());
        }
        if (!TextUtils.isEmpty(mPickerOptions.textContentTitle)) {
            datePickerDialog.setTitle(mPickerOptions.textContentTitle);
        }
        if (!TextUtils.isEmpty(mPickerOptions.textContentConfirm)) {
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, mPickerOptions.textContentConfirm, datePickerDialog);
        }
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                TextUtils.isEmpty(mPickerOptions.textContentCancel) ? mPickerOptions.context.getString(android.R.string.cancel) : mPickerOptions.textContentCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPickerOptions.cancelListener != null) {
                            // Gets null where the library passes the clicked cancel view.
                            mPickerOptions.cancelListener.onClick(null);
                        }
                    }
                });
        datePickerDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        datePickerDialog.show();
    }

    private void showTime(final Calendar selected) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(mPickerOptions.context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selected.set(Calendar.MINUTE, minute);
                onSelected(selected);
            }
        }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true);
        if (!TextUtils.isEmpty(mPickerOptions.textContentTitle)) {
            timePickerDialog.setTitle(mPickerOptions.textContentTitle);
        }
        // Cancelling this second dialog reaches neither listener.
        timePickerDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        timePickerDialog.show();
    }

    private void onSelected(Calendar selected) {
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        if (mPickerOptions.timeSelectListener != null) {
            // The view argument is always null; the library passes the view given to its
            // show(View).
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), null);
        }
    }
}
