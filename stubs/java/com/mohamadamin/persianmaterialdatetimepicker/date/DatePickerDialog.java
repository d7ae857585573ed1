// Stand-in for the PersianMaterialDateTimePicker library (com.mohamadamin.persianmaterialdatetimepicker),
// written from this app's callers: a dialog to pick a Persian year, month and day, then onDateSet.
// The month shows as 1-12 and is handed in and out counting from 0, as PersianCalendar's.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class DatePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private boolean dark;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog d = new DatePickerDialog();
        d.listener = listener;
        d.year = year;
        d.month = monthOfYear;
        d.day = dayOfMonth;
        return d;
    }

    public void setThemeDark(boolean dark) {
        this.dark = dark;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), dark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        LinearLayout row = new LinearLayout(b.getContext());
        // Three number wheels stand in for the library's calendar grid and year list; the day
        // wheel tops out at 31 for months 1–6, 30 for 7–11, and for month 12 at 30 only in a leap
        // year (1403: (25·1403+11) mod 33 = 7 < 8), else 29.
        final NumberPicker y = picker(row, 1300, 1500, year), m = picker(row, 1, 12, month + 1), d = picker(row, 1, 31, day);
        NumberPicker.OnValueChangeListener days = (p, o, n) -> d.setMaxValue(m.getValue() <= 6 ? 31
                : m.getValue() < 12 || (25 * y.getValue() + 11) % 33 < 8 ? 30 : 29);
        y.setOnValueChangedListener(days);
        m.setOnValueChangedListener(days);
        days.onValueChange(m, 0, 0);
        return b.setView(row)
                .setPositiveButton(android.R.string.ok, (di, w) -> listener.onDateSet(this, y.getValue(), m.getValue() - 1, d.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static NumberPicker picker(LinearLayout row, int min, int max, int value) {
        NumberPicker p = new NumberPicker(row.getContext());
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }
}
