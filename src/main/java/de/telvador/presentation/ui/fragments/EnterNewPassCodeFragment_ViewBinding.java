/*
 * Connects EnterNewPassCodeFragment's four view fields to the views of an inflated layout and
 * later clears them. The constructor finds each id in the source view and casts it to the field's
 * type. unbind drops the target and nulls the same four fields.
 */
package de.telvador.presentation.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class EnterNewPassCodeFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so calling unbind twice throws IllegalStateException.
     */
    private EnterNewPassCodeFragment target;

    public EnterNewPassCodeFragment_ViewBinding(EnterNewPassCodeFragment target, View source) {
        this.target = target;

        // Throws an exception naming the field when the id is absent from the layout or the view
        // has another type.
        target.confirmationCode = Utils.findRequiredViewAsType(source, R.id.confirmation_code, "field 'confirmationCode'", EditText.class);
        target.newPass = Utils.findRequiredViewAsType(source, R.id.new_pass, "field 'newPass'", EditText.class);
        target.reNewPass = Utils.findRequiredViewAsType(source, R.id.re_new_pass, "field 'reNewPass'", EditText.class);
        target.signupTextInfo1 = Utils.findRequiredViewAsType(source, R.id.signup_text_info_1, "field 'signupTextInfo1'", TextView.class);
    }

    @Override
    public void unbind() {
        EnterNewPassCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared first so that a repeated unbind stops at the check above.
        this.target = null;

        target.confirmationCode = null;
        target.newPass = null;
        target.reNewPass = null;
        target.signupTextInfo1 = null;
    }
}
