/*
 * Connects each @BindView field of LoginByPassword to the view with the matching ID and clears
 * them on unbind. The constructor looks up every view under one root, either a given view or the
 * activity's decor view. unbind detaches the target and nulls the same fields, so an instance
 * binds once and unbinds once.
 */
package de.telvador.presentation.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dd.CircularProgressButton;

import de.telvador.R;
import de.telvador.presentation.ui.widget.ConstrainedLinearLayout;
import de.telvador.presentation.ui.widget.XRelativeLayout;

public class LoginByPassword_ViewBinding implements Unbinder {
  private LoginByPassword target;

  public LoginByPassword_ViewBinding(LoginByPassword target) {
    // Without an explicit source, lookups search the whole window starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginByPassword_ViewBinding(LoginByPassword target, View source) {
    this.target = target;

    target.space1 = Utils.findRequiredViewAsType(source, R.id.space1, "field 'space1'", Space.class);
    target.authLogo = Utils.findRequiredViewAsType(source, R.id.auth_logo, "field 'authLogo'", TextView.class);
    target.space2 = Utils.findRequiredViewAsType(source, R.id.space2, "field 'space2'", Space.class);
    target.authLogin = Utils.findRequiredViewAsType(source, R.id.auth_login, "field 'authLogin'", EditText.class);
    target.authPass = Utils.findRequiredViewAsType(source, R.id.auth_pass, "field 'authPass'", AppCompatEditText.class);
    target.authForgot = Utils.findRequiredViewAsType(source, R.id.auth_forgot, "field 'authForgot'", TextView.class);
    target.authLoginBtn = Utils.findRequiredViewAsType(source, R.id.auth_login_btn, "field 'authLoginBtn'", CircularProgressButton.class);
    target.space3 = Utils.findRequiredViewAsType(source, R.id.space3, "field 'space3'", Space.class);
    // divider is looked up without a class check because its field is declared as a plain View.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.authRoot = Utils.findRequiredViewAsType(source, R.id.auth_root, "field 'authRoot'", ConstrainedLinearLayout.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", XRelativeLayout.class);
    // Like every lookup here, a missing ID or wrong class fails at bind time rather than leaving
    // the field null.
    target.hideShowPass = Utils.findRequiredViewAsType(source, R.id.hide_show_pass, "field 'hideShowPass'", ImageButton.class);
  }

  @Override
  public void unbind() {
    LoginByPassword target = this.target;
    // Repeating unbind raises this error, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.space1 = null;
    target.authLogo = null;
    target.space2 = null;
    target.authLogin = null;
    target.authPass = null;
    target.authForgot = null;
    target.authLoginBtn = null;
    target.space3 = null;
    target.divider = null;
    target.authRoot = null;
    target.btnClose = null;
    target.root = null;
    target.hideShowPass = null;
  }
}
