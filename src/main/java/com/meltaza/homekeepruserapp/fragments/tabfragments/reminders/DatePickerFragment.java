/*
 * Shows a date picker for the current open task's due date that will not move to a day before
 * today. When it closes, it broadcasts the chosen Calendar locally under the
 * DIALOG_DISMISSED_INTENT_KEY action for a listening screen.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.DatePicker;

import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String DIALOG_DISMISSED_INTENT_KEY = "DIALOG_DISMISSED_INTENT_KEY";
    /**
     * Extra key that carries the selected Calendar, sent as a Serializable.
     */
    public static final String SELECTED_DATE_INTENT_KEY = "SELECTED_DATE_INTENT_KEY";
    private Task currentDisplayedTask;
    private Calendar selectedDateCalendar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        currentDisplayedTask = ApplicationDataManager.getInstance().getCurrentOpenTask();
        // The task's due-date Calendar seeds the picker and is then updated in place by every
        // change and by onDateSet.
        selectedDateCalendar = currentDisplayedTask.getDueDateCalendar();
        final Calendar currentDateCalendar = Calendar.getInstance();
        final int cyear = currentDateCalendar.get(Calendar.YEAR);
        final int cmonth = currentDateCalendar.get(Calendar.MONTH);
        final int cday = currentDateCalendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, selectedDateCalendar.get(Calendar.YEAR), selectedDateCalendar.get(Calendar.MONTH),
                selectedDateCalendar.get(Calendar.DAY_OF_MONTH)) {

            // Keeps the picker from moving to a date before today
            @Override
            public void onDateChanged(final DatePicker view, int myear, int mmonth, int mday) {
                // The checks cascade: the month is compared only within the current year, and the
                // day only within the current month, all as Calendar values with zero-based
                // months. For example, with today in month 5, scrolling to month 3 of the same
                // year snaps the picker back to today.
                if (myear < cyear) {
                    view.updateDate(cyear, cmonth, cday);
                    myear = cyear;
                }
                if (mmonth < cmonth && myear == cyear) {
                    view.updateDate(cyear, cmonth, cday);
                    mmonth = cmonth;
                }
                if (mday < cday && myear == cyear && mmonth == cmonth) {
                    view.updateDate(cyear, cmonth, cday);
                    mday = cday;
                }
                selectedDateCalendar.set(myear, mmonth, mday);
            }
        };
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        selectedDateCalendar.set(year, month, day);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Sent on every dismissal, cancel included, so the receiver gets whatever date the picker
        // last held.
        Intent intent = new Intent(DIALOG_DISMISSED_INTENT_KEY);
        intent.putExtra(SELECTED_DATE_INTENT_KEY, selectedDateCalendar);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        super.onDismiss(dialog);
    }
}
