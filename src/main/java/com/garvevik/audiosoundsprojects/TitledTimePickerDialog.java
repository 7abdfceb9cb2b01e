/*
 * A TimePickerDialog whose onStop is left empty, so the superclass's stop handling is skipped, and
 * which resets its title to TextIds.timePickerTitle each time the picked time changes.
 */
package com.garvevik.audiosoundsprojects;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class TitledTimePickerDialog extends TimePickerDialog {

    public TitledTimePickerDialog(Context context, OnTimeSetListener listener,
            int hourOfDay, int minute, boolean is24HourView) {
        super(context,  listener, hourOfDay, minute, is24HourView);
    }
    
    @Override
    protected void onStop() {
        // override and do nothing
    }
    
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        setTitle(TextIds.timePickerTitle);
    }
}
