/*
 * Binds the fragment's two TextViews by id from the source view. findRequiredViewAsType fails if
 * either view is missing or has the wrong type. unbind nulls both fields and the target, so a
 * second unbind throws IllegalStateException.
 */
package de.telvador.presentation.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class NewPassDoneCodeFragment_ViewBinding implements Unbinder {
  private NewPassDoneCodeFragment target;

  @UiThread
  public NewPassDoneCodeFragment_ViewBinding(NewPassDoneCodeFragment target, View source) {
    this.target = target;

    target.signupTextInfo1 = Utils.findRequiredViewAsType(source, R.id.signup_text_info_1, "field 'signupTextInfo1'", TextView.class);
    target.signupCallMe = Utils.findRequiredViewAsType(source, R.id.signup_call_me, "field 'signupCallMe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPassDoneCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signupTextInfo1 = null;
    target.signupCallMe = null;
  }
}
