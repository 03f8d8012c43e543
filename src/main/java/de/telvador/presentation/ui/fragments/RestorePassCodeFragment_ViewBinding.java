/*
 * Connects each @BindView field of RestorePassCodeFragment to its view in the inflated layout, and
 * sets the same fields back to null on unbind. The fragment keeps this object as the Unbinder that
 * ButterKnife.bind returns.
 */
package de.telvador.presentation.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class RestorePassCodeFragment_ViewBinding implements Unbinder {
  private RestorePassCodeFragment target;

  public RestorePassCodeFragment_ViewBinding(RestorePassCodeFragment target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is missing or the view has another type, and the
    // message names the field.
    target.signupCodeNumber = Utils.findRequiredViewAsType(source, R.id.signup_code_number, "field 'signupCodeNumber'", TextView.class);
    target.signupEditCode = Utils.findRequiredViewAsType(source, R.id.signup_edit_code, "field 'signupEditCode'", EditText.class);
    target.signupTextInfo1 = Utils.findRequiredViewAsType(source, R.id.signup_text_info_1, "field 'signupTextInfo1'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", AppCompatButton.class);
    target.signupTextInfo2 = Utils.findRequiredViewAsType(source, R.id.signup_text_info_2, "field 'signupTextInfo2'", TextView.class);
    target.signupCallMe = Utils.findRequiredViewAsType(source, R.id.signup_call_me, "field 'signupCallMe'", TextView.class);

  }

  @Override
  public void unbind() {
    RestorePassCodeFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signupCodeNumber = null;
    target.signupEditCode = null;
    target.signupTextInfo1 = null;
    target.btnConfirm = null;
    target.signupTextInfo2 = null;
    target.signupCallMe = null;
  }
}
