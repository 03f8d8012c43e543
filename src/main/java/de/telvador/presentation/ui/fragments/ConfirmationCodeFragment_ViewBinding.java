/*
 * Connects ConfirmationCodeFragment's six view fields to the views of an inflated layout and later
 * clears them. The constructor looks up each id in the source view and casts it to the field's
 * type. unbind drops the target and nulls the same six fields.
 */
package de.telvador.presentation.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class ConfirmationCodeFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private ConfirmationCodeFragment target;

    public ConfirmationCodeFragment_ViewBinding(ConfirmationCodeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field in its message, when the id is missing
        // from the layout or the view has another type.
        target.signupCodeNumber = Utils.findRequiredViewAsType(source, R.id.signup_code_number, "field 'signupCodeNumber'", TextView.class);
        target.signupEditCode = Utils.findRequiredViewAsType(source, R.id.signup_edit_code, "field 'signupEditCode'", EditText.class);
        target.signupTextInfo1 = Utils.findRequiredViewAsType(source, R.id.signup_text_info_1, "field 'signupTextInfo1'", TextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", AppCompatButton.class);
        target.signupTextInfo2 = Utils.findRequiredViewAsType(source, R.id.signup_text_info_2, "field 'signupTextInfo2'", TextView.class);
        target.signupCallMe = Utils.findRequiredViewAsType(source, R.id.signup_call_me, "field 'signupCallMe'", TextView.class);
    }

    @Override
    public void unbind() {
        ConfirmationCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are nulled, so a repeated call fails at the
        // check above instead of running twice.
        this.target = null;

        target.signupCodeNumber = null;
        target.signupEditCode = null;
        target.signupTextInfo1 = null;
        target.btnConfirm = null;
        target.signupTextInfo2 = null;
        target.signupCallMe = null;
    }
}
