/*
 * Assigns each of AddCardActivity's view fields from the views found by id in a source view, and
 * unbind sets them all back to null. It follows ButterKnife's binding contract: the constructor
 * runs once when binding, and unbind may be called only once afterwards.
 */
package de.telvador.presentation.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class AddCardActivity_ViewBinding implements Unbinder {
  private AddCardActivity target;

  public AddCardActivity_ViewBinding(AddCardActivity target) {
    // Binding from the activity's decor view searches its whole window.
    this(target, target.getWindow().getDecorView());
  }

  public AddCardActivity_ViewBinding(AddCardActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes ButterKnife throw,
    // naming the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnSaveCard = Utils.findRequiredViewAsType(source, R.id.btn_save_card, "field 'btnSaveCard'", TextView.class);
    target.numberCard = Utils.findRequiredViewAsType(source, R.id.number_card, "field 'numberCard'", EditText.class);
    target.titleNumberCard = Utils.findRequiredViewAsType(source, R.id.title_number_card, "field 'titleNumberCard'", TextView.class);
    target.titleExpDate = Utils.findRequiredViewAsType(source, R.id.title_exp_date, "field 'titleExpDate'", TextView.class);
    target.expDate = Utils.findRequiredViewAsType(source, R.id.exp_date, "field 'expDate'", EditText.class);
    target.titleNumberCvv = Utils.findRequiredViewAsType(source, R.id.title_number_cvv, "field 'titleNumberCvv'", TextView.class);
    target.numberCvv = Utils.findRequiredViewAsType(source, R.id.number_cvv, "field 'numberCvv'", EditText.class);
  }

  @Override
  public void unbind() {
    AddCardActivity target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.toolbar = null;
    target.btnSaveCard = null;
    target.numberCard = null;
    target.titleNumberCard = null;
    target.titleExpDate = null;
    target.expDate = null;
    target.titleNumberCvv = null;
    target.numberCvv = null;
  }
}
