/*
 * Wraps a platform DatePickerDialog in a DialogFragment. newInstance stores the caller's listener
 * on a fresh fragment, and onCreateDialog builds the dialog starting on the current day of the
 * default Calendar.
 */
package com.obnelia.mileniumradio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that opens on today's date and hands the picked date to the given listener.
 */
public class DataPickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    public static DataPickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DataPickerFragment fragment = new DataPickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the month is
        // passed as it is.
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), listener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
}
