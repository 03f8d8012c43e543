package de.telvador.presentation.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a date as dd/MM/yyyy while it is typed: only digits are kept, at most eight, and the
 * slashes are put in after the day and the month. "1203" shows as "12/03", "12032019" as
 * "12/03/2019", the form TimeUtils.dataToLong reads.
 */
public class DateInputMask implements TextWatcher {

    private final EditText input;
    private boolean editing;

    public DateInputMask(EditText input) {
        this.input = input;
        this.input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        if (digits.length() > 8) {
            digits = digits.substring(0, 8);
        }
        StringBuilder formatted = new StringBuilder(digits);
        // A slash goes in only when a digit follows it, so deleting back over it works.
        if (formatted.length() > 4) {
            formatted.insert(4, '/');
        }
        if (formatted.length() > 2) {
            formatted.insert(2, '/');
        }
        if (!formatted.toString().equals(s.toString())) {
            editing = true;
            s.replace(0, s.length(), formatted);
            input.setSelection(s.length());
            editing = false;
        }
    }
}
