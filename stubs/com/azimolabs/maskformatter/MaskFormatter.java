// Stand-in for MaskFormatter (com.azimolabs.maskformatter), which no registry here serves: a
// TextWatcher that keeps an EditText's text in the shape of a mask. In the mask '9' takes one digit
// and every other character is written as it stands, e.g. "9999 9999" turns "12345" into
// "1234 5". Characters that fit no place are dropped and the text ends where the mask ends.
package com.azimolabs.maskformatter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaskFormatter implements TextWatcher {

    private static final char DIGIT = '9';

    private final String mask;
    private final EditText editText;
    private boolean editing;

    public MaskFormatter(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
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
        String formatted = format(s.toString());
        if (!formatted.contentEquals(s)) {
            editing = true;
            s.replace(0, s.length(), formatted);
            editing = false;
            editText.setSelection(s.length());
        }
    }

    private String format(String text) {
        StringBuilder out = new StringBuilder();
        int m = 0;
        for (int i = 0; i < text.length() && m < mask.length(); i++) {
            char c = text.charAt(i);
            // Literals the user typed or that an earlier pass wrote.
            if (mask.charAt(m) != DIGIT && c == mask.charAt(m)) {
                out.append(c);
                m++;
                continue;
            }
            if (!Character.isDigit(c)) {
                continue;
            }
            while (m < mask.length() && mask.charAt(m) != DIGIT) {
                out.append(mask.charAt(m++));
            }
            if (m < mask.length()) {
                out.append(c);
                m++;
            }
        }
        return out.toString();
    }
}
