/*
 * Connects LoginActivity's view fields to views found by ID and clears them again. The constructor
 * fills every field in one pass, and unbind empties them, so one instance binds once and unbinds
 * once.
 */
package de.telvador.presentation.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;
import de.telvador.presentation.ui.widget.XRelativeLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no explicit source, the activity window's decor view is the root searched for every ID.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup needs the view to exist with the given class. The quoted field name identifies
    // the field in the error raised otherwise.
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.authGoogleBtn = Utils.findRequiredViewAsType(source, R.id.auth_google_btn, "field 'authGoogleBtn'", FrameLayout.class);
    target.btnMainLogin = Utils.findRequiredViewAsType(source, R.id.btnMainLogin, "field 'btnMainLogin'", TextView.class);
    target.authSignupBtn = Utils.findRequiredViewAsType(source, R.id.auth_signup_btn, "field 'authSignupBtn'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", XRelativeLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here, because the first call set target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.authGoogleBtn = null;
    target.btnMainLogin = null;
    target.authSignupBtn = null;
    target.root = null;
  }
}
